/*
 * One MTK text command type; the four constructors pass text or bytes straight to MtkPacket, and
 * declaredClasses restricts which received packet class can count as its reply.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,12
 */
public class MtkPacket09 extends MtkPacket
{
	public MtkPacket09(String text)
	{
		super(text);
	}

	public MtkPacket09(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket09(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket09(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,12, parsed as RetSetPacket12.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket12.class);
	}
}
