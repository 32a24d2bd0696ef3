/*
 * Packet type for one command: the four constructors hand the text, or the raw bytes with an
 * optional command and split fields, unchanged to MtkPacket, and declaredClasses adds the expected
 * reply class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,21
 */
public class MtkPacket19 extends MtkPacket
{
	public MtkPacket19(String text)
	{
		super(text);
	}

	public MtkPacket19(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket19(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket19(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,21, parsed as RetSetPacket21.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket21.class);
	}
}
