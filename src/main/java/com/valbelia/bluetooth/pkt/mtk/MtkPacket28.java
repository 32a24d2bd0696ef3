/*
 * Packet type for one command: the four constructors hand the text, or the raw bytes with an
 * optional command and split fields, unchanged to MtkPacket, and declaredClasses adds the expected
 * reply class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,31
 */
public class MtkPacket28 extends MtkPacket
{
	public MtkPacket28(String text)
	{
		super(text);
	}

	public MtkPacket28(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket28(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket28(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,31, parsed as RetSetPacket31.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket31.class);
	}
}
