package com.valbelia.bluetooth.pkt.mtk;

/**
 * GET,20
 */
public class GetPacket20 extends MtkPacket
{
	public GetPacket20(String text)
	{
		super(text);
	}

	public GetPacket20(byte[] bytes)
	{
		super(bytes);
	}

	public GetPacket20(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public GetPacket20(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * Only a GetPacket20 counts as the reply; this non-empty list makes expectsResponse true.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetPacket20.class);
	}
}
