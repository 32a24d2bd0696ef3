/*
 * Lists pixel layouts, each with a text label and a numeric code, and resolves either one back to
 * a constant. fromObject matches a String against labels ignoring case and an Integer against
 * codes; toBytes and writeTo write the code as a 16-bit big-endian value.
 */
package com.valbelia.bluetooth.conn;

import app.support.StringFormat;
import com.valbelia.bluetooth.utils.ByteCodec;

import java.security.InvalidParameterException;

public enum ColorMode {
    BW("BW", 0),
    GRAY2("GRAY2", 1),
    GRAY4("GRAY4", 2),
    RGB111("RGB111", 3),
    RGB222("RGB222", 4),
    RGB233("RGB233", 5),
    BGR233("BGR233", 6),
    RGB323("RGB323", 7),
    BGR323("BGR323", 8),
    RGB332("RGB332", 9),
    BGR332("BGR332", 10),
    RGB444("RGB444", 11),
    RGB555("RGB555", 12),
    BGR555("BGR555", 13),
    RGB565("RGB565", 14),
    BGR565("BGR565", 15),
    /**
     * The label differs from the constant name, so fromObject needs the text GRAY8666 for this
     * mode.
     */
    RGB_GRAY8666("GRAY8666", 16),
    RGBA("RGBA", 17),
    ARGB("ARGB", 18),
    BGR222("BGR222", 19),
    BGRX2222("BGRX2222", 20),
    RGBX2222("RGBX2222", 21),
    RGBX4444("RGBX4444", 22);

    private final int code;
    private final String label;

    private ColorMode(String label, int code) {
        this.code = code;
        this.label = label;
    }

    /**
     * Strings are upper-cased in the default locale before the exact label comparison, so rgb565
     * finds RGB565. A value that is neither a String nor an Integer, including null, ends in
     * InvalidParameterException, as does any unmatched value.
     */
    public static ColorMode fromObject(Object value) {
        if (value instanceof String) {
            ColorMode[] modes;
            int count = (modes = (ColorMode[])ColorMode.class.getEnumConstants()).length;

            for(int i = 0; i < count; ++i) {
                ColorMode mode;
                if ((mode = modes[i]).label.equals(value.toString().toUpperCase())) {
                    return mode;
                }
            }
        } else {
            if (!(value instanceof Integer)) {
                throw new InvalidParameterException(StringFormat.concat("unknown ColorMode: ", value));
            }

            ColorMode[] modes;
            int count = (modes = (ColorMode[])ColorMode.class.getEnumConstants()).length;

            for(int i = 0; i < count; ++i) {
                ColorMode mode;
                if ((mode = modes[i]).code == (Integer)value) {
                    return mode;
                }
            }
        }

        throw new InvalidParameterException(StringFormat.concat("unknown ColorMode: ", value));
    }

    /**
     * Returns a two-byte array holding the code big-endian, e.g. RGB565 (code 14) gives 00 0E.
     */
    public byte[] toBytes() {
        byte[] bytes = new byte[2];
        this.writeTo(bytes);
        return bytes;
    }

    public void writeTo(byte[] bytes) {
        this.writeTo(bytes, 0);
    }

    /**
     * The caller must leave two bytes free starting at offset.
     */
    public void writeTo(byte[] bytes, int offset) {
        ByteCodec.BIG_ENDIAN.putInt16(bytes, offset, this.code);
    }

    public int getCode() {
        return this.code;
    }

    public String getLabel() {
        return this.label;
    }
}
