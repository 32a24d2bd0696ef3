package com.valbelia.bluetooth.pkt.mtk;

/**
 * GET,18
 */
public class GetPacket18 extends MtkPacket
{
	public GetPacket18(String text)
	{
		super(text);
	}

	public GetPacket18(byte[] bytes)
	{
		super(bytes);
	}

	public GetPacket18(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public GetPacket18(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * Only a GetPacket18 counts as the reply; this non-empty list makes expectsResponse true.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetPacket18.class);
	}
}
