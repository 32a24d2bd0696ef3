/*
 * Built by PacketFactory for RET,GET,21 bodies. It keeps the base null class list, so it expects
 * no response and matches nothing.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * RET,GET,21
 */
public class RetGetPacket21 extends MtkPacket
{
	public RetGetPacket21(String text)
	{
		super(text);
	}

	public RetGetPacket21(byte[] bytes)
	{
		super(bytes);
	}

	public RetGetPacket21(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public RetGetPacket21(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}
}
