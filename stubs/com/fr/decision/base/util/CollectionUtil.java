// Stand-in for the platform's list mapping helpers.
package com.fr.decision.base.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CollectionUtil {
    public interface MapIteratee<T, R> {
        R convert(T t) throws Exception;
    }

    public interface SafeMapIteratee<T, R> extends MapIteratee<T, R> {
        @Override
        R convert(T t);
    }

    public static <T, R> List<R> map(List<T> list, MapIteratee<T, R> it) throws Exception {
        List<R> result = new ArrayList<>();
        if (list != null) {
            for (T t : list) {
                result.add(it.convert(t));
            }
        }
        return result;
    }

    public static <T, R> Set<R> mapToSet(List<T> list, MapIteratee<T, R> it) throws Exception {
        return new LinkedHashSet<>(map(list, it));
    }
}
