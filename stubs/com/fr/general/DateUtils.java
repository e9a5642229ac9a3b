// Stand-in for the platform's date formatting helper.
package com.fr.general;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    private static final String LONG_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getDate2LStr(Date date) {
        return date == null ? "" : new SimpleDateFormat(LONG_FORMAT).format(date);
    }
}
