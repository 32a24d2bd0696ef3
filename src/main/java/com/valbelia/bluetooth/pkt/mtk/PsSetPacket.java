/*
 * Built for PS,SET bodies. It lists PsRetPacket.class, so it expects a response and matches a
 * PsRetPacket instance rather than another PsSetPacket.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * PS,SET
 */
public class PsSetPacket extends MtkPacket
{
	public PsSetPacket(String text)
	{
		super(text);
	}

	public PsSetPacket(byte[] bytes)
	{
		super(bytes);
	}

	public PsSetPacket(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public PsSetPacket(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(PsRetPacket.class);
	}
}
