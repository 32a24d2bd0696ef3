/*
 * Plain MtkPacket subtype with no command annotation and no overrides; its four constructors hand
 * raw bytes, content text and field arrays straight to MtkPacket.
 */
package com.valbelia.bluetooth.pkt.mtk;

public class RetSetPacket44 extends MtkPacket {

    public RetSetPacket44(String content) {
        super(content);
    }

    public RetSetPacket44(byte[] data) {
        super(data);
    }

    public RetSetPacket44(byte[] data, String content) {
        super(data, content);
    }

    public RetSetPacket44(byte[] data, String content, String[] fields) {
        super(data, content, fields);
    }
}
