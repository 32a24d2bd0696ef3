package com.valbelia.bluetooth.pkt.mtk;

/**
 * GET,12
 */
public class MtkPacket26 extends MtkPacket
{
	public MtkPacket26(String text)
	{
		super(text);
	}

	public MtkPacket26(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket26(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket26(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * Only a MtkPacket26 counts as the reply; this non-empty list makes expectsResponse true.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(MtkPacket26.class);
	}
}
