package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,6<p>No RET,SET reply is registered for it, so it expects no response.
 */
public class MtkPacket44 extends MtkPacket
{
	public MtkPacket44(String text)
	{
		super(text);
	}

	public MtkPacket44(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket44(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket44(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}
}
