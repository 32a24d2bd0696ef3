package com.valbelia.bluetooth.bean;

import com.valbelia.bluetooth.utils.HexUtil;

/**
 * What custom clock dials the connected watch takes: its panel (the firmware version "a.b.c.d" as
 * the number abcd; -1 when unknown), whether it takes custom dials and backgrounds, and the dial
 * size and colour format (the watch does not report a round screen). The dial catalogue is asked
 * for by panel and features.
 */
public class CustomClockDialCompatInfo
{
	public final String firmwareVersion;
	public final int panelId;
	public final boolean supportCustomDial;
	public final boolean supportBackground;
	public final int screenW;
	public final int screenH;
	public final boolean isCircleScreen = false;
	public final int format;

	public CustomClockDialCompatInfo()
	{
		this(null);
	}

	public CustomClockDialCompatInfo(String firmwareVersion)
	{
		this(firmwareVersion, false, false, 0, 0);
	}

	public CustomClockDialCompatInfo(String firmwareVersion, boolean supportCustomDial, boolean supportBackground, int screenW, int screenH)
	{
		this(firmwareVersion, supportCustomDial, supportBackground, screenW, screenH, 0);
	}

	public CustomClockDialCompatInfo(String firmwareVersion, boolean supportCustomDial, boolean supportBackground, int screenW, int screenH,
			int format)
	{
		this.firmwareVersion = firmwareVersion;
		int panel = -1;
		try
		{
			panel = Integer.parseInt(firmwareVersion.replace(".", ""));
		}
		catch (RuntimeException e)
		{
		}
		this.panelId = panel;
		this.supportCustomDial = supportCustomDial;
		this.supportBackground = supportBackground;
		this.screenW = screenW;
		this.screenH = screenH;
		this.format = format;
	}

	/**
	 * Hex of width and height (two bytes each, high first), round screen (1) and colour format.
	 */
	public String getFeatures()
	{
		return HexUtil.toHex(new byte[] { (byte) (screenW >> 8), (byte) screenW, (byte) (screenH >> 8), (byte) screenH,
				(byte) (isCircleScreen ? 1 : 0), (byte) format });
	}

	@Override
	public String toString()
	{
		return "CustomClockDialCompatInfo{panel=" + panelId + ", customDial=" + supportCustomDial + ", background=" + supportBackground + ", "
				+ screenW + "x" + screenH + ", format=" + format + "}";
	}
}
