package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Fitness DataSet: the points of one data source. */
public final class DataSet {
    public final DataSource dataSource;
    private final List<DataPoint> points = new ArrayList<>();

    public DataSet(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /** createDataPoint */
    public DataPoint o0() {
        return new DataPoint(dataSource);
    }

    /** add */
    public void m0(DataPoint point) {
        points.add(point);
    }

    /** getDataPoints */
    public List<DataPoint> p0() {
        return points;
    }
}
