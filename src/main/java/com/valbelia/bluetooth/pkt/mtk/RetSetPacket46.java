/*
 * Plain MtkPacket subtype with no command annotation and no overrides; its four constructors hand
 * raw bytes, content text and field arrays straight to MtkPacket.
 */
package com.valbelia.bluetooth.pkt.mtk;

public class RetSetPacket46 extends MtkPacket {

    public RetSetPacket46(String content) {
        super(content);
    }

    public RetSetPacket46(byte[] data) {
        super(data);
    }

    public RetSetPacket46(byte[] data, String content) {
        super(data, content);
    }

    public RetSetPacket46(byte[] data, String content, String[] fields) {
        super(data, content, fields);
    }
}
