/*
 * Plain MtkPacket subtype with no command annotation and no overrides; its four constructors hand
 * raw bytes, content text and field arrays straight to MtkPacket.
 */
package com.valbelia.bluetooth.pkt.mtk;

public class RetSetPacket48 extends MtkPacket {

    public RetSetPacket48(String content) {
        super(content);
    }

    public RetSetPacket48(byte[] data) {
        super(data);
    }

    public RetSetPacket48(byte[] data, String content) {
        super(data, content);
    }

    public RetSetPacket48(byte[] data, String content, String[] fields) {
        super(data, content, fields);
    }
}
