/*
 * Built by PacketFactory's GETNEW branch for GETNEW,1 bodies and annotated with that header.
 * Listing only its own class makes expectsResponse true and limits matches to a GetNewPacket1.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * GETNEW,1
 */
@PacketInfo(header = "GETNEW,1")
public class GetNewPacket1 extends MtkPacket
{
	public GetNewPacket1(String text)
	{
		super(text);
	}

	public GetNewPacket1(byte[] bytes)
	{
		super(bytes);
	}

	public GetNewPacket1(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public GetNewPacket1(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetNewPacket1.class);
	}
}
