/*
 * Adds no behaviour to MtkPacket: it has no command annotation and no overrides, and its four
 * constructors forward bytes, content and field arrays unchanged.
 */
package com.valbelia.bluetooth.pkt.mtk;

public class RetSetPacket47 extends MtkPacket {

    public RetSetPacket47(String content) {
        super(content);
    }

    public RetSetPacket47(byte[] data) {
        super(data);
    }

    public RetSetPacket47(byte[] data, String content) {
        super(data, content);
    }

    public RetSetPacket47(byte[] data, String content, String[] fields) {
        super(data, content, fields);
    }
}
