package com.valbelia.bluetooth.pkt.mtk;

/**
 * SEND,11
 */
public class MtkPacket01 extends MtkPacket
{
	public MtkPacket01(String text)
	{
		super(text);
	}

	public MtkPacket01(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket01(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket01(byte[] bytes, String command, String[] fields)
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
