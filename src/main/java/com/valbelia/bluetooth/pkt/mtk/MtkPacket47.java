/*
 * Packet type for one command: the four constructors hand the text, or the raw bytes with an
 * optional command and split fields, unchanged to MtkPacket, and declaredClasses adds the expected
 * reply class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SETNEW,1
 */
public class MtkPacket47 extends MtkPacket
{
	public MtkPacket47(String text)
	{
		super(text);
	}

	public MtkPacket47(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket47(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket47(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SETNEW,1, parsed as RetSetNewPacket1.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetNewPacket1.class);
	}
}
