/*
 * Adds no behaviour to MtkPacket: it has no command annotation and no overrides, and its four
 * constructors forward bytes, content and field arrays unchanged.
 */
package com.valbelia.bluetooth.pkt.mtk;

public class RetGetCPacket21 extends MtkPacket {

    public RetGetCPacket21(String content) {
        super(content);
    }

    public RetGetCPacket21(byte[] data) {
        super(data);
    }

    public RetGetCPacket21(byte[] data, String content) {
        super(data, content);
    }

    public RetGetCPacket21(byte[] data, String content, String[] fields) {
        super(data, content, fields);
    }
}
