package ble.sdk.core;

import ble.response.CommandSender;

import com.valbelia.bluetooth.pkt.Packet;

import java.util.List;

/**
 * A request sent over a link (a BLE LeDeviceConnection or the MTK BtConnection), with its
 * progress (commandState) and its listener.
 */
public abstract class Command
{
	public enum CommandState
	{
		INIT,
		SENT,
		END
	}

	/**
	 * Events of one command, each with the connection that runs it.
	 */
	public interface CommandListener
	{
		void onCommandSent(CommandSender connection, Command request);

		void onCommandPacket(CommandSender connection, Command request, Packet packet);

		void onCommandError(CommandSender connection, Command request, Throwable throwable);

		void onCommandResponses(CommandSender connection, Command request, List<Packet> packets);

		/**
		 * Told before each try; retrying is true from the second try on.
		 */
		void onCommandTimeout(CommandSender connection, Command request, boolean retrying);
	}

	public volatile CommandState commandState = CommandState.INIT;

	protected CommandListener commandListener;

	/**
	 * False: a failed try is not repeated.
	 */
	protected boolean ackEnabled = true;

	/**
	 * How many times a failed try is repeated.
	 */
	protected int maxAttempts = 3;

	/**
	 * True: the listener is called on the main looper instead of the connection's work looper.
	 */
	protected boolean mainDelivery;

	/**
	 * Sets the queue priority: a larger state is sent first.
	 */
	public abstract void setState(int state);

	public CommandListener getCallback()
	{
		return commandListener;
	}

	public boolean isRetryDisabled()
	{
		return !ackEnabled;
	}

	public int getMaxAttempts()
	{
		return maxAttempts;
	}

	public boolean isWorkDelivery()
	{
		return mainDelivery;
	}

	public void setMainDelivery(boolean mainDelivery)
	{
		this.mainDelivery = mainDelivery;
	}
}
