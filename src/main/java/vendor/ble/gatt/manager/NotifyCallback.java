package vendor.ble.gatt.manager;

import ble.event.DataReceivedListener;

/**
 * Where the notifications of one characteristic go.
 */
public class NotifyCallback
{
	public DataReceivedListener listener;
}
