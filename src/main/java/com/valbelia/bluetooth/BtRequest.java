/*
 * Wraps an MtkPacket as a Command that a BtConnection can send, and tracks the request's
 * connection, state, timestamp, timeout and reply packets. The state and connection fields are
 * read and written under the request's own monitor. When the state really changes and a connection
 * is attached, that connection is asked to reorder the request. Callback2 turns the generic
 * CommandListener events into typed BtConnection/BtRequest hooks with empty defaults, so a
 * subclass overrides only the events it needs.
 */
package com.valbelia.bluetooth;

import ble.sdk.core.Command;
import ble.response.CommandSender;

import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.pkt.mtk.MtkPacket;

import java.util.List;

public class BtRequest extends Command
{
	/**
	 * Guarded by this request's monitor; setConnection writes it, and getConnection, setState and
	 * cancel read it.
	 */
	private BtConnection connection;
	/**
	 * Fixed at construction; requestPacket, responsePacket and pendingPacket are separate public
	 * fields that nothing in this class assigns.
	 */
	public final MtkPacket packet;
	public MtkPacket requestPacket;
	public MtkPacket responsePacket;
	public Runnable timeoutTask;

	public Long timeout;
	private long timestamp;

	private int state;

	public MtkPacket pendingPacket;

	/**
	 * Each hook forwards only when the sender is null or a BtConnection and the command is null or
	 * a BtRequest, so overrides may receive null arguments; events carrying any other types are
	 * dropped silently.
	 */
	public abstract static class Callback2 implements CommandListener
	{
		@Override
		public void onCommandSent(CommandSender sender, Command command)
		{
			if ((sender == null || sender instanceof BtConnection)
					&& (command == null || command instanceof BtRequest))
			{
				onSent((BtConnection) sender, (BtRequest) command);
			}
		}

		@Override
		public void onCommandPacket(CommandSender sender, Command command, Packet packet)
		{
			if ((sender == null || sender instanceof BtConnection)
					&& (command == null || command instanceof BtRequest))
			{
				onResponse((BtConnection) sender, (BtRequest) command, packet);
			}
		}

		@Override
		public void onCommandError(CommandSender sender, Command command, Throwable error)
		{
			if ((sender == null || sender instanceof BtConnection)
					&& (command == null || command instanceof BtRequest))
			{
				onFailure((BtConnection) sender, (BtRequest) command, error);
			}
		}

		@Override
		public void onCommandResponses(CommandSender sender, Command command, List<Packet> packets)
		{
			if ((sender == null || sender instanceof BtConnection)
					&& (command == null || command instanceof BtRequest))
			{
				onDone((BtConnection) sender, (BtRequest) command, packets);
			}
		}

		@Override
		public void onCommandTimeout(CommandSender sender, Command command, boolean retrying)
		{
			if ((sender == null || sender instanceof BtConnection)
					&& (command == null || command instanceof BtRequest))
			{
				onTimeout((BtConnection) sender, (BtRequest) command, retrying);
			}
		}

		public void onSent(BtConnection connection, BtRequest request)
		{

		}

		public void onResponse(BtConnection connection, BtRequest request, Packet packet)
		{

		}

		/**
		 * Unlike the other hooks this takes the base types, even though onCommandError has already
		 * checked them.
		 */
		public void onFailure(CommandSender connection, Command request, Throwable error)
		{

		}

		public void onDone(BtConnection connection, BtRequest request, List<Packet> packets)
		{

		}

		public void onTimeout(BtConnection connection, BtRequest request, boolean retrying)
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

	/**
	 * The compare and the assignment both happen under the lock, so setting the same value again
	 * does nothing; reorder is called after the lock is released, and only when the value changed
	 * and a connection was attached at that moment.
	 */
	@Override
	public void setState(int state)
	{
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
			connection.reorder(this);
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

	public void setCallback(CommandListener callback)
	{
		// Stores into the listener field inherited from Command, which getCallback returns.
		this.commandListener = callback;
	}

	/**
	 * A request with no attached connection has nothing to cancel, so this returns quietly.
	 */
	public void cancel()
	{
		BtConnection connection = getConnection();
		if (connection == null)
			return;
		connection.cancel(this);
	}

	public CommandListener getCallback()
	{
		return commandListener;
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
