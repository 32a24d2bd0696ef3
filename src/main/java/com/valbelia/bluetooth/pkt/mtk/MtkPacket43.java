/*
 * Packet type for one command: the four constructors hand the text, or the raw bytes with an
 * optional command and split fields, unchanged to MtkPacket, and declaredClasses adds the expected
 * reply class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,68
 */
public class MtkPacket43 extends MtkPacket
{
	public MtkPacket43(String text)
	{
		super(text);
	}

	public MtkPacket43(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket43(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket43(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,68, parsed as RetSetPacket68.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket68.class);
	}
}
