/*
 * One MTK text command type; its four constructors pass text or bytes directly to MtkPacket, and
 * declaredClasses limits which received packet class can count as its reply.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,16
 */
public class MtkPacket13 extends MtkPacket
{
	public MtkPacket13(String text)
	{
		super(text);
	}

	public MtkPacket13(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket13(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket13(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,16, parsed as RetSetPacket16.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket16.class);
	}
}
