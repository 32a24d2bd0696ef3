/*
 * Packet type for one command: the four constructors hand the text, or the raw bytes with an
 * optional command and split fields, unchanged to MtkPacket, and declaredClasses adds the expected
 * reply class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,43
 */
public class MtkPacket33 extends MtkPacket
{
	public MtkPacket33(String text)
	{
		super(text);
	}

	public MtkPacket33(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket33(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket33(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,43, parsed as RetSetPacket43.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket43.class);
	}
}
