package com.valbelia.bluetooth.pkt.mtk;

/**
 * GET,3
 */
public class GetPacket3 extends MtkPacket
{
	public GetPacket3(String text)
	{
		super(text);
	}

	public GetPacket3(byte[] bytes)
	{
		super(bytes);
	}

	public GetPacket3(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public GetPacket3(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * Only a GetPacket3 counts as the reply; this non-empty list makes expectsResponse true.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetPacket3.class);
	}
}
