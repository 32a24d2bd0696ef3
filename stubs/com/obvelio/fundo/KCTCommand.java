/*
 * Stand-in for the vendor native library KCTCommand, which cannot be had: Jni takes this instance
 * when the library does not load. It compresses with raw DEFLATE (java.util.zip), and refuses the
 * key-taking calls b, c, d and e with a SecurityException. The other natives stay unprovided.
 */
package com.obvelio.fundo;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class KCTCommand extends Jni {

    @Override
    public byte[] cmprs1(byte[] data) {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }

    @Override
    public byte[] dcmprs1(byte[] data, int outSize) throws DataFormatException {
        Inflater inflater = new Inflater(true);
        inflater.setInput(data);
        byte[] out = new byte[outSize];
        int size = inflater.inflate(out);
        inflater.end();
        return Arrays.copyOf(out, size);
    }

    @Override
    public String b(String key1, String keyA, String appKey, boolean test, int address) {
        throw refused();
    }

    @Override
    public String c(String key1, String keyA, String appKey, boolean test, int address, String uuid, String userId) {
        throw refused();
    }

    @Override
    public String d(String token, String key1, String keyA, boolean test, int address, String userId) {
        throw refused();
    }

    @Override
    public String e(String key1, String keyA, String appKey, boolean test, String oldUrl, String newUrl, Integer address) {
        throw refused();
    }

    private static SecurityException refused() {
        return new SecurityException("KCTCommand stand-in: no key is given out");
    }
}
