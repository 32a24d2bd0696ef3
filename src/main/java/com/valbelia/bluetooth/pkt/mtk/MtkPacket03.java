package com.valbelia.bluetooth.pkt.mtk;

/**
 * SEND,13
 */
public class MtkPacket03 extends MtkPacket
{
	public MtkPacket03(String text)
	{
		super(text);
	}

	public MtkPacket03(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket03(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket03(byte[] bytes, String command, String[] fields)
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
