/*
 * MtkPacket subtype tagged with the command string "RET,SETNEW,2"; it overrides nothing, and its
 * four constructors forward every argument unchanged to MtkPacket.
 */
package com.valbelia.bluetooth.pkt.mtk;

@PacketCommand(command = "RET,SETNEW,2")
public class RetSetNewPacket2 extends MtkPacket {

    public RetSetNewPacket2(String content) {
        super(content);
    }

    public RetSetNewPacket2(byte[] data) {
        super(data);
    }

    public RetSetNewPacket2(byte[] data, String content) {
        super(data, content);
    }

    public RetSetNewPacket2(byte[] data, String content, String[] fields) {
        super(data, content, fields);
    }
}
