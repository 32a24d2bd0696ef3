package io.realm.internal;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.LongPredicate;

/**
 * Stand-in for Realm's TableQuery: conditions on the rows of a table. Conditions are joined by
 * AND; or() starts another alternative, so "a.or().b.c" matches a OR (b AND c); group() and
 * endGroup() bracket conditions that then count as one.
 */
public class TableQuery {
    /** The native pointer the query runs on: that of its table. */
    public final long b;
    /** queryValidated: cleared when a condition is added. */
    public boolean c = true;
    private final Table table;
    private List<List<LongPredicate>> alternatives = new ArrayList<>();
    /** The alternatives of the queries around the open groups, the innermost first. */
    private final Deque<List<List<LongPredicate>>> around = new ArrayDeque<>();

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

    public void group() {
        around.push(alternatives);
        alternatives = new ArrayList<>();
        or();
    }

    public void endGroup() {
        List<List<LongPredicate>> group = alternatives;
        alternatives = around.pop();
        alternatives.get(alternatives.size() - 1).add(key -> matches(group, key));
        c = false;
    }

    private static boolean matches(List<List<LongPredicate>> alternatives, long key) {
        return alternatives.stream().anyMatch(conditions -> conditions.stream().allMatch(condition -> condition.test(key)));
    }

    /** The keys of the matching rows, in the table's order. */
    public List<Long> find() {
        List<Long> found = new ArrayList<>();
        for (long key : table.keys()) {
            if (matches(alternatives, key)) {
                found.add(key);
            }
        }
        return found;
    }
}
