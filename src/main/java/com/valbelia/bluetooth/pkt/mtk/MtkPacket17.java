package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,1<p>No RET,SET reply is registered for it, so it expects no response.
 */
public class MtkPacket17 extends MtkPacket
{
	public MtkPacket17(String text)
	{
		super(text);
	}

	public MtkPacket17(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket17(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket17(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}
}
