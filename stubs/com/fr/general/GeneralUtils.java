// Stand-in for the platform's general conversion helpers.
package com.fr.general;

public class GeneralUtils {
    public static String objectToString(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}
