package com.valbelia.bluetooth.pkt.mtk;

/**
 * GET,51
 */
public class GetPacket51 extends MtkPacket
{
	public GetPacket51(String text)
	{
		super(text);
	}

	public GetPacket51(byte[] bytes)
	{
		super(bytes);
	}

	public GetPacket51(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public GetPacket51(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * Only a GetPacket51 counts as the reply; this non-empty list makes expectsResponse true.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetPacket51.class);
	}
}
