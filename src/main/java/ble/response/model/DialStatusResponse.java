package ble.response.model;

/**
 * Watch face status (query sub command 0): what the device supports and the watch face shown now.
 */
public class DialStatusResponse
{
	public final boolean syncDiscovery;
	public final boolean supportsBackground;
	public final boolean supportsFace;
	public final int currentId;

	public DialStatusResponse(boolean syncDiscovery, boolean supportsBackground, boolean supportsFace, int currentId)
	{
		this.syncDiscovery = syncDiscovery;
		this.supportsBackground = supportsBackground;
		this.supportsFace = supportsFace;
		this.currentId = currentId;
	}

	@Override
	public String toString()
	{
		return "DialStatusResponse{background=" + supportsBackground + ", face=" + supportsFace + ", currentId=" + currentId + "}";
	}
}
