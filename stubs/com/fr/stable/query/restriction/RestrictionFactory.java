// Stand-in for the platform's restriction factory.
package com.fr.stable.query.restriction;

import java.util.Arrays;
import java.util.Collection;

/**
 * Builds Restriction values that only record the operator, column, value or child restrictions
 * given.
 */
public class RestrictionFactory {
    public static Restriction eq(String column, Object value) {
        return new Restriction(Restriction.EQ, column, value, null);
    }

    public static Restriction in(String column, Collection<?> values) {
        return new Restriction(Restriction.IN, column, values, null);
    }

    public static Restriction or(Restriction... r) {
        return new Restriction(Restriction.OR, null, null, Arrays.asList(r));
    }

    public static Restriction and(Restriction... r) {
        return new Restriction(Restriction.AND, null, null, Arrays.asList(r));
    }

    public static Restriction like(String column, String text) {
        return new Restriction(Restriction.LIKE, column, text, null);
    }

    public static Restriction startWith(String column, String prefix) {
        return new Restriction(Restriction.START_WITH, column, prefix, null);
    }
}
