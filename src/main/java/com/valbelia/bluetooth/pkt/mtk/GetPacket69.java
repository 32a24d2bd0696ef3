/*
 * Built by PacketFactory for GET,69 bodies. Its class list holds only GetPacket69, so it expects a
 * response and matches exactly that class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * GET,69
 */
public class GetPacket69 extends MtkPacket
{
	public GetPacket69(String text)
	{
		super(text);
	}

	public GetPacket69(byte[] bytes)
	{
		super(bytes);
	}

	public GetPacket69(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public GetPacket69(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetPacket69.class);
	}
}
