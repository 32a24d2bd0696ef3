/*
 * Packet type for one command: the four constructors hand the text, or the raw bytes with an
 * optional command and split fields, unchanged to MtkPacket, and declaredClasses adds the expected
 * reply class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,48
 */
public class MtkPacket38 extends MtkPacket
{
	public MtkPacket38(String text)
	{
		super(text);
	}

	public MtkPacket38(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket38(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket38(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,48, parsed as RetSetPacket48.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket48.class);
	}
}
