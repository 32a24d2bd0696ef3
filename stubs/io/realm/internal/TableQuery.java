package io.realm.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.function.LongPredicate;

/**
 * Stand-in for Realm's TableQuery: conditions on the rows of a table. Conditions are joined by
 * AND; or() starts another alternative, so "a.or().b.c" matches a OR (b AND c).
 */
public class TableQuery {
    /** The native pointer the query runs on: that of its table. */
    public final long b;
    /** queryValidated: cleared when a condition is added. */
    public boolean c = true;
    private final Table table;
    private final List<List<LongPredicate>> alternatives = new ArrayList<>();

    public TableQuery(Table table) {
        this.table = table;
        this.b = table.a_4;
        or();
    }

    public void equal(long column, Object value) {
        alternatives.get(alternatives.size() - 1).add(key -> Table.equal(table.get(key, column), value));
        c = false;
    }

    public void nativeEqual(long nativePtr, long[] columnKeys, long[] tablePtrs, long value) {
        equal(columnKeys[0], value);
    }

    /** isNull */
    public void a(long[] columnKeys, long[] tablePtrs) {
        equal(columnKeys[0], null);
    }

    public void or() {
        alternatives.add(new ArrayList<>());
    }

    /** The keys of the matching rows, in the table's order. */
    public List<Long> find() {
        List<Long> found = new ArrayList<>();
        for (long key : table.keys()) {
            for (List<LongPredicate> conditions : alternatives) {
                if (conditions.stream().allMatch(condition -> condition.test(key))) {
                    found.add(key);
                    break;
                }
            }
        }
        return found;
    }
}
