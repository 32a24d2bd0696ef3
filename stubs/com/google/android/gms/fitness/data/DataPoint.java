package com.google.android.gms.fitness.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Stand-in for the Fitness DataPoint: a time interval with a value per field. */
public final class DataPoint {
    public final DataSource dataSource;
    public final Map<Field, Value> values = new LinkedHashMap<>();
    private long startNanos;
    private long endNanos;

    DataPoint(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /** setTimeInterval */
    public DataPoint q0(long startTime, long endTime, TimeUnit unit) {
        startNanos = unit.toNanos(startTime);
        endNanos = unit.toNanos(endTime);
        return this;
    }

    /** getStartTime */
    public long o0(TimeUnit unit) {
        return unit.convert(startNanos, TimeUnit.NANOSECONDS);
    }

    /** getEndTime */
    public long m0(TimeUnit unit) {
        return unit.convert(endNanos, TimeUnit.NANOSECONDS);
    }

    /** getValue */
    public Value p0(Field field) {
        Value value = values.get(field);
        // Any field is added on first read here; the Fitness DataPoint only holds its data type's
        // fields.
        if (value == null) {
            value = new Value();
            values.put(field, value);
        }
        return value;
    }
}
