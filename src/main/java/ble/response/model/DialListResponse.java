package ble.response.model;

import java.util.Arrays;

/**
 * Watch face ids on the device (query sub command 1): the built-in presets and the slots for
 * pushed faces (0 = empty slot).
 */
public class DialListResponse
{
	public final int[] presets;
	public final int[] dialIds;

	public DialListResponse(int[] presets, int[] dialIds)
	{
		this.presets = presets;
		this.dialIds = dialIds;
	}

	@Override
	public String toString()
	{
		return "DialListResponse{presets=" + Arrays.toString(presets) + ", dialIds=" + Arrays.toString(dialIds) + "}";
	}
}
