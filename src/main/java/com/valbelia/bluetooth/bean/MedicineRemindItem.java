package com.valbelia.bluetooth.bean;

import java.util.Date;

/**
 * A medicine reminder: what to take, at which time of day, on which weekdays (bit 0 = Monday).
 */
public class MedicineRemindItem
{
	public final String medicine;
	public final Date timePoint;
	private final int repeat;

	public MedicineRemindItem(String medicine, Date timePoint, int repeat)
	{
		this.medicine = medicine;
		this.timePoint = timePoint;
		this.repeat = repeat;
	}

	public int getRepeat()
	{
		return repeat;
	}
}
