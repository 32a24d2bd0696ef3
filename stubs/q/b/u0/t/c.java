package q.b.u0.t;

/** Stand-in for Realm's FieldDescriptor (shrunk name): the column path of a queried field. */
public final class c {
    private final long[] columnKeys;
    private final long[] tablePtrs;

    public c(long[] columnKeys, long[] tablePtrs) {
        this.columnKeys = columnKeys;
        this.tablePtrs = tablePtrs;
    }

    /** getColumnKeys */
    public long[] d() {
        return columnKeys;
    }

    /** getNativeTablePtrs */
    public long[] e() {
        return tablePtrs;
    }
}
