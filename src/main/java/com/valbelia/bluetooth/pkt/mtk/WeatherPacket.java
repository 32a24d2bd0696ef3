package com.valbelia.bluetooth.pkt.mtk;

/**
 * A body starting with "WEATHER;". PacketFactory matches it by prefix, before the comma split, so
 * its fields are the body split on ';' (limit -1 keeps empty trailing fields).
 */
public class WeatherPacket extends MtkPacket
{
	public WeatherPacket(byte[] bytes, String command)
	{
		super(bytes, command, command.split(";", -1));
	}
}
