/*
 * Class PacketFactory builds for RET,9 bodies. With no overrides it expects no response and
 * matches no packet.
 */
package com.valbelia.bluetooth.pkt.mtk;

public class RetPacket9 extends MtkPacket
{
    public RetPacket9(String text)
    {
        super(text);
    }

    public RetPacket9(byte[] bytes)
    {
        super(bytes);
    }

    public RetPacket9(byte[] bytes, String command)
    {
        super(bytes, command);
    }

    public RetPacket9(byte[] bytes, String command, String[] fields)
    {
        super(bytes, command, fields);
    }
}
