/*
 * Adds no behaviour to MtkPacket: it has no command annotation and no overrides, and its four
 * constructors forward bytes, content and field arrays unchanged.
 */
package com.valbelia.bluetooth.pkt.mtk;

public class RetGetPacket65 extends MtkPacket {

    public RetGetPacket65(String content) {
        super(content);
    }

    public RetGetPacket65(byte[] data) {
        super(data);
    }

    public RetGetPacket65(byte[] data, String content) {
        super(data, content);
    }

    public RetGetPacket65(byte[] data, String content, String[] fields) {
        super(data, content, fields);
    }
}
