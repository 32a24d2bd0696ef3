package ble.response.model;

/**
 * What a pushed background must fit (query sub command 3): size, colour mode and the largest file.
 */
public class DialTimeResponse
{
	public final int width;
	public final int height;
	public final int freeSpace;
	public final int colorMode;
	public final long maxSize;

	public DialTimeResponse(int width, int height, int freeSpace, int colorMode, long maxSize)
	{
		this.width = width;
		this.height = height;
		this.freeSpace = freeSpace;
		this.colorMode = colorMode;
		this.maxSize = maxSize;
	}

	@Override
	public String toString()
	{
		return "DialTimeResponse{" + width + "x" + height + ", colorMode=" + colorMode + ", maxSize=" + maxSize + "}";
	}
}
