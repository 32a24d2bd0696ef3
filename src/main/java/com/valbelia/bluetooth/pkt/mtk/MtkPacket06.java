package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,0<p>No RET,SET reply is registered for it, so it expects no response.
 */
public class MtkPacket06 extends MtkPacket
{
	public MtkPacket06(String text)
	{
		super(text);
	}

	public MtkPacket06(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket06(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket06(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}
}
