/*
 * Packet type for one command: the four constructors hand the text, or the raw bytes with an
 * optional command and split fields, unchanged to MtkPacket, and declaredClasses adds the expected
 * reply class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,62
 */
public class MtkPacket41 extends MtkPacket
{
	public MtkPacket41(String text)
	{
		super(text);
	}

	public MtkPacket41(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket41(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket41(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,62, parsed as RetSetPacket62.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket62.class);
	}
}
