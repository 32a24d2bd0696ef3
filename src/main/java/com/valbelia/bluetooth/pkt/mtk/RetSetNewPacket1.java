/*
 * MtkPacket subtype tagged with the command string "RET,SETNEW,1"; it overrides nothing, and its
 * four constructors forward every argument unchanged to MtkPacket.
 */
package com.valbelia.bluetooth.pkt.mtk;

@PacketCommand(command = "RET,SETNEW,1")
public class RetSetNewPacket1 extends MtkPacket {

    public RetSetNewPacket1(String content) {
        super(content);
    }

    public RetSetNewPacket1(byte[] data) {
        super(data);
    }

    public RetSetNewPacket1(byte[] data, String content) {
        super(data, content);
    }

    public RetSetNewPacket1(byte[] data, String content, String[] fields) {
        super(data, content, fields);
    }
}
