package ble.response.model;

/**
 * Reply 19 of group 1: who the device is and its firmware version ("a.b.c.d"; null when the reply
 * is too short to carry it).
 */
public class DeviceInfoResponse
{
	public final int id;
	public final int type;
	public final int features;
	public final String firmwareVersion;

	public DeviceInfoResponse(int id, int type, int features, String firmwareVersion)
	{
		this.id = id;
		this.type = type;
		this.features = features;
		this.firmwareVersion = firmwareVersion;
	}

	@Override
	public String toString()
	{
		return "DeviceInfoResponse{id=" + id + ", type=" + type + ", features=" + features + ", firmwareVersion=" + firmwareVersion + "}";
	}
}
