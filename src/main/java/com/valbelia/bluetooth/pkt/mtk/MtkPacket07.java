/*
 * One MTK text command type; its four constructors pass text or bytes straight to MtkPacket, and
 * declaredClasses limits which received packet class can count as its reply.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,10
 */
public class MtkPacket07 extends MtkPacket
{
	public MtkPacket07(String text)
	{
		super(text);
	}

	public MtkPacket07(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket07(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket07(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,10, parsed as RetSetPacket10.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket10.class);
	}
}
