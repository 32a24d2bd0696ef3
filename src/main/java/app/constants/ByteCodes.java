/*
 * Single-byte codes held as static constants, each named after the decimal value it is built from,
 * with getters for some of them. Values above 127 wrap to negative bytes when cast. A byte read
 * from raw data equals such a constant only when the two are compared as signed bytes, or after
 * masking both with 0xFF.
 */
package app.constants;

public final class ByteCodes {
    /**
     * INSTANCE is null; read the codes as static fields or through the static getters.
     */
    public static final ByteCodes INSTANCE = null;
    public static final byte CODE_2;
    public static final byte CODE_4;
    public static final byte CODE_6;
    public static final byte CODE_19;
    public static final byte CODE_17;
    public static final byte CODE_65;
    public static final byte CODE_69;
    public static final byte CODE_70;
    public static final byte CODE_71;
    public static final byte CODE_72;
    public static final byte CODE_1;
    public static final byte CODE_32;
    public static final byte CODE_33;
    public static final byte CODE_35;
    public static final byte CODE_37;
    public static final byte CODE_39;
    public static final byte CODE_40;
    public static final byte CODE_47;
    public static final byte CODE_81;
    public static final byte CODE_162;
    public static final byte CODE_163;
    public static final byte CODE_164;
    public static final byte CODE_165;
    public static final byte CODE_69_ALT;
    public static final byte CODE_183;
    public static final byte CODE_182;
    public static final byte CODE_171;
    public static final byte CODE_172;
    public static final byte CODE_100;
    public static final byte CODE_146;

    static {
        CODE_2 = (byte) 2;
        CODE_4 = (byte) 4;
        CODE_6 = (byte) 6;
        CODE_19 = (byte) 19;
        CODE_17 = (byte) 17;
        CODE_65 = (byte) 65;
        // Assigns CODE_69 and keeps 69 in a local, so CODE_69_ALT below gets the same value.
        byte code69 = CODE_69 = (byte) 69;
        CODE_70 = (byte) 70;
        CODE_71 = (byte) 71;
        CODE_72 = (byte) 72;
        CODE_1 = (byte) 1;
        CODE_32 = (byte) 32;
        CODE_33 = (byte) 33;
        CODE_35 = (byte) 35;
        CODE_37 = (byte) 37;
        CODE_39 = (byte) 39;
        CODE_40 = (byte) 40;
        CODE_47 = (byte) 47;
        CODE_81 = (byte) 81;
        // From here on most casts exceed 127 and wrap by subtracting 256: (byte) 162 stores -94
        // and (byte) 165 stores -91.
        CODE_162 = (byte) 162;
        CODE_163 = (byte) 163;
        CODE_164 = (byte) 164;
        CODE_165 = (byte) 165;
        // Second constant sharing the value of CODE_69
        CODE_69_ALT = code69;
        // (byte) 183 stores -73 and (byte) 172 stores -84; in this last group only CODE_100 stays
        // positive, while (byte) 146 stores -110.
        CODE_183 = (byte) 183;
        CODE_182 = (byte) 182;
        CODE_171 = (byte) 171;
        CODE_172 = (byte) 172;
        CODE_100 = (byte) 100;
        CODE_146 = (byte) 146;
    }

    /**
     * Getters exist for eleven of the constants; the rest are read directly as fields.
     */
    public static final byte getCode100() {
        return CODE_100;
    }

    public static final byte getCode1() {
        return CODE_1;
    }

    public static final byte getCode146() {
        return CODE_146;
    }

    public static final byte getCode17() {
        return CODE_17;
    }

    public static final byte getCode33() {
        return CODE_33;
    }

    public static final byte getCode4() {
        return CODE_4;
    }

    public static final byte getCode6() {
        return CODE_6;
    }

    public static final byte getCode70() {
        return CODE_70;
    }

    public static final byte getCode71() {
        return CODE_71;
    }

    public static final byte getCode72() {
        return CODE_72;
    }

    public static final byte getCode81() {
        return CODE_81;
    }
}
