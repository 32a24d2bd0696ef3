/*
 * Packet type for one command: the four constructors hand the text, or the raw bytes with an
 * optional command and split fields, unchanged to MtkPacket, and declaredClasses adds the expected
 * reply class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,22
 */
public class MtkPacket20 extends MtkPacket
{
	public MtkPacket20(String text)
	{
		super(text);
	}

	public MtkPacket20(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket20(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket20(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,22, parsed as RetSetPacket22.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket22.class);
	}
}
