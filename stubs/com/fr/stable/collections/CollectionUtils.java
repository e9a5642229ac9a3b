// Stand-in for the platform's collection helpers.
package com.fr.stable.collections;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
