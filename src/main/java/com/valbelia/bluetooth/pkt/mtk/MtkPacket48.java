/*
 * Packet type for one command: the four constructors hand the text, or the raw bytes with an
 * optional command and split fields, unchanged to MtkPacket, and declaredClasses adds the expected
 * reply class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SETNEW,2
 */
public class MtkPacket48 extends MtkPacket
{
	public MtkPacket48(String text)
	{
		super(text);
	}

	public MtkPacket48(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket48(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket48(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SETNEW,2, parsed as RetSetNewPacket2.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetNewPacket2.class);
	}
}
