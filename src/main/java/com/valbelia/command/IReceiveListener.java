package com.valbelia.command;

/**
 * Receives what KCTBluetoothCommand decodes from a watch packet: the data type, whether the
 * packet decoded, and its values.
 */
public interface IReceiveListener
{
	void onReceive(int type, boolean success, Object[] objects);
}
