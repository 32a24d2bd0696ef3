package app.bluetooth.command;

/**
 * Gives up a connection attempt that has not reached STATE_CONNECTED in time.
 */
public class ConnectTimeoutTask implements Runnable
{
	private final BleBluetooth bluetooth;

	public ConnectTimeoutTask(BleBluetooth bluetooth)
	{
		this.bluetooth = bluetooth;
	}

	@Override
	public void run()
	{
		bluetooth.connectTimeoutTask = null;
		if (bluetooth.connectState != BleBluetooth.STATE_CONNECTED)
			bluetooth.disconnect();
	}
}
