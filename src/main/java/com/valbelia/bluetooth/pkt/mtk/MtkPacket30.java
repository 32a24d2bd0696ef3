/*
 * Packet type for one command: the four constructors hand the text, or the raw bytes with an
 * optional command and split fields, unchanged to MtkPacket, and declaredClasses adds the expected
 * reply class.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * SET,35
 */
public class MtkPacket30 extends MtkPacket
{
	public MtkPacket30(String text)
	{
		super(text);
	}

	public MtkPacket30(byte[] bytes)
	{
		super(bytes);
	}

	public MtkPacket30(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public MtkPacket30(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	/**
	 * The device answers with RET,SET,35, parsed as RetSetPacket35.
	 */
	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(RetSetPacket35.class);
	}
}
