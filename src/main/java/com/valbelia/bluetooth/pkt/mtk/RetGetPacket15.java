/*
 * Class the factory builds for RET,GET,15 bodies. With no overrides it expects no response and
 * matches nothing.
 */
package com.valbelia.bluetooth.pkt.mtk;

public class RetGetPacket15 extends MtkPacket
{
	public RetGetPacket15(String text)
	{
		super(text);
	}

	public RetGetPacket15(byte[] bytes)
	{
		super(bytes);
	}

	public RetGetPacket15(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public RetGetPacket15(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}
}
