/*
 * Built by PacketFactory for RET,GET,19 bodies. It keeps the base null class list, so it expects
 * no response and matches nothing.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * RET,GET,19
 */
public class RetGetPacket19 extends MtkPacket
{
	public RetGetPacket19(String text)
	{
		super(text);
	}

	public RetGetPacket19(byte[] bytes)
	{
		super(bytes);
	}

	public RetGetPacket19(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public RetGetPacket19(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}
}
