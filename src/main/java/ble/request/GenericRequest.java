package ble.request;

/**
 * A request that completes with a value of type T.
 */
public abstract class GenericRequest<T> extends Request
{
	public GenericRequest(Options options)
	{
		super(options);
	}
}
