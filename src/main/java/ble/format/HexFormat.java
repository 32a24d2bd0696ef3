/*
 * Formats byte arrays as lowercase hex with a 0x prefix, and turns PHY codes and PHY bit masks
 * into readable names. Both string methods share toHexChars, which writes two digits per byte.
 */
package ble.format;

public class HexFormat{

    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Returns an empty string for null or empty input, otherwise the 0x-prefixed hex of the whole
     * array.
     */
    public static String toHexString(byte[] data){
        if (data == null || data.length ==0) return "";
        int off = 0;
        int len = data.length;
        if (len == 0) return "";
        return len > 0 ? "0x" + new String(toHexChars(data, off, len))
                : "";
    }

    public static String toHexStringOrNull(byte[] data){
        // Unlike toHexString, null or empty input yields the four-letter text "null" rather than
        // an empty string.
        if (data == null || data.length ==0) return "null";
        int off = 0;
        int len = data.length;
        return "0x" + new String(toHexChars(data, off, len));
    }

    private static char[] toHexChars(byte[] data, int off, int len) {
        // Each byte becomes high nibble then low nibble; masking with 0xff makes negative bytes
        // unsigned first, so {0x1F, (byte)0xA0} gives "1fa0".
        char[] cs = new char[len * 2];
        int w = 0;
        int end = off + len;
        for (int p = off; p < end; p++) {
            int b = data[p] & 0xff;
            cs[w++] = HEX_DIGITS[b >>> 4];
            cs[w++] = HEX_DIGITS[b & 0xf];
        }
        return cs;
    }

    /**
     * Converts the given precoded PHY to its name.
     *
     * @param phy the PHY to be converted.
     * @return PHY name
     */
    public static String getSinglePhyName(int phy) {
        // Here 3 means LE Coded, while in getPhyMaskName 3 is the 1M and 2M combination.
        switch (phy) {
            case 1:
                return "LE 1M";
            case 2:
                return "LE 2M";
            case 3:
                return "LE Coded";
            default:
                return "UNKNOWN (" + phy + ")";
        }
    }

    /**
     * Converts the given mask with PHYs to its name.
     *
     * @param phyMask the mask with PHY to be converted.
     * @return PHY name
     */
    public static String getPhyMaskName(int phyMask) {
        // Treats 1, 2 and 4 as bits for 1M, 2M and Coded; e.g. 5 = 1|4 gives "LE 1M or LE Coded",
        // and any value outside 1 to 7 is UNKNOWN.
        switch (phyMask) {
            case 1:
                return "LE 1M";
            case 2:
                return "LE 2M";
            case 3:
                return "LE 1M or LE 2M";
            case 4:
                return "LE Coded";
            case 5:
                return "LE 1M or LE Coded";
            case 6:
                return "LE 2M or LE Coded";
            case 7:
                return "LE 1M, LE 2M or LE Coded";
            default:
                return "UNKNOWN (" + phyMask + ")";
        }
    }
}
