/*
 * Built by PacketFactory for GET,66 bodies. Its class list holds only GetPacket66, so it expects a
 * response and matches exactly that class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * GET,66
 */
public class GetPacket66 extends MtkPacket
{
	public GetPacket66(String text)
	{
		super(text);
	}

	public GetPacket66(byte[] bytes)
	{
		super(bytes);
	}

	public GetPacket66(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public GetPacket66(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetPacket66.class);
	}
}
