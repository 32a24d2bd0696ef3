package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Table;
import io.realm.internal.TableQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for Realm's RealmQuery: conditions on the rows of one model class, each equalTo joined
 * by AND, or() starting another alternative, beginGroup() and endGroup() bracketing conditions
 * that then count as one. e, d, b and c are the shrunk names of equalTo for
 * String, Integer, Boolean and Float, k that of or(). Results are managed objects made by the mediator.
 */
public class RealmQuery<E> {
    /** The realm queried. */
    public final BaseRealm b_4;
    /** The query on the table. */
    public final TableQuery c;
    /** The schema of the queried class. */
    public final q.b.z_2 d_4;
    private final Class<E> clazz;
    private final Table table;
    private Comparator<Long> order;

    RealmQuery(Realm realm, Class<E> clazz) {
        b_4 = realm;
        this.clazz = clazz;
        table = realm.schema.getTable((Class) clazz);
        c = new TableQuery(table);
        d_4 = new q.b.z_2(table);
    }

    private RealmQuery<E> equal(String fieldName, RealmFieldType type, Object value) {
        b_4.b();
        c.equal(d_4.f(fieldName, type).d()[0], value);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, RealmFieldType.STRING, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, RealmFieldType.INTEGER, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, RealmFieldType.BOOLEAN, value);
    }

    public RealmQuery<E> equalTo(String fieldName, java.util.Date value) {
        return equal(fieldName, RealmFieldType.DATE, value);
    }

    public RealmQuery<E> e(String fieldName, String value) {
        return equalTo(fieldName, value);
    }

    public RealmQuery<E> d(String fieldName, Integer value) {
        return equalTo(fieldName, value);
    }

    public RealmQuery<E> b(String fieldName, Boolean value) {
        return equalTo(fieldName, value);
    }

    public RealmQuery<E> c(String fieldName, Float value) {
        return equal(fieldName, RealmFieldType.FLOAT, value);
    }

    public RealmQuery<E> or() {
        c.or();
        return this;
    }

    public RealmQuery<E> k() {
        return or();
    }

    public RealmQuery<E> beginGroup() {
        b_4.b();
        c.group();
        return this;
    }

    public RealmQuery<E> endGroup() {
        b_4.b();
        c.endGroup();
        return this;
    }

    /** Orders the results by a field, nulls first when ascending. */
    @SuppressWarnings("unchecked")
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        long column = d_4.f(fieldName, null).d()[0];
        Comparator<Long> byValue = Comparator.comparing(key -> (Comparable<Object>) table.get(key, column), Comparator.nullsFirst(Comparator.naturalOrder()));
        order = sortOrder == Sort.ASCENDING ? byValue : byValue.reversed();
        return this;
    }

    /** The managed objects of the matching rows, in insertion order unless sorted. */
    @SuppressWarnings("unchecked")
    public List<E> findAll() {
        b_4.b();
        synchronized (table.sharedRealm) {
            List<Long> keys = c.find();
            if (order != null) {
                keys.sort(order);
            }
            Realm realm = (Realm) b_4;
            ColumnInfo columnInfo = realm.schema.getColumnInfo((Class) clazz);
            List<E> results = new ArrayList<>();
            for (long key : keys) {
                results.add((E) realm.configuration.mediator.newInstance((Class) clazz, realm, table.getUncheckedRow(key), columnInfo, false, Collections.emptyList()));
            }
            return results;
        }
    }
}
