/*
 * Built by PacketFactory for GET,0 bodies and annotated with that header. declaredClasses returns
 * only GetPacket0.class, so it expects a response and matches exactly that class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * GET,0
 */
@PacketInfo(header = "GET,0")
public class GetPacket0 extends MtkPacket
{
	public GetPacket0(String text)
	{
		super(text);
	}

	public GetPacket0(byte[] bytes)
	{
		super(bytes);
	}

	public GetPacket0(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public GetPacket0(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetPacket0.class);
	}
}
