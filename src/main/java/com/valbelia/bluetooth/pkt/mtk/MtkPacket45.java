/*
 * Packet type for one command: the four constructors hand the text, or the raw bytes with an
 * optional command and split fields, unchanged to MtkPacket, and declaredClasses adds the expected
 * reply class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,70
 */
public class MtkPacket45 extends MtkPacket
{
	public MtkPacket45(String text)
	{
		super(text);
	}

	public MtkPacket45(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket45(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket45(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,70, parsed as RetSetPacket70.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket70.class);
	}
}
