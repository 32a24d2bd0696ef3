package ble.response.model;

/**
 * What a pushed watch face must fit (query sub command 2): screen size, slot size, colour mode and
 * the free space for faces; extra is the reply from byte 2 on.
 */
public class DialConfigResponse
{
	public final int width;
	public final int height;
	public final int maxTables;
	public final int maxSize;
	public final short colorMode;
	public final long freeSpace;
	public final byte[] extra;

	public DialConfigResponse(int width, int height, int maxTables, int maxSize, short colorMode, long freeSpace, byte[] extra)
	{
		this.width = width;
		this.height = height;
		this.maxTables = maxTables;
		this.maxSize = maxSize;
		this.colorMode = colorMode;
		this.freeSpace = freeSpace;
		this.extra = extra;
	}

	@Override
	public String toString()
	{
		return "DialConfigResponse{" + width + "x" + height + ", maxSize=" + maxSize + ", colorMode=" + colorMode + ", freeSpace=" + freeSpace + "}";
	}
}
