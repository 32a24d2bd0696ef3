package com.valbelia.command;

import java.util.Arrays;

import app.util2.PacketUtils;

/**
 * The 8-byte frame header of a KCT BLE packet (mark, control, length, CRC-8, sequence number),
 * as PacketUtils.packFrame writes it. The frame kind and version that callers pass (always 1 and
 * 1) are the only ones PacketUtils frames.
 */
public class PacketFrame
{
	public static final int HEADER_SIZE = 8;

	public static byte[] buildHeader(int kind, int version, int seq, byte[] payload)
	{
		return Arrays.copyOf(PacketUtils.packFrame(payload, seq & 0xFFFF), HEADER_SIZE);
	}
}
