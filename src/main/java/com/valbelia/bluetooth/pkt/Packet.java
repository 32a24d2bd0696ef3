package com.valbelia.bluetooth.pkt;

/**
 * One unit of the watch protocols: the bytes that go over the link, plus what a request needs to
 * know about it (does it wait for a reply, how long, which reply belongs to it). The MTK text
 * packets and the FunDo binary frames derive from it.
 */
public class Packet
{
	protected final byte[] data;

	/**
	 * Cache for expectsResponse; null until a subclass has worked it out.
	 */
	protected Boolean responseExpected;

	public Packet(byte[] data)
	{
		this.data = data != null ? data : new byte[0];
	}

	/**
	 * The bytes as they go on the link.
	 */
	public byte[] getData()
	{
		return data;
	}

	public byte[] toBytes()
	{
		return getData();
	}

	public boolean isEmpty()
	{
		return getData().length == 0;
	}

	public boolean expectsResponse()
	{
		return false;
	}

	/**
	 * How long (ms) a request with this packet waits for its reply; null leaves it to the request.
	 */
	public Long getLength()
	{
		return null;
	}

	public Long timeout()
	{
		return getLength();
	}

	public Long getTimeout()
	{
		return timeout();
	}

	public Long getDefaultTimeout()
	{
		return timeout();
	}

	/**
	 * Whether packet answers this one.
	 */
	public boolean matches(Packet packet)
	{
		return false;
	}

	/**
	 * For a received packet: more packets of the same reply follow.
	 */
	public boolean hasMorePackets()
	{
		return false;
	}

	/**
	 * For a request: its reply may come in several packets.
	 */
	public boolean isMultiPacket()
	{
		return false;
	}

	/**
	 * Bytes from the link become a FunDo frame when they parse as one, else a Raw packet.
	 */
	public static class Parser
	{
		public static Packet parse(byte[] data)
		{
			try
			{
				return FunDo.Command.FunDoPacketBuilder.parse(data);
			}
			catch (Exception e)
			{
				return Raw.of(data, false);
			}
		}
	}

	/**
	 * Bytes sent as they are. A long packet waits for one reply of any kind.
	 */
	public static class Raw extends Packet
	{
		private final boolean longPacket;

		private Raw(byte[] data, boolean longPacket)
		{
			super(data);
			this.longPacket = longPacket;
		}

		public static Raw of(byte[] data, boolean longPacket)
		{
			return new Raw(data, longPacket);
		}

		@Override
		public boolean expectsResponse()
		{
			return longPacket;
		}

		@Override
		public boolean matches(Packet packet)
		{
			return longPacket;
		}
	}
}
