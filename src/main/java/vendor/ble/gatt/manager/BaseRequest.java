package vendor.ble.gatt.manager;

import ble.event.DeviceLostListener;
import ble.event.RssiListener;
import ble.event.TimeoutListener;
import ble.request.Notifier;

import vendor.ble.gatt.manager.callback.RequestStartListener;

/**
 * One GATT operation as a connection fills it in: the listeners for its start, success, failure
 * (with the GATT status) and for being invalid (the link was gone), and how long it may take.
 * queue runs it; pendingCallback is set once it was handed to the queue.
 */
public abstract class BaseRequest
{
	public Notifier queue;
	public Object pendingCallback;
	public long timeoutMillis;
	public RequestStartListener startListener;
	public DeviceLostListener doneListener;
	public RssiListener failListener;
	public TimeoutListener timeoutListener;
}
