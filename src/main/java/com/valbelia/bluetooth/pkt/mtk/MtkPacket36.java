/*
 * Packet type for one command: the four constructors hand the text, or the raw bytes with an
 * optional command and split fields, unchanged to MtkPacket, and declaredClasses adds the expected
 * reply class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,46
 */
public class MtkPacket36 extends MtkPacket
{
	public MtkPacket36(String text)
	{
		super(text);
	}

	public MtkPacket36(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket36(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket36(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,46, parsed as RetSetPacket46.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket46.class);
	}
}
