package com.valbelia.bluetooth.pkt.mtk;

/**
 * GET,2
 */
public class GetPacket2 extends MtkPacket
{
	public GetPacket2(String text)
	{
		super(text);
	}

	public GetPacket2(byte[] bytes)
	{
		super(bytes);
	}

	public GetPacket2(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public GetPacket2(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * Only a GetPacket2 counts as the reply; this non-empty list makes expectsResponse true.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetPacket2.class);
	}
}
