/*
 * Packet type for one command: the four constructors hand the text, or the raw bytes with an
 * optional command and split fields, unchanged to MtkPacket, and declaredClasses adds the expected
 * reply class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,45
 */
public class MtkPacket35 extends MtkPacket
{
	public MtkPacket35(String text)
	{
		super(text);
	}

	public MtkPacket35(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket35(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket35(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,45, parsed as RetSetPacket45.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket45.class);
	}
}
