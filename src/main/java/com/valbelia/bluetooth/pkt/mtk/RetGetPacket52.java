/*
 * Adds no behaviour to MtkPacket: it has no command annotation and no overrides, and its four
 * constructors forward bytes, content and field arrays unchanged.
 */
package com.valbelia.bluetooth.pkt.mtk;

public class RetGetPacket52 extends MtkPacket {

    public RetGetPacket52(String content) {
        super(content);
    }

    public RetGetPacket52(byte[] data) {
        super(data);
    }

    public RetGetPacket52(byte[] data, String content) {
        super(data, content);
    }

    public RetGetPacket52(byte[] data, String content, String[] fields) {
        super(data, content, fields);
    }
}
