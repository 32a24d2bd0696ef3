package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSet;

import java.util.concurrent.TimeUnit;

/** Stand-in for the Fitness DataUpdateRequest: a data set that replaces the data of its interval. */
public final class DataUpdateRequest {
    public final DataSet dataSet;
    public final long startTimeMillis;
    public final long endTimeMillis;

    DataUpdateRequest(DataSet dataSet, long startTimeMillis, long endTimeMillis) {
        this.dataSet = dataSet;
        this.startTimeMillis = startTimeMillis;
        this.endTimeMillis = endTimeMillis;
    }

    /** The builder, with its data set in field c. */
    public static final class a {
        public DataSet c;
        private long startTimeMillis;
        private long endTimeMillis;

        /** setTimeInterval */
        public a b(long startTime, long endTime, TimeUnit unit) {
            startTimeMillis = unit.toMillis(startTime);
            endTimeMillis = unit.toMillis(endTime);
            return this;
        }

        /** build */
        public DataUpdateRequest a() {
            return new DataUpdateRequest(c, startTimeMillis, endTimeMillis);
        }
    }
}
