package ble.request;

/**
 * A request of a given kind; callback is the queue it was last given to, defaultCallback the
 * first one.
 */
public abstract class Request extends vendor.ble.gatt.manager.BaseRequest
{
	public final Options options;
	public Notifier callback;
	public Notifier defaultCallback;

	public Request(Options options)
	{
		this.options = options;
	}

	public abstract Request setNotifier(Notifier listener);
}
