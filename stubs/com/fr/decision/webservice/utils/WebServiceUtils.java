// Stand-in for the platform's web service helpers.
package com.fr.decision.webservice.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class WebServiceUtils {
    public static String getStackTraceInfo(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
