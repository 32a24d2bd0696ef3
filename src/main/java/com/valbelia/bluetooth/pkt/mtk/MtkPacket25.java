package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,2<p>No RET,SET reply is registered for it, so it expects no response.
 */
public class MtkPacket25 extends MtkPacket
{
	public MtkPacket25(String text)
	{
		super(text);
	}

	public MtkPacket25(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket25(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket25(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}
}
