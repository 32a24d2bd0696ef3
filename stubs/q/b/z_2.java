package q.b;

import io.realm.RealmFieldType;
import io.realm.internal.Table;

/** Stand-in for Realm's RealmObjectSchema (shrunk name): the fields of one class in a store. */
public class z_2 {
    private final Table table;

    public z_2(Table table) {
        this.table = table;
    }

    /** addField: a column for the field; rows already there get its default value. */
    public z_2 a(String fieldName, Class<?> fieldType) {
        table.addColumn(fieldName, fieldType);
        return this;
    }

    /** getFieldDescriptors: the column of a field of the given kind (any kind when null). */
    public q.b.u0.t.c f(String fieldName, RealmFieldType fieldType) {
        long column = table.getColumnIndex(fieldName);
        if (column < 0 || fieldType != null && RealmFieldType.of(table.info.types.get((int) column)) != fieldType) {
            throw new IllegalArgumentException("Field '" + fieldName + "' of class '" + table.info.className + "' is not a field of type " + fieldType);
        }
        return new q.b.u0.t.c(new long[] {column}, new long[] {table.a_4});
    }
}
