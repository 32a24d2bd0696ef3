/*
 * Packet type for one command: the four constructors hand the text, or the raw bytes with an
 * optional command and split fields, unchanged to MtkPacket, and declaredClasses adds the expected
 * reply class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,23
 */
public class MtkPacket21 extends MtkPacket
{
	public MtkPacket21(String text)
	{
		super(text);
	}

	public MtkPacket21(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket21(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket21(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,23, parsed as RetSetPacket23.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket23.class);
	}
}
