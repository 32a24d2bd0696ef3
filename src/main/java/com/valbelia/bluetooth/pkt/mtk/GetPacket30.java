package com.valbelia.bluetooth.pkt.mtk;

/**
 * GET,30
 */
public class GetPacket30 extends MtkPacket
{
	public GetPacket30(String text)
	{
		super(text);
	}

	public GetPacket30(byte[] bytes)
	{
		super(bytes);
	}

	public GetPacket30(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public GetPacket30(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * Only a GetPacket30 counts as the reply; this non-empty list makes expectsResponse true.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetPacket30.class);
	}
}
