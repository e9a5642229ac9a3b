// Stand-in for the platform's query restriction: matched in memory against bean fields.
package com.fr.stable.query.restriction;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class Restriction {
    static final String EQ = "=";
    static final String IN = "IN";
    static final String LIKE = "LIKE";
    static final String START_WITH = "STARTS WITH";
    static final String AND = "AND";
    static final String OR = "OR";

    private final String op;
    private final String column;
    private final Object value;
    private final List<Restriction> children;

    Restriction(String op, String column, Object value, List<Restriction> children) {
        this.op = op;
        this.column = column;
        this.value = value;
        this.children = children;
    }

    public boolean matches(Object bean) {
        if (children != null) {
            return AND.equals(op) ? children.stream().allMatch(r -> r.matches(bean)) : children.stream().anyMatch(r -> r.matches(bean));
        }
        Object field = read(bean, column);
        switch (op) {
            case EQ:
                return Objects.equals(field, value);
            case IN:
                return value != null && ((Collection<?>) value).contains(field);
            case LIKE:
                return field != null && String.valueOf(field).contains((String) value);
            default:
                return field != null && String.valueOf(field).startsWith((String) value);
        }
    }

    public Restriction rename(Map<String, String> columns) {
        if (children != null) {
            return new Restriction(op, null, null, children.stream().map(r -> r.rename(columns)).collect(Collectors.toList()));
        }
        return new Restriction(op, columns.getOrDefault(column, column), value, null);
    }

    @Override
    public String toString() {
        if (children != null) {
            return children.stream().map(String::valueOf).collect(Collectors.joining(" " + op + " ", "(", ")"));
        }
        return column + " " + op + " " + value;
    }

    public static Object read(Object bean, String name) {
        for (Class<?> c = bean == null ? null : bean.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(bean);
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }
}
