/*
 * Built for RET,GET,18 bodies. It pairs with GetPacket18 and compares the fifth and sixth fields
 * to decide its length.
 */
package com.valbelia.bluetooth.pkt.mtk;

/**
 * RET,GET,18
 */
public class RetGetPacket18 extends MtkPacket
{
	public RetGetPacket18(String text)
	{
		super(text);
	}

	public RetGetPacket18(byte[] bytes)
	{
		super(bytes);
	}

	public RetGetPacket18(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public RetGetPacket18(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetPacket18.class);
	}

	@Override
	public Long getLength()
	{
		// Returns 0 when there are more than five fields and fields 4 and 5 are equal, as in
		// RET,GET,18,a,3,3, and also for five or fewer fields. Only bodies like RET,GET,18,a,3,4
		// use the base estimate.
		return fields.length > 5
				? fields[4].equals(fields[5])
				? 0L
				: super.getLength()
				: 0L;
	}
}
