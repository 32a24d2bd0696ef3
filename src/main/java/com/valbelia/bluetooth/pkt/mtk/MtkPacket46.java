package com.valbelia.bluetooth.pkt.mtk;

/**
 * SETC,20<p>No reply class is registered for it, so it expects no response.
 */
public class MtkPacket46 extends MtkPacket
{
	public MtkPacket46(String text)
	{
		super(text);
	}

	public MtkPacket46(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket46(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket46(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}
}
