package com.valbelia.bluetooth.bean;

/**
 * One dial of the vendor's catalogue for the connected watch's panel. Its files are fetched by
 * dial id, so the catalogue gives no preview or file URL.
 */
public class CustomClockDialItem
{
	public final int dialId;
	public final String name;
	public final String features;
	public final int width;
	public final int height;
	public final long dialFileSize;
	public final boolean isCircle;
	public final boolean supportChangeBackground;
	public final String previewUrl = null;
	public final String dialUrl = null;

	public CustomClockDialItem(int dialId, String name, String features, int width, int height, long dialFileSize, boolean isCircle,
			boolean supportChangeBackground)
	{
		this.dialId = dialId;
		this.name = name;
		this.features = features;
		this.width = width;
		this.height = height;
		this.dialFileSize = dialFileSize;
		this.isCircle = isCircle;
		this.supportChangeBackground = supportChangeBackground;
	}
}
