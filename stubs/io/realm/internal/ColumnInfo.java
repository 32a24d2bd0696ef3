package io.realm.internal;

import java.lang.reflect.Field;

/**
 * Stand-in for Realm's ColumnInfo: the column positions of one class in a store. A subclass
 * declares a public long "&lt;field&gt;Index" per field; each is set to that field's column.
 */
public abstract class ColumnInfo {
    public long maxColumnIndexValue;

    protected ColumnInfo(OsSchemaInfo schemaInfo, String className) {
        OsObjectSchemaInfo info = schemaInfo.getObjectSchemaInfo(className);
        try {
            for (Field field : getClass().getFields()) {
                String name = field.getName();
                if (field.getType() == long.class && name.endsWith("Index")) {
                    long index = info.names.indexOf(name.substring(0, name.length() - "Index".length()));
                    field.setLong(this, index);
                    maxColumnIndexValue = Math.max(maxColumnIndexValue, index);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
