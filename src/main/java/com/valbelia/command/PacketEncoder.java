package com.valbelia.command;

import app.util2.PacketUtils;

/**
 * The command part of a KCT BLE packet: command set, command and payload, laid out by
 * PacketUtils.packCommand.
 */
public class PacketEncoder
{
	public byte[] encode(byte commandSet, byte command, byte[] data)
	{
		return PacketUtils.packCommand(commandSet, command, data != null ? data : new byte[0]);
	}
}
