package com.google.android.gms.fitness.data;

/** Stand-in for the Fitness Value: one field's number in a data point. */
public final class Value {
    public Number value;

    /** setInt */
    public void o0(int value) {
        this.value = value;
    }

    /** setFloat */
    public void n0(float value) {
        this.value = value;
    }
}
