package com.google.android.gms.fitness.data;

/** Stand-in for the Fitness application record (obfuscated name): the package that writes data. */
public final class zza {
    public static final zza b_4 = new zza("com.google.android.gms");

    public final String packageName;

    public zza(String packageName) {
        this.packageName = packageName;
    }
}
