package com.valbelia.bluetooth.pkt.mtk;

/**
 * GET,1
 */
public class GetPacket1 extends MtkPacket
{
	public GetPacket1(String text)
	{
		super(text);
	}

	public GetPacket1(byte[] bytes)
	{
		super(bytes);
	}

	public GetPacket1(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public GetPacket1(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * Only a GetPacket1 counts as the reply; this non-empty list makes expectsResponse true.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetPacket1.class);
	}
}
