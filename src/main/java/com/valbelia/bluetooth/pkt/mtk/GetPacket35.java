package com.valbelia.bluetooth.pkt.mtk;

/**
 * GET,35
 */
public class GetPacket35 extends MtkPacket
{
	public GetPacket35(String text)
	{
		super(text);
	}

	public GetPacket35(byte[] bytes)
	{
		super(bytes);
	}

	public GetPacket35(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public GetPacket35(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * Only a GetPacket35 counts as the reply; this non-empty list makes expectsResponse true.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetPacket35.class);
	}
}
