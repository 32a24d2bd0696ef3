/*
 * Static helpers that convert between byte arrays, hex strings, 8-character bit strings, ints and
 * floats for the packet code. Multi-byte readers and writers come in big-endian and little-endian
 * forms. None keep state.
 */
package app.util2;

public class ByteUtils {

    /**
     * 将byte数组转换为int数值
     *
     * @param input 需要转换的byte数组
     */
    public static int toInt(byte[] input) {
        // Joins each byte as two hex digits and parses the text in base 16, so {0x01, 0x2C} gives
        // 300. An empty array leaves str null, and four bytes from 0x80000000 up, or more than
        // four bytes, overflow. Integer.parseInt throws NumberFormatException in those cases.
        String str = null;
        StringBuilder sb = new StringBuilder("");
        if (input.length > 0) {
            for (int i = 0; i < input.length; i++) {
                int temp = input[i] & 0xff;
                String tempHex = Integer.toHexString(temp);
                if (tempHex.length() < 2) {
                    sb.append(0);
                }
                sb.append(tempHex);
            }
            str = sb.toString().toLowerCase();
        }
        return Integer.parseInt(str, 16);
    }

    /**
     * 将代表16进制的字符串转换为byte数组
     *
     * @param input 需要转换的16进制字符串
     */
    public static byte[] hexToBytes(String input) {
        // A leading 0 is added to odd-length text, so "abc" reads as 0x0A, 0xBC. A non-hex pair
        // throws NumberFormatException.
        int length = input.length();
        byte[] rawData;
        // 奇数长度时在前面补0
        if (length % 2 == 1) {
            length++;
            rawData = new byte[length / 2];
            input = "0" + input;
        } else {
            rawData = new byte[length / 2];
        }
        int index = 0;
        for (int i = 0; i < length; i += 2) {
            rawData[index++] = (byte) Integer.parseInt(input.substring(i, i + 2), 16);
        }
        return rawData;
    }

    /**
     * Uppercase digits indexed by nibble value, shared by both hex formatters.
     */
    public static final char[] HEX_CHAR = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte becomes two uppercase digits followed by two spaces, trailing spaces included.
     */
    public static String toHexSpaced(byte[] paramArrayOfByte) {
        StringBuilder localObject = new StringBuilder();
        for (int i = 0; i < paramArrayOfByte.length; i++) {
            localObject.append(("" + HEX_CHAR[((paramArrayOfByte[i] & 0xF0) >> 4)]
                    + HEX_CHAR[(paramArrayOfByte[i] & 0xF)]));
            localObject.append("  ");
        }
        return localObject.toString();
    }

    /**
     * Same digits with no separator, e.g. {0x0A, 0xFF} gives "0AFF".
     */
    public static String toHex(byte[] paramArrayOfByte) {
        StringBuilder localObject = new StringBuilder();
        for (int i = 0; i < paramArrayOfByte.length; i++) {
            localObject.append(("" + HEX_CHAR[((paramArrayOfByte[i] & 0xF0) >> 4)]
                    + HEX_CHAR[(paramArrayOfByte[i] & 0xF)]));
        }
        return localObject.toString();
    }

    // 二进制转byte
    public static byte bitsToByte(String input) {
        // Needs exactly eight characters. A leading 1 subtracts 256 to give the signed value, so
        // "10000000" gives -128. A first character other than 0 or 1 returns 0 without parsing,
        // and a later bad character throws.
        if (null == input)
            throw new RuntimeException("when bit string convert to byte, Object can not be null!");
        if (8 != input.length())
            throw new RuntimeException("bit string'length must be 8");
        try {
            if (input.charAt(0) == '0') {
                return (byte) Integer.parseInt(input, 2);
            } else if (input.charAt(0) == '1') {
                return (byte) (Integer.parseInt(input, 2) - 256);
            }
        } catch (NumberFormatException e) {
            throw new RuntimeException("bit string convert to byte failed, byte String must only include 0 and 1!");
        }
        return (byte) 0;
    }

    /**
     * Nibble to bits:
     * <pre>
     * 0x0: 0000
     * 0x1: 0001
     * 0x2: 0010
     * 0x3: 0011
     * 0x4: 0100
     * 0x5: 0101
     * 0x6: 0110
     * 0x7: 0111
     * 0x8: 1000
     * 0x9: 1001
     * 0xa: 1010
     * 0xb: 1011
     * 0xc: 1100
     * 0xd: 1101
     * 0xe: 1110
     * 0xf: 1111
     * </pre>
     */

    public static String[] nibbleBits = {"0000", "0001", "0010", "0011",
            "0100", "0101", "0110", "0111", "1000", "1001", "1010", "1011",
            "1100", "1101", "1110", "1111"};

    /**
     * High nibble first, so 0x60 gives "01100000", the form bitsToByte reads back.
     */
    public static String byteToBits(byte b) {
        String bits = "";
        bits += nibbleBits[(b & 0xF0) >>> 4] + nibbleBits[b & 0x0F];
        return bits;
    }

    /**
     * Reads four bytes from offset, most significant first, as IEEE-754 float bits. offset+3 must
     * lie inside the array.
     */
    public static float readFloatBE(byte[] bytes, int offset) {
        int accum = 0;
        accum = accum | (bytes[0 + offset] & 0xFF) << 24;
        accum = accum | (bytes[1 + offset] & 0xFF) << 16;
        accum = accum | (bytes[2 + offset] & 0xFF) << 8;
        accum = accum | (bytes[3 + offset] & 0xFF) << 0;
        return Float.intBitsToFloat(accum);
    }

    /**
     * Builds a big-endian int from the first four bytes; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int readIntBE(byte[] data) {
        int value = 0;
        int intLength = 4;
        for (int i = 0; i < intLength; i++) {
            int shift = (intLength - 1 - i) * 8;
            value += (data[i] & 0x000000FF) << shift;
        }
        return value;
    }

    /**
     * Little-endian counterpart of readFloatBE, always reading from index 0.
     */
    public static float readFloatLE(byte[] bytes) {
        int accum = 0;
        accum = accum | (bytes[0] & 0xFF) << 0;
        accum = accum | (bytes[1] & 0xFF) << 8;
        accum = accum | (bytes[2] & 0xFF) << 16;
        accum = accum | (bytes[3] & 0xFF) << 24;
        return Float.intBitsToFloat(accum);
    }

    /**
     * Least significant byte first, e.g. 1 gives 01 00 00 00.
     */
    public static byte[] intToBytesLE(int a) {
        byte[] ret = new byte[4];
        ret[3] = (byte) ((a >> 24) & 0xFF);
        ret[2] = (byte) ((a >> 16) & 0xFF);
        ret[1] = (byte) ((a >> 8) & 0xFF);
        ret[0] = (byte) ((a >> 0) & 0xFF);
        return ret;
    }


    /**
     * Most significant byte first, the same order as PacketUtils.intToBytes.
     */
    public static byte[] toFourBytes(int a) {
        return new byte[]{(byte) (a >> 24), (byte) (a >> 16), (byte) (a >> 8), (byte) a};
    }

    /**
     * The low 16 bits, big-endian: 300 → 01 2C.
     */
    public static byte[] toTwoBytes(int a) {
        return new byte[]{(byte) (a >> 8), (byte) a};
    }
}
