/*
 * Built by PacketFactory for RET,GET,14 bodies. It keeps the base null class list, so it expects
 * no response and matches nothing.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * RET,GET,14
 */
public class RetGetPacket14 extends MtkPacket
{
	public RetGetPacket14(String text)
	{
		super(text);
	}

	public RetGetPacket14(byte[] bytes)
	{
		super(bytes);
	}

	public RetGetPacket14(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public RetGetPacket14(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}
}
