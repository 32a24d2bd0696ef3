package com.valbelia.bluetooth.pkt.mtk;

/**
 * GET,21
 */
public class GetPacket21 extends MtkPacket
{
	public GetPacket21(String text)
	{
		super(text);
	}

	public GetPacket21(byte[] bytes)
	{
		super(bytes);
	}

	public GetPacket21(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public GetPacket21(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * Only a GetPacket21 counts as the reply; this non-empty list makes expectsResponse true.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetPacket21.class);
	}
}
