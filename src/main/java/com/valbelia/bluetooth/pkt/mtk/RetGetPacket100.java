/*
 * Class the factory builds for RET,GET,100 bodies. With no overrides it expects no response and
 * matches nothing.
 */
package com.valbelia.bluetooth.pkt.mtk;

public class RetGetPacket100 extends MtkPacket
{
	public RetGetPacket100(String text)
	{
		super(text);
	}

	public RetGetPacket100(byte[] bytes)
	{
		super(bytes);
	}

	public RetGetPacket100(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public RetGetPacket100(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}
}
