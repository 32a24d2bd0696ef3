/*
 * Declares an MtkPacket subtype tagged with the command string "GET,10". Each of its four
 * constructors hands its arguments unchanged to the matching MtkPacket constructor, so all parsing
 * and field handling happens in the superclass.
 */
package com.valbelia.bluetooth.pkt.mtk;

@PacketCommand(command = "GET,10")
public class GetCommand10Packet extends MtkPacket {

    public GetCommand10Packet(String sensorStores) {
        super(sensorStores);
    }

    public GetCommand10Packet(byte[] data) {
        super(data);
    }

    public GetCommand10Packet(byte[] data, String content) {
        super(data, content);
    }

    public GetCommand10Packet(byte[] data, String content, String[] fields) {
        super(data, content, fields);
    }

    /**
     * Reports only this class, wrapped through the inherited classesOf helper.
     */
    @Override
    public Class<? extends MtkPacket>[] declaredClasses() {
        return this.classesOf(new Class[]{GetCommand10Packet.class});
    }
}
