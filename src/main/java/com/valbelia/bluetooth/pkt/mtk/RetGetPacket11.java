/*
 * Built for RET,GET,11 bodies. It pairs with GetCommand11Packet and reports a length of 0 when its
 * fourth and fifth fields are equal.
 */
package com.valbelia.bluetooth.pkt.mtk;

public class RetGetPacket11 extends MtkPacket
{
	public RetGetPacket11(String text)
	{
		super(text);
	}

	public RetGetPacket11(byte[] bytes)
	{
		super(bytes);
	}

	public RetGetPacket11(byte[] bytes, String command)
	{
		super(bytes, command);
	}

	public RetGetPacket11(byte[] bytes, String command, String[] fields)
	{
		super(bytes, command, fields);
	}

	@Override
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return classesOf(GetCommand11Packet.class);
	}

	@Override
	public Long getLength()
	{
		// Needs at least five fields: RET,GET,11,7,7 gives 0, while RET,GET,11,7,8 or a shorter
		// body uses the base size estimate.
		return fields.length > 4 && fields[3].equals(fields[4])
				? 0L
				: super.getLength();
	}
}
