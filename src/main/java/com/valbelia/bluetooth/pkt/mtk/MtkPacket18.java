/*
 * Packet type for one command: the four constructors hand the text, or the raw bytes with an
 * optional command and split fields, unchanged to MtkPacket, and declaredClasses adds the expected
 * reply class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,20
 */
public class MtkPacket18 extends MtkPacket
{
	public MtkPacket18(String text)
	{
		super(text);
	}

	public MtkPacket18(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket18(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket18(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,20, parsed as RetSetPacket20.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket20.class);
	}
}
