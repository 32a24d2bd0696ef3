/*
 * One MTK text command type; its four constructors forward text or bytes straight to MtkPacket,
 * and declaredClasses limits which received packet class can count as its reply.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,14
 */
public class MtkPacket11 extends MtkPacket
{
	public MtkPacket11(String text)
	{
		super(text);
	}

	public MtkPacket11(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket11(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket11(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,14, parsed as RetSetPacket14.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket14.class);
	}
}
