/*
 * Builds the standard Base64 alphabet once, when the class loads, and exposes its 64 characters as
 * a byte array.
 */
package app.codec;

import okio.ByteString;

public final class Base64Table {
    public static final byte[] alphabetBytes;

    static {
        String utf8 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        // Every character is ASCII, so UTF-8 gives one byte per character and the array length is
        // 64.
        alphabetBytes = ByteString.encodeUtf8(utf8).toByteArray();
        // URL-safe alphabet; the result is not kept.
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
        ByteString.encodeUtf8(str);
    }
}
