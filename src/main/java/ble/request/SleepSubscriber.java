package ble.request;

/**
 * A request that can time out.
 */
public abstract class SleepSubscriber extends Request
{
	public SleepSubscriber(Options options)
	{
		super(options);
	}

	public abstract SleepSubscriber setSubscriberNotifier(Notifier listener);
}
