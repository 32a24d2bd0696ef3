/*
 * Packet type for one command: the four constructors hand the text, or the raw bytes with an
 * optional command and split fields, unchanged to MtkPacket, and declaredClasses adds the expected
 * reply class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,44
 */
public class MtkPacket34 extends MtkPacket
{
	public MtkPacket34(String text)
	{
		super(text);
	}

	public MtkPacket34(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket34(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket34(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,44, parsed as RetSetPacket44.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket44.class);
	}
}
