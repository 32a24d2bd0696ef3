/*
 * Built by PacketFactory for RET,GET,12 bodies. It keeps the base null class list, so it expects
 * no response and matches nothing.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * RET,GET,12
 */
public class RetGetPacket12 extends MtkPacket
{
	public RetGetPacket12(String text)
	{
		super(text);
	}

	public RetGetPacket12(byte[] bytes)
	{
		super(bytes);
	}

	public RetGetPacket12(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public RetGetPacket12(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}
}
