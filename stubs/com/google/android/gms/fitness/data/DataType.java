package com.google.android.gms.fitness.data;

import com.google.android.gms.common.api.Scope;

/**
 * Stand-in for the Fitness DataType: the kinds of data the app requests and writes, under the
 * obfuscated constant names the code uses.
 */
public final class DataType {
    public static final DataType e = new DataType("steps");
    public static final DataType y = new DataType("calories");
    public static final DataType G = new DataType("distance");
    public static final DataType C = new DataType("heart_rate");
    public static final DataType N = new DataType("height");
    public static final DataType O = new DataType("weight");
    // Requested beside steps, calories and distance; the app writes none of these.
    public static final DataType Z = new DataType("steps.aggregate");
    public static final DataType b0 = new DataType("calories.aggregate");
    public static final DataType a0 = new DataType("distance.aggregate");

    public final String name;

    private DataType(String name) {
        this.name = name;
    }

    /** The scope that grants the access (1 write, else read) to this kind of data. */
    public Scope scope(int access) {
        return new Scope("fitness." + name + (access == 1 ? ".write" : ".read"));
    }
}
