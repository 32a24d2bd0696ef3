/*
 * Built for PS,RET bodies. With no declaredClasses override it lists no classes, so it expects no
 * response and matches nothing.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * PS,RET
 */
public class PsRetPacket extends MtkPacket
{
	public PsRetPacket(String text)
	{
		super(text);
	}

	public PsRetPacket(byte[] bytes)
	{
		super(bytes);
	}

	public PsRetPacket(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public PsRetPacket(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}
}
