package com.valbelia.bluetooth.pkt.mtk;

/**
 * GET,63
 */
public class GetPacket63 extends MtkPacket
{
	public GetPacket63(String text)
	{
		super(text);
	}

	public GetPacket63(byte[] bytes)
	{
		super(bytes);
	}

	public GetPacket63(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public GetPacket63(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * Only a GetPacket63 counts as the reply; this non-empty list makes expectsResponse true.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetPacket63.class);
	}
}
