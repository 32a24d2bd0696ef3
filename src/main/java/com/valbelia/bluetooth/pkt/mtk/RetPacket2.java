/*
 * Class PacketFactory builds for RET,2 bodies. With no overrides it expects no response and
 * matches no packet.
 */
package com.valbelia.bluetooth.pkt.mtk;

public class RetPacket2 extends MtkPacket
{
    public RetPacket2(String text)
    {
        super(text);
    }

    public RetPacket2(byte[] bytes)
    {
        super(bytes);
    }

    public RetPacket2(byte[] bytes, String command)
    {
        super(bytes, command);
    }

    public RetPacket2(byte[] bytes, String command, String[] fields)
    {
        super(bytes, command, fields);
    }
}
