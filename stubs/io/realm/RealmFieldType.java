package io.realm;

import java.util.Date;

/** Stand-in for Realm's RealmFieldType: the kind of value a column holds. */
public enum RealmFieldType {
    INTEGER, BOOLEAN, STRING, DATE, FLOAT, DOUBLE;

    /** The kind of column that stores a field of the given Java type. */
    public static RealmFieldType of(Class<?> type) {
        if (type == String.class) {
            return STRING;
        }
        if (type == Date.class) {
            return DATE;
        }
        if (type == boolean.class || type == Boolean.class) {
            return BOOLEAN;
        }
        if (type == float.class || type == Float.class) {
            return FLOAT;
        }
        if (type == double.class || type == Double.class) {
            return DOUBLE;
        }
        return INTEGER;
    }
}
