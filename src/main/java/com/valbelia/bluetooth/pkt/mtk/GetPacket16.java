package com.valbelia.bluetooth.pkt.mtk;

/**
 * GET,16
 */
public class GetPacket16 extends MtkPacket
{
	public GetPacket16(String text)
	{
		super(text);
	}

	public GetPacket16(byte[] bytes)
	{
		super(bytes);
	}

	public GetPacket16(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public GetPacket16(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * Only a GetPacket16 counts as the reply; this non-empty list makes expectsResponse true.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetPacket16.class);
	}
}
