/*
 * One MTK text command type; its four constructors hand text or bytes straight to MtkPacket, and
 * declaredClasses limits which received packet class may count as its reply.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,11
 */
public class MtkPacket08 extends MtkPacket
{
	public MtkPacket08(String text)
	{
		super(text);
	}

	public MtkPacket08(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket08(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket08(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,11, parsed as RetSetPacket11.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket11.class);
	}
}
