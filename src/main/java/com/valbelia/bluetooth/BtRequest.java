package com.valbelia.bluetooth;

import ble.response.Command;
import ble.response.CommandSender;

import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.pkt.mtk.MtkPacket;

import java.util.List;

/**
 * A Command that carries one MtkPacket and is sent through a BtConnection. The connection is told
 * whenever the request's state changes.
 */
public class BtRequest extends Command
{
	private BtConnection connection;
	public final MtkPacket packet;
	public MtkPacket requestPacket;
	public MtkPacket responsePacket;
	public Runnable timeoutTask;

	public Long timeout;
	private long timestamp;

	private int state;

	public MtkPacket pendingPacket;

	/**
	 * Adapts CommandListener to typed overloads. A call is forwarded only if sender is null or a
	 * BtConnection and command is null or a BtRequest. Any other types are dropped without notice.
	 */
	public abstract static class Callback2 implements CommandListener
	{
		@Override
		public void onSent(CommandSender sender, Command command)
		{
			if ((sender == null || sender instanceof BtConnection)
					&& (command == null || command instanceof BtRequest))
			{
				onSent((BtConnection) sender, (BtRequest) command);
			}
		}

		@Override
		public void onResponse(CommandSender sender, Command command, Packet packet)
		{
			if ((sender == null || sender instanceof BtConnection)
					&& (command == null || command instanceof BtRequest))
			{
				onResponse((BtConnection) sender, (BtRequest) command, packet);
			}
		}

		@Override
		public void onError(CommandSender sender, Command command, Throwable error)
		{
			if ((sender == null || sender instanceof BtConnection)
					&& (command == null || command instanceof BtRequest))
			{
				onError((BtConnection) sender, (BtRequest) command, error);
			}
		}

		@Override
		public void onResponses(CommandSender sender, Command command, List<Packet> packets)
		{
			if ((sender == null || sender instanceof BtConnection)
					&& (command == null || command instanceof BtRequest))
			{
				onResponses((BtConnection) sender, (BtRequest) command, packets);
			}
		}

		@Override
		public void onComplete(CommandSender sender, Command command, boolean succeed)
		{
			if ((sender == null || sender instanceof BtConnection)
					&& (command == null || command instanceof BtRequest))
			{
				onComplete((BtConnection) sender, (BtRequest) command, succeed);
			}
		}

		public void onSent(BtConnection connection, BtRequest request)
		{

		}

		public void onResponse(BtConnection connection, BtRequest request, Packet packet)
		{

		}

		public void onError(BtConnection connection, BtRequest request, Throwable error)
		{

		}

		public void onResponses(BtConnection connection, BtRequest request, List<Packet> packets)
		{

		}

		public void onComplete(BtConnection connection, BtRequest request, boolean succeed)
		{

		}
	}

	public BtRequest(MtkPacket packet)
	{
		super();

		this.packet = packet;
	}

	public BtRequest(String text)
	{
		this(((MtkPacket.PacketFactory) null).parseText(text));
	}

	public BtRequest(byte[] data)
	{
		this(((MtkPacket.PacketFactory) null).parseBytes(data));
	}

	@Override
	public void setState(int state)
	{
		// The connection is read under the lock, but onRequestStateChanged runs after the lock is
		// released. Setting the same state again notifies nobody. With no connection, the state
		// still changes.
		BtConnection connection = null;

		synchronized (this)
		{
			if (state != this.state)
			{
				this.state = state;
				connection = this.connection;
			}
		}

		if (connection != null)
			connection.onRequestStateChanged(this);
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public void setConnection(BtConnection connection)
	{
		synchronized (this)
		{
			this.connection = connection;
		}
	}

	public void setCallback(Callback2 callback)
	{
		// Stores into the callback field inherited from Command, which getCallback returns.
		this.callback = callback;
	}

	@Override
	public void cancel()
	{
		// A request that was never attached to a connection cannot be cancelled, so this returns
		// quietly.
		BtConnection connection = getConnection();
		if (connection == null)
			return;
		connection.cancelRequest(this);
	}

	public CommandListener getCallback()
	{
		return callback;
	}

	public BtConnection getConnection()
	{
		synchronized (this)
		{
			return this.connection;
		}
	}

	public int getState()
	{
		synchronized (this)
		{
			return state;
		}
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public MtkPacket getPendingPacket()
	{
		return pendingPacket;
	}
}
