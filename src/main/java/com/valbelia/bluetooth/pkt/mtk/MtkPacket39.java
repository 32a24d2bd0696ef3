/*
 * Packet type for one command: the four constructors hand the text, or the raw bytes with an
 * optional command and split fields, unchanged to MtkPacket, and declaredClasses adds the expected
 * reply class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,52
 */
public class MtkPacket39 extends MtkPacket
{
	public MtkPacket39(String text)
	{
		super(text);
	}

	public MtkPacket39(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket39(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket39(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,52, parsed as RetSetPacket52.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket52.class);
	}
}
