/*
 * One MTK text command type; its four constructors pass text or bytes straight into MtkPacket, and
 * declaredClasses limits which received packet class can count as its reply.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,17
 */
public class MtkPacket14 extends MtkPacket
{
	public MtkPacket14(String text)
	{
		super(text);
	}

	public MtkPacket14(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket14(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket14(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,17, parsed as RetSetPacket17.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket17.class);
	}
}
