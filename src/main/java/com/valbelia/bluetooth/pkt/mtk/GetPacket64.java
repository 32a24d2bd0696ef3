package com.valbelia.bluetooth.pkt.mtk;

/**
 * GET,64
 */
public class GetPacket64 extends MtkPacket
{
	public GetPacket64(String text)
	{
		super(text);
	}

	public GetPacket64(byte[] bytes)
	{
		super(bytes);
	}

	public GetPacket64(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public GetPacket64(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * Only a GetPacket64 counts as the reply; this non-empty list makes expectsResponse true.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetPacket64.class);
	}
}
