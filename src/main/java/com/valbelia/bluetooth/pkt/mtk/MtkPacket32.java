/*
 * Packet type for one command: the four constructors hand the text, or the raw bytes with an
 * optional command and split fields, unchanged to MtkPacket, and declaredClasses adds the expected
 * reply class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,42
 */
public class MtkPacket32 extends MtkPacket
{
	public MtkPacket32(String text)
	{
		super(text);
	}

	public MtkPacket32(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket32(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket32(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,42, parsed as RetSetPacket42.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket42.class);
	}
}
