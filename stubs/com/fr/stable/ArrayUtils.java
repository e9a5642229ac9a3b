// Stand-in for the platform's array helpers.
package com.fr.stable;

public class ArrayUtils {
    public static boolean isNotEmpty(Object[] array) {
        return array != null && array.length > 0;
    }
}
