/*
 * Adds no behaviour to MtkPacket: it has no command annotation and no overrides, and its four
 * constructors forward bytes, content and field arrays unchanged.
 */
package com.valbelia.bluetooth.pkt.mtk;

public class RetGetPacket63 extends MtkPacket {

    public RetGetPacket63(String content) {
        super(content);
    }

    public RetGetPacket63(byte[] data) {
        super(data);
    }

    public RetGetPacket63(byte[] data, String content) {
        super(data, content);
    }

    public RetGetPacket63(byte[] data, String content, String[] fields) {
        super(data, content, fields);
    }
}
