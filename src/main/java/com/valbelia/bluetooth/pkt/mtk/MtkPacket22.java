/*
 * Packet type for one command: the four constructors hand the text, or the raw bytes with an
 * optional command and split fields, unchanged to MtkPacket, and declaredClasses adds the expected
 * reply class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,24
 */
public class MtkPacket22 extends MtkPacket
{
	public MtkPacket22(String text)
	{
		super(text);
	}

	public MtkPacket22(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket22(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket22(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,24, parsed as RetSetPacket24.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket24.class);
	}
}
