/*
 * Built by PacketFactory for bodies starting GETC,20. Its class list holds only GetCPacket20, so
 * it expects a response and matches only another GetCPacket20.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * GETC,20
 */
public class GetCPacket20 extends MtkPacket
{
	public GetCPacket20(String text)
	{
		super(text);
	}

	public GetCPacket20(byte[] bytes)
	{
		super(bytes);
	}

	public GetCPacket20(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public GetCPacket20(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetCPacket20.class);
	}
}
