package ble.request;

/**
 * A timed request that waits for a value of type T.
 */
public abstract class BaseRequest<T> extends SleepSubscriber
{
	public BaseRequest(Options options)
	{
		super(options);
	}
}
