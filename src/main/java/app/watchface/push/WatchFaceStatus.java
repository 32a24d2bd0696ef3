package app.watchface.push;

/**
 * The face the watch shows now (-1: not known) and whether its background can be changed.
 */
public class WatchFaceStatus
{
	public final int faceId;
	public final boolean supportBackground;

	public WatchFaceStatus()
	{
		this(-1, false);
	}

	public WatchFaceStatus(int faceId, boolean supportBackground)
	{
		this.faceId = faceId;
		this.supportBackground = supportBackground;
	}
}
