/*
 * Packet type for one command: the four constructors hand the text, or the raw bytes with an
 * optional command and split fields, unchanged to MtkPacket, and declaredClasses adds the expected
 * reply class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,26
 */
public class MtkPacket24 extends MtkPacket
{
	public MtkPacket24(String text)
	{
		super(text);
	}

	public MtkPacket24(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket24(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket24(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,26, parsed as RetSetPacket26.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket26.class);
	}
}
