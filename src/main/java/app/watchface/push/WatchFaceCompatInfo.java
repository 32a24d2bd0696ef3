package app.watchface.push;

/**
 * What watch faces the connected watch takes: the compat version of its panel (-1: unknown),
 * whether it has a custom panel, the face size, whether the screen is round, and either whether
 * it takes backgrounds (KCT LE watches) or the raw compat reply (MTK watches).
 */
public class WatchFaceCompatInfo
{
	public final int compatVersion;
	public final boolean panelType;
	public final int maxWidth;
	public final int maxHeight;
	public final boolean circle;
	public final boolean supportBackground;
	public final byte[] raw;

	public WatchFaceCompatInfo(int compatVersion)
	{
		this(compatVersion, false, 0, 0, false, false, null);
	}

	public WatchFaceCompatInfo(int compatVersion, boolean panelType, int maxWidth, int maxHeight, boolean circle, boolean supportBackground)
	{
		this(compatVersion, panelType, maxWidth, maxHeight, circle, supportBackground, null);
	}

	public WatchFaceCompatInfo(int compatVersion, boolean panelType, Integer maxWidth, Integer maxHeight, Boolean circle, byte[] raw)
	{
		this(compatVersion, panelType, maxWidth, maxHeight, circle != null && circle, false, raw);
	}

	private WatchFaceCompatInfo(int compatVersion, boolean panelType, int maxWidth, int maxHeight, boolean circle, boolean supportBackground,
			byte[] raw)
	{
		this.compatVersion = compatVersion;
		this.panelType = panelType;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.circle = circle;
		this.supportBackground = supportBackground;
		this.raw = raw;
	}
}
