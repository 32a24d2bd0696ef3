/*
 * Packet type for one command: the four constructors hand the text, or the raw bytes with an
 * optional command and split fields, unchanged to MtkPacket, and declaredClasses adds the expected
 * reply class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,25
 */
public class MtkPacket23 extends MtkPacket
{
	public MtkPacket23(String text)
	{
		super(text);
	}

	public MtkPacket23(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket23(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket23(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,25, parsed as RetSetPacket25.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket25.class);
	}
}
