package com.valbelia.bluetooth.pkt.mtk;

/**
 * GET,14
 */
public class GetPacket14 extends MtkPacket
{
	public GetPacket14(String text)
	{
		super(text);
	}

	public GetPacket14(byte[] bytes)
	{
		super(bytes);
	}

	public GetPacket14(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public GetPacket14(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * Only a GetPacket14 counts as the reply; this non-empty list makes expectsResponse true.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetPacket14.class);
	}
}
