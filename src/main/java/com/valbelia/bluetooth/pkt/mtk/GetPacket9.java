/*
 * Built for GET,9 bodies and annotated with that header. Its class list holds only GetPacket9, so
 * it expects a response and matches exactly that class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * GET,9
 */
@PacketInfo(header = "GET,9")
public class GetPacket9 extends MtkPacket
{
	public GetPacket9(String text)
	{
		super(text);
	}

	public GetPacket9(byte[] bytes)
	{
		super(bytes);
	}

	public GetPacket9(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public GetPacket9(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetPacket9.class);
	}
}
