/*
 * Packet type for one command: the four constructors hand the text, or the raw bytes with an
 * optional command and split fields, unchanged to MtkPacket, and declaredClasses adds the expected
 * reply class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,40
 */
public class MtkPacket31 extends MtkPacket
{
	public MtkPacket31(String text)
	{
		super(text);
	}

	public MtkPacket31(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket31(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket31(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,40, parsed as RetSetPacket40.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket40.class);
	}
}
