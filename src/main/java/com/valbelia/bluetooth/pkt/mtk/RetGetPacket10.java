/*
 * Built by PacketFactory for RET,GET,10 bodies. It keeps the base null class list, so it expects
 * no response and matches no packet.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * RET,GET,10
 */
public class RetGetPacket10 extends MtkPacket
{
	public RetGetPacket10(String text)
	{
		super(text);
	}

	public RetGetPacket10(byte[] bytes)
	{
		super(bytes);
	}

	public RetGetPacket10(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public RetGetPacket10(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}
}
