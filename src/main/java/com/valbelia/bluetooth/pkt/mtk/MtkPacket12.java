/*
 * One MTK text command type; its four constructors pass text or bytes straight to MtkPacket, and
 * declaredClasses narrows which received packet class can count as its reply.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,15
 */
public class MtkPacket12 extends MtkPacket
{
	public MtkPacket12(String text)
	{
		super(text);
	}

	public MtkPacket12(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket12(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket12(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,15, parsed as RetSetPacket15.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket15.class);
	}
}
