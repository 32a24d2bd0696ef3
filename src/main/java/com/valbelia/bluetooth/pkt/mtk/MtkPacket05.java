package com.valbelia.bluetooth.pkt.mtk;

/**
 * SEND,5
 */
public class MtkPacket05 extends MtkPacket
{
	public MtkPacket05(String text)
	{
		super(text);
	}

	public MtkPacket05(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket05(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket05(byte[] bytes, String command, String[] fields)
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
