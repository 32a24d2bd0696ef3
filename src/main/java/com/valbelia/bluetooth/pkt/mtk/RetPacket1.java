/*
 * Built for RET,1 bodies. Its PacketInfo gives header RET,1, scale 1 and label 1.000, and with no
 * class list it expects no response.
 */
package com.valbelia.bluetooth.pkt.mtk;

@PacketInfo(header = "RET,1", scale = 1, label = "1.000")
public class RetPacket1 extends MtkPacket
{
    public RetPacket1(String text)
    {
        super(text);
    }

    public RetPacket1(byte[] bytes)
    {
        super(bytes);
    }

    public RetPacket1(byte[] bytes, String command)
    {
        super(bytes, command);
    }

    public RetPacket1(byte[] bytes, String command, String[] fields)
    {
        super(bytes, command, fields);
    }
}
