/*
 * Plain MtkPacket subtype with no command annotation and no overrides; its four constructors hand
 * raw bytes, content text and field arrays straight to MtkPacket.
 */
package com.valbelia.bluetooth.pkt.mtk;

public class RetGetCPacket20 extends MtkPacket {

    public RetGetCPacket20(String content) {
        super(content);
    }

    public RetGetCPacket20(byte[] data) {
        super(data);
    }

    public RetGetCPacket20(byte[] data, String content) {
        super(data, content);
    }

    public RetGetCPacket20(byte[] data, String content, String[] fields) {
        super(data, content, fields);
    }
}
