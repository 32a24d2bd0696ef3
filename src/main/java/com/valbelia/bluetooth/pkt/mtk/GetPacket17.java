package com.valbelia.bluetooth.pkt.mtk;

/**
 * GET,17
 */
public class GetPacket17 extends MtkPacket
{
	public GetPacket17(String text)
	{
		super(text);
	}

	public GetPacket17(byte[] bytes)
	{
		super(bytes);
	}

	public GetPacket17(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public GetPacket17(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * Only a GetPacket17 counts as the reply; this non-empty list makes expectsResponse true.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetPacket17.class);
	}
}
