/*
 * Adds no behaviour to MtkPacket: it has no command annotation and no overrides, and its four
 * constructors forward bytes, content and field arrays unchanged.
 */
package com.valbelia.bluetooth.pkt.mtk;

public class RetSetPacket25 extends MtkPacket {

    public RetSetPacket25(String content) {
        super(content);
    }

    public RetSetPacket25(byte[] data) {
        super(data);
    }

    public RetSetPacket25(byte[] data, String content) {
        super(data, content);
    }

    public RetSetPacket25(byte[] data, String content, String[] fields) {
        super(data, content, fields);
    }
}
