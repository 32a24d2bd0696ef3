/*
 * Packet type for one command: the four constructors hand the text, or the raw bytes with an
 * optional command and split fields, unchanged to MtkPacket, and declaredClasses adds the expected
 * reply class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,19
 */
public class MtkPacket16 extends MtkPacket
{
	public MtkPacket16(String text)
	{
		super(text);
	}

	public MtkPacket16(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket16(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket16(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,19, parsed as RetSetPacket19.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket19.class);
	}
}
