/*
 * Built by PacketFactory for RET,GET,16 bodies. It keeps the base null class list, so it expects
 * no response and matches nothing.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * RET,GET,16
 */
public class RetGetPacket16 extends MtkPacket
{
	public RetGetPacket16(String text)
	{
		super(text);
	}

	public RetGetPacket16(byte[] bytes)
	{
		super(bytes);
	}

	public RetGetPacket16(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public RetGetPacket16(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}
}
