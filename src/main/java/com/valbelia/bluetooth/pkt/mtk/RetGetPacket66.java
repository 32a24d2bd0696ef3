/*
 * Plain MtkPacket subtype with no command annotation and no overrides; its four constructors hand
 * raw bytes, content text and field arrays straight to MtkPacket.
 */
package com.valbelia.bluetooth.pkt.mtk;

public class RetGetPacket66 extends MtkPacket {

    public RetGetPacket66(String content) {
        super(content);
    }

    public RetGetPacket66(byte[] data) {
        super(data);
    }

    public RetGetPacket66(byte[] data, String content) {
        super(data, content);
    }

    public RetGetPacket66(byte[] data, String content, String[] fields) {
        super(data, content, fields);
    }
}
