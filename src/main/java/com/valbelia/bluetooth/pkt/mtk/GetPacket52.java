package com.valbelia.bluetooth.pkt.mtk;

/**
 * GET,52
 */
public class GetPacket52 extends MtkPacket
{
	public GetPacket52(String text)
	{
		super(text);
	}

	public GetPacket52(byte[] bytes)
	{
		super(bytes);
	}

	public GetPacket52(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public GetPacket52(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * Only a GetPacket52 counts as the reply; this non-empty list makes expectsResponse true.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetPacket52.class);
	}
}
