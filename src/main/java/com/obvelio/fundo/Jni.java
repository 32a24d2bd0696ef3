/*
 * Declares native methods served by the KCTCommand library and hands out one shared object through
 * getInstance. The static initialiser loads the library on first use of the class; if loading
 * fails, it fills instance with a KCTCommand, and getInstance returns that object instead of
 * building a Jni.
 */
package com.obvelio.fundo;

public class Jni {

    static {
        // The library loads once, when the class is first initialised, and every native method
        // below needs it. Where it cannot be had, its stand-in KCTCommand is the instance.
        try {
            System.loadLibrary("KCTCommand");
        } catch (UnsatisfiedLinkError e) {
            instance = new KCTCommand();
        }
    }

    public native byte[] cmprs1(byte[] data) throws Exception;
    public native byte[] dcmprs1(byte[] data, int outSize) throws Exception;

    public native int[] getData0(int lang);
    public native int[] getData1(int first, int second);

    public native String b(String key1, String keyA, String appKey, boolean test, int address);
    public native String c(String key1, String keyA, String appKey, boolean test, int address, String uuid, String userId);
    public native String d(String token, String key1, String keyA, boolean test, int address, String userId);
    public native String e(String key1, String keyA, String appKey, boolean test, String oldUrl, String newUrl, Integer address);

    @Deprecated
    public native String getDFUData();
    @Deprecated
    public native String getDFUCommand();
    @Deprecated
    public native String getDFUVersion();
    @Deprecated
    public native String getFlashData();

    /**
     * Declared with no initialiser, so a value the static block stored during class initialisation
     * is kept; volatile lets the unlocked check in getInstance see a fully built object.
     */
    public static volatile Jni instance;
    public static Jni getInstance() {
        if(instance == null) {
            synchronized (Jni.class) {
                // Checked again under the lock so two threads racing past the first check create
                // only one Jni; when the library failed to load, instance is already set and no
                // Jni is created here.
                if(instance == null) {
                    instance = new Jni();
                }
            }
        }
        return instance;
    }

}
