/*
 * Packet type for one command: the four constructors hand the text, or the raw bytes with an
 * optional command and split fields, unchanged to MtkPacket, and declaredClasses adds the expected
 * reply class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,32
 */
public class MtkPacket29 extends MtkPacket
{
	public MtkPacket29(String text)
	{
		super(text);
	}

	public MtkPacket29(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket29(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket29(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,32, parsed as RetSetPacket32.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket32.class);
	}
}
