package com.valbelia.bluetooth.bean;

/**
 * The dial the watch shows now (-1: none known) and whether its background can be changed.
 */
public class CustomClockDialStatus
{
	public final int dialId;
	public final boolean supportChangeBackground;

	public CustomClockDialStatus()
	{
		this(-1, false);
	}

	public CustomClockDialStatus(int dialId, boolean supportChangeBackground)
	{
		this.dialId = dialId;
		this.supportChangeBackground = supportChangeBackground;
	}
}
