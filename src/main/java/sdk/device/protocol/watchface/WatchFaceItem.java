/*
 * Immutable description of one watch face: its id, name, preview and dial URLs, width and height,
 * whether it is round, and the dial file's size. The constructor only copies its eight arguments
 * into final fields.
 */
package sdk.device.protocol.watchface;

/**
 * A watch face offered for the connected watch.
 */
public class WatchFaceItem
{
	public final int dialId;
	public final String name;
	public final String previewUrl;
	public final int width;
	public final int height;
	public final long dialFileSize;
	public final boolean isCircle;
	public final String dialUrl;

	public WatchFaceItem(int dialId, String name, String previewUrl, int width, int height, long dialFileSize, boolean isCircle, String dialUrl)
	{
		this.dialId = dialId;
		this.name = name;
		this.previewUrl = previewUrl;
		this.width = width;
		this.height = height;
		this.dialFileSize = dialFileSize;
		this.isCircle = isCircle;
		this.dialUrl = dialUrl;
	}
}
