/*
 * Built for RET,GET,20 bodies. It pairs with GetPacket20 and reports a length of 0 when its fourth
 * and fifth fields are equal.
 */
package com.valbelia.bluetooth.pkt.mtk;

public class RetGetPacket20 extends MtkPacket
{
	public RetGetPacket20(String text)
	{
		super(text);
	}

	public RetGetPacket20(byte[] bytes)
	{
		super(bytes);
	}

	public RetGetPacket20(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public RetGetPacket20(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetPacket20.class);
	}

	@Override
	public Long getLength()
	{
		// Needs at least five fields: RET,GET,20,9,9 gives 0, while unequal values or a shorter
		// body use the base estimate.
		return fields.length > 4 && fields[3].equals(fields[4])
				? 0L
				: super.getLength();
	}
}
