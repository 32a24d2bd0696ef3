package com.valbelia.bluetooth.pkt.mtk;

/**
 * GET,4
 */
public class GetPacket4 extends MtkPacket
{
	public GetPacket4(String text)
	{
		super(text);
	}

	public GetPacket4(byte[] bytes)
	{
		super(bytes);
	}

	public GetPacket4(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public GetPacket4(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * Only a GetPacket4 counts as the reply; this non-empty list makes expectsResponse true.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetPacket4.class);
	}
}
