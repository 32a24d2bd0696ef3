package com.valbelia.bluetooth.pkt.mtk;

/**
 * GET,15
 */
public class GetPacket15 extends MtkPacket
{
	public GetPacket15(String text)
	{
		super(text);
	}

	public GetPacket15(byte[] bytes)
	{
		super(bytes);
	}

	public GetPacket15(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public GetPacket15(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * Only a GetPacket15 counts as the reply; this non-empty list makes expectsResponse true.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetPacket15.class);
	}
}
