/*
 * Class built for RET,3 bodies. With no overrides it expects no response and matches nothing.
 */
package com.valbelia.bluetooth.pkt.mtk;

public class RetPacket3 extends MtkPacket
{
	public RetPacket3(String text)
	{
		super(text);
	}

	public RetPacket3(byte[] bytes)
	{
		super(bytes);
	}

	public RetPacket3(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public RetPacket3(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}
}
