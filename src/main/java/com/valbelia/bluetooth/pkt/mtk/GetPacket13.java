package com.valbelia.bluetooth.pkt.mtk;

/**
 * GET,13
 */
public class GetPacket13 extends MtkPacket
{
	public GetPacket13(String text)
	{
		super(text);
	}

	public GetPacket13(byte[] bytes)
	{
		super(bytes);
	}

	public GetPacket13(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public GetPacket13(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * Only a GetPacket13 counts as the reply; this non-empty list makes expectsResponse true.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetPacket13.class);
	}
}
