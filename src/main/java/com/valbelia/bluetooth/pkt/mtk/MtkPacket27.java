/*
 * Packet type for one command: the four constructors hand the text, or the raw bytes with an
 * optional command and split fields, unchanged to MtkPacket, and declaredClasses adds the expected
 * reply class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,30
 */
public class MtkPacket27 extends MtkPacket
{
	public MtkPacket27(String text)
	{
		super(text);
	}

	public MtkPacket27(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket27(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket27(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,30, parsed as RetSetPacket30.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket30.class);
	}
}
