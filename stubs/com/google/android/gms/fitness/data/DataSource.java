package com.google.android.gms.fitness.data;

/** Stand-in for the Fitness DataSource: where the points of a data set come from. */
public final class DataSource {
    public final DataType dataType;
    public final int type;
    public final Object device;
    public final zza application;
    public final String streamName;

    public DataSource(DataType dataType, int type, Object device, zza application, String streamName) {
        this.dataType = dataType;
        this.type = type;
        this.device = device;
        this.application = application;
        this.streamName = streamName;
    }
}
