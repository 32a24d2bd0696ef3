package com.google.android.gms.fitness.data;

/** Stand-in for the Fitness Field: the value fields the app fills, under their obfuscated names. */
public final class Field {
    public static final Field f = new Field("steps");
    public static final Field M = new Field("calories");
    public static final Field D = new Field("distance");
    public static final Field u = new Field("bpm");
    public static final Field E = new Field("height");
    public static final Field F = new Field("weight");

    public final String name;

    private Field(String name) {
        this.name = name;
    }
}
