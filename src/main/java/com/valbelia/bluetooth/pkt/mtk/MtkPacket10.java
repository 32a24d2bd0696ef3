/*
 * One MTK text command type; its four constructors pass text or bytes straight to MtkPacket, while
 * declaredClasses limits which received packet class can count as its reply.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,13
 */
public class MtkPacket10 extends MtkPacket
{
	public MtkPacket10(String text)
	{
		super(text);
	}

	public MtkPacket10(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket10(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket10(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,13, parsed as RetSetPacket13.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket13.class);
	}
}
