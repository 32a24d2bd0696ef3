/*
 * Plain MtkPacket subtype with no command annotation and no overrides; its four constructors hand
 * raw bytes, content text and field arrays straight to MtkPacket.
 */
package com.valbelia.bluetooth.pkt.mtk;

public class RetGetPacket30 extends MtkPacket {

    public RetGetPacket30(String content) {
        super(content);
    }

    public RetGetPacket30(byte[] data) {
        super(data);
    }

    public RetGetPacket30(byte[] data, String content) {
        super(data, content);
    }

    public RetGetPacket30(byte[] data, String content, String[] fields) {
        super(data, content, fields);
    }
}
