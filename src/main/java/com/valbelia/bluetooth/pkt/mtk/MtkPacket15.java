/*
 * One MTK text command type; the four constructors hand text or bytes straight to MtkPacket, and
 * declaredClasses limits which received packet class can count as its reply.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,18
 */
public class MtkPacket15 extends MtkPacket
{
	public MtkPacket15(String text)
	{
		super(text);
	}

	public MtkPacket15(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket15(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket15(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,18, parsed as RetSetPacket18.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket18.class);
	}
}
