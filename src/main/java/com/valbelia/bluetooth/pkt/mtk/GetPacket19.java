package com.valbelia.bluetooth.pkt.mtk;

/**
 * GET,19
 */
public class GetPacket19 extends MtkPacket
{
	public GetPacket19(String text)
	{
		super(text);
	}

	public GetPacket19(byte[] bytes)
	{
		super(bytes);
	}

	public GetPacket19(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public GetPacket19(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * Only a GetPacket19 counts as the reply; this non-empty list makes expectsResponse true.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetPacket19.class);
	}
}
