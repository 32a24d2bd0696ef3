package com.valbelia.bluetooth.pkt.mtk;

/**
 * GET,65
 */
public class GetPacket65 extends MtkPacket
{
	public GetPacket65(String text)
	{
		super(text);
	}

	public GetPacket65(byte[] bytes)
	{
		super(bytes);
	}

	public GetPacket65(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public GetPacket65(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * Only a GetPacket65 counts as the reply; this non-empty list makes expectsResponse true.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetPacket65.class);
	}
}
