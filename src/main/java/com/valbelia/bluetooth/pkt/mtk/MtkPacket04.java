package com.valbelia.bluetooth.pkt.mtk;

/**
 * SEND,20
 */
public class MtkPacket04 extends MtkPacket
{
	public MtkPacket04(String text)
	{
		super(text);
	}

	public MtkPacket04(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket04(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket04(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * A SEND command is not answered: timeout is zero, so the request completes once sent.
	 */
	@Override
	public Long timeout()
	{
		return 0L;
	}
}
