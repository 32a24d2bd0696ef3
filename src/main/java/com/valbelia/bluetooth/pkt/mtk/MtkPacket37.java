/*
 * Packet type for one command: the four constructors hand the text, or the raw bytes with an
 * optional command and split fields, unchanged to MtkPacket, and declaredClasses adds the expected
 * reply class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,47
 */
public class MtkPacket37 extends MtkPacket
{
	public MtkPacket37(String text)
	{
		super(text);
	}

	public MtkPacket37(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket37(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket37(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,47, parsed as RetSetPacket47.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket47.class);
	}
}
