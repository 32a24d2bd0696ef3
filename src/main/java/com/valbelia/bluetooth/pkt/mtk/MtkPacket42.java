/*
 * Packet type for one command: the four constructors hand the text, or the raw bytes with an
 * optional command and split fields, unchanged to MtkPacket, and declaredClasses adds the expected
 * reply class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,67
 */
public class MtkPacket42 extends MtkPacket
{
	public MtkPacket42(String text)
	{
		super(text);
	}

	public MtkPacket42(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket42(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket42(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,67, parsed as RetSetPacket67.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket67.class);
	}
}
