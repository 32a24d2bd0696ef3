package ble.request;

import vendor.ble.gatt.manager.BaseRequest;

/**
 * The queue of a connection that runs its requests one after the other.
 */
public interface Notifier
{
	void enqueue(BaseRequest request);
}
