/*
 * Adds no behaviour to MtkPacket: it has no command annotation and no overrides, and its four
 * constructors forward bytes, content and field arrays unchanged.
 */
package com.valbelia.bluetooth.pkt.mtk;

public class RetGetPacket35 extends MtkPacket {

    public RetGetPacket35(String content) {
        super(content);
    }

    public RetGetPacket35(byte[] data) {
        super(data);
    }

    public RetGetPacket35(byte[] data, String content) {
        super(data, content);
    }

    public RetGetPacket35(byte[] data, String content, String[] fields) {
        super(data, content, fields);
    }
}
