package com.valbelia.bluetooth.pkt.mtk;

/**
 * GET,60
 */
public class GetPacket60 extends MtkPacket
{
	public GetPacket60(String text)
	{
		super(text);
	}

	public GetPacket60(byte[] bytes)
	{
		super(bytes);
	}

	public GetPacket60(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public GetPacket60(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * Only a GetPacket60 counts as the reply; this non-empty list makes expectsResponse true.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetPacket60.class);
	}
}
