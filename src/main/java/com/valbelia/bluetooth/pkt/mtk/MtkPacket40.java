/*
 * Packet type for one command: the four constructors hand the text, or the raw bytes with an
 * optional command and split fields, unchanged to MtkPacket, and declaredClasses adds the expected
 * reply class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,61
 */
public class MtkPacket40 extends MtkPacket
{
	public MtkPacket40(String text)
	{
		super(text);
	}

	public MtkPacket40(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket40(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket40(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,61, parsed as RetSetPacket61.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket61.class);
	}
}
