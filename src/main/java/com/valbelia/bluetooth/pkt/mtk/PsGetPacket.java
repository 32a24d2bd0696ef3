/*
 * Built by PacketFactory for PS,GET bodies. Listing only its own class makes it expect a response
 * and match another PsGetPacket.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * PS,GET
 */
public class PsGetPacket extends MtkPacket
{
	public PsGetPacket(String text)
	{
		super(text);
	}

	public PsGetPacket(byte[] bytes)
	{
		super(bytes);
	}

	public PsGetPacket(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public PsGetPacket(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(PsGetPacket.class);
	}
}
