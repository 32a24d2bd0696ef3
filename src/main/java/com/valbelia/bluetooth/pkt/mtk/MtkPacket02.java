package com.valbelia.bluetooth.pkt.mtk;

/**
 * SEND,12
 */
public class MtkPacket02 extends MtkPacket
{
	public MtkPacket02(String text)
	{
		super(text);
	}

	public MtkPacket02(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket02(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket02(byte[] bytes, String command, String[] fields)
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
