package com.valbelia.bluetooth.pkt;

import com.valbelia.bluetooth.utils.bytes.ByteReader;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The FunDo binary protocol over BLE, framed as app.util2.PacketUtils frames it: an 8-byte frame
 * header, a 5-byte command header and the payload.
 *
 * <pre>
 * [0]     0xBA, the frame mark
 * [1]     control: 0x20, plus 0x01 when more packets of this message follow and 0x02 on the last
 *         packet of a split message
 * [2..3]  body length (command header + payload), big endian
 * [4..5]  CRC-8 of the body in [5] ([4] = 0); both 0 for bodies over 200 bytes
 * [6..7]  sequence number, big endian; a reply carries the sequence number of its request
 * [8]     group
 * [9]     sub code
 * [10]    code (command id); a reply usually has the request's code + 1
 * [11]    flag; 0x01: the reply may come in several packets
 * [12]    payload length, low byte
 * [13..]  payload
 * </pre>
 *
 * A frame may be longer than one BLE write or notification; {@link Command.PacketParser}
 * reassembles received ones. The group decides the message class a frame parses into.
 */
public final class FunDo
{
	public static final int MARK = 0xBA;
	public static final int HEADER_SIZE = 13;

	public static final int GROUP_MESSAGE = 1;
	public static final int GROUP_NOTIFICATION = 6;
	public static final int GROUP_FLASH = 20;
	public static final int GROUP_DIAL = 22;
	public static final int GROUP_CONTROL = 253;
	public static final int GROUP_HANDSHAKE = 255;

	private static final int CONTROL = 0x20;
	private static final int BIT_MORE = 0x01;
	private static final int BIT_LAST = 0x02;
	private static final int FLAG_MULTI_PACKET = 0x01;

	private static final AtomicInteger SEQUENCE = new AtomicInteger();

	private FunDo()
	{
	}

	/**
	 * A FunDo frame as requests see it; {@link Command} is the one kind there is.
	 */
	public abstract static class FunDoPacket extends Packet
	{
		FunDoPacket()
		{
			super(null);
		}

		public abstract static class Builder
		{
			public abstract Command build();
		}
	}

	/**
	 * One FunDo message. The typed subclasses below only tell the groups apart.
	 */
	public static class Command extends FunDoPacket
	{
		int group;
		int code;
		int subCode;
		int seq;
		int flag;
		boolean more;
		boolean last;
		byte[] payload = new byte[0];
		/**
		 * Payload length given by the header; more than payload.length while a frame is still
		 * arriving.
		 */
		int expectedLength;
		private List<byte[]> responses;

		public Command()
		{
		}

		public static Builder builder()
		{
			return new Builder(0);
		}

		public int getGroup()
		{
			return group;
		}

		public int getCode()
		{
			return code;
		}

		public int getCommand()
		{
			return code;
		}

		public int getCommandId()
		{
			return code;
		}

		public int getSubCode()
		{
			return subCode;
		}

		public int getSeq()
		{
			return seq;
		}

		public int getFlag()
		{
			return flag;
		}

		/**
		 * The control byte without the more and last bits.
		 */
		public int getExtra()
		{
			return CONTROL;
		}

		public byte[] getPayload()
		{
			return payload;
		}

		public byte[] getParameters()
		{
			return payload;
		}

		public int getExpectedLength()
		{
			return expectedLength;
		}

		/**
		 * Appends bytes that arrived after the header packet.
		 */
		public void addPayload(byte[] bytes)
		{
			if (bytes == null || bytes.length == 0)
				return;
			byte[] joined = Arrays.copyOf(payload, payload.length + bytes.length);
			System.arraycopy(bytes, 0, joined, payload.length, bytes.length);
			payload = joined;
		}

		/**
		 * The payload pieces of a reply that did not arrive whole.
		 */
		public void setResponses(List<byte[]> responses)
		{
			this.responses = responses;
		}

		public List<byte[]> getResponses()
		{
			return responses;
		}

		@Override
		public boolean hasMorePackets()
		{
			return more;
		}

		@Override
		public boolean isMultiPacket()
		{
			return (flag & FLAG_MULTI_PACKET) != 0;
		}

		/**
		 * A reply belongs to this request when it has the same group and sequence number.
		 */
		@Override
		public boolean matches(Packet packet)
		{
			if (!(packet instanceof Command))
				return false;
			Command other = (Command) packet;
			return other.group == group && other.seq == seq;
		}

		/**
		 * The whole frame, header and payload.
		 */
		@Override
		public byte[] getData()
		{
			int body = 5 + payload.length;
			byte[] frame = new byte[HEADER_SIZE + payload.length];
			frame[0] = (byte) MARK;
			frame[1] = (byte) (CONTROL | (more ? BIT_MORE : 0) | (last ? BIT_LAST : 0));
			putShort(frame, 2, body);
			putShort(frame, 6, seq);
			frame[8] = (byte) group;
			frame[9] = (byte) subCode;
			frame[10] = (byte) code;
			frame[11] = (byte) flag;
			frame[12] = (byte) payload.length;
			System.arraycopy(payload, 0, frame, HEADER_SIZE, payload.length);
			if (body <= 200)
				frame[5] = (byte) crc8(frame, 8, body);
			return frame;
		}

		@Override
		public String toString()
		{
			return String.format("%s[group=%d code=%d sub=%d seq=%d len=%d]", getClass().getSimpleName(), group, code, subCode, seq, payload.length);
		}

		/**
		 * Builds a message; without setSeq each build takes the next sequence number, so a resent
		 * message gets a new one.
		 */
		public static class Builder extends FunDoPacket.Builder
		{
			private int group;
			private int code;
			private int subCode;
			private Integer seq;
			private int flag;
			private boolean more;
			private boolean last;
			private byte[] payload;

			Builder(int group)
			{
				this.group = group;
			}

			public Builder setGroup(int group)
			{
				this.group = group;
				return this;
			}

			public Builder setCode(int code)
			{
				this.code = code;
				return this;
			}

			public Builder setCommand(int code)
			{
				return setCode(code);
			}

			public Builder setSubCode(int subCode)
			{
				this.subCode = subCode;
				return this;
			}

			public Builder setSeq(int seq)
			{
				this.seq = seq;
				return this;
			}

			public Builder setFlag(int flag)
			{
				this.flag = flag;
				return this;
			}

			/**
			 * The control byte is fixed; kept so a split packet can copy it from the original.
			 */
			public Builder setExtra(int extra)
			{
				return this;
			}

			public Builder setMore(boolean more)
			{
				this.more = more;
				return this;
			}

			public Builder setLast(boolean last)
			{
				this.last = last;
				return this;
			}

			public Builder setPayload(byte[] payload)
			{
				this.payload = payload;
				return this;
			}

			@Override
			public Command build()
			{
				Command command = newCommand(group);
				command.group = group;
				command.code = code;
				command.subCode = subCode;
				command.seq = seq != null ? seq : SEQUENCE.incrementAndGet() & 0xFFFF;
				command.flag = flag;
				command.more = more;
				command.last = last;
				command.payload = payload != null ? payload.clone() : new byte[0];
				command.expectedLength = command.payload.length;
				return command;
			}
		}

		/**
		 * Reads frames.
		 */
		public static class FunDoPacketBuilder
		{
			public static Command parse(byte[] data)
			{
				return parse(data, false);
			}

			/**
			 * Strict parsing wants the whole frame with a matching checksum; otherwise a frame
			 * whose payload has not fully arrived yet parses too, with the bytes there are.
			 */
			public static Command parse(byte[] data, boolean strict)
			{
				if (data == null || data.length < HEADER_SIZE || (data[0] & 0xFF) != MARK)
					throw new IllegalArgumentException("not a FunDo frame");
				int length = getShort(data, 2) - 5;
				int available = Math.max(0, Math.min(length, data.length - HEADER_SIZE));
				Command command = newCommand(data[8] & 0xFF);
				command.more = (data[1] & BIT_MORE) != 0;
				command.last = (data[1] & BIT_LAST) != 0;
				command.expectedLength = length;
				command.seq = getShort(data, 6);
				command.group = data[8] & 0xFF;
				command.subCode = data[9] & 0xFF;
				command.code = data[10] & 0xFF;
				command.flag = data[11] & 0xFF;
				command.payload = Arrays.copyOfRange(data, HEADER_SIZE, HEADER_SIZE + available);
				if (strict && (length < 0 || available < length
						|| length + 5 <= 200 && crc8(data, 8, length + 5) != (data[5] & 0xFF)))
					throw new IllegalArgumentException("incomplete or corrupt FunDo frame");
				return command;
			}
		}

		/**
		 * Reassembles received bytes into frames. Bytes that do not start a frame come back as
		 * unparsed; a frame that has not fully arrived stays pending until more bytes come.
		 */
		public static class PacketParser
		{
			private byte[] buffer = new byte[0];
			private Command pending;

			public static class ParsedFrame
			{
				/**
				 * A frame that arrived whole within the bytes given.
				 */
				public final Command primary;
				/**
				 * A frame that was pending and is now complete.
				 */
				public final Command secondary;
				/**
				 * Bytes that are no frame.
				 */
				public final byte[] unparsed;

				ParsedFrame(Command primary, Command secondary, byte[] unparsed)
				{
					this.primary = primary;
					this.secondary = secondary;
					this.unparsed = unparsed;
				}
			}

			/**
			 * Adds data (null adds nothing) and returns the next result, or null when no complete
			 * frame and no stray bytes are buffered.
			 */
			public ParsedFrame parseFrame(byte[] data)
			{
				if (data != null && data.length > 0)
				{
					byte[] joined = Arrays.copyOf(buffer, buffer.length + data.length);
					System.arraycopy(data, 0, joined, buffer.length, data.length);
					buffer = joined;
				}
				if (buffer.length == 0)
				{
					pending = null;
					return null;
				}
				// a frame whose length can't hold its header is skipped as unparsed bytes, as bytes before a mark are
				boolean lengthTooShort = buffer.length >= HEADER_SIZE && 8 + getShort(buffer, 2) < HEADER_SIZE;
				if ((buffer[0] & 0xFF) != MARK || lengthTooShort)
				{
					int next = 1;
					while (next < buffer.length && (buffer[next] & 0xFF) != MARK)
						next++;
					byte[] unparsed = Arrays.copyOf(buffer, next);
					buffer = Arrays.copyOfRange(buffer, next, buffer.length);
					pending = null;
					return new ParsedFrame(null, null, unparsed);
				}
				if (buffer.length < HEADER_SIZE)
					return null;
				int total = 8 + getShort(buffer, 2);
				if (buffer.length < total)
				{
					Command partial = FunDoPacketBuilder.parse(buffer);
					if (pending == null)
						pending = partial;
					else
						pending.payload = partial.payload;
					return null;
				}
				Command command = FunDoPacketBuilder.parse(Arrays.copyOf(buffer, total));
				buffer = Arrays.copyOfRange(buffer, total, buffer.length);
				boolean wasPending = pending != null;
				pending = null;
				return wasPending ? new ParsedFrame(null, command, null) : new ParsedFrame(command, null, null);
			}

			/**
			 * The frame that has started but not fully arrived, or null.
			 */
			public Command takePendingCommand()
			{
				return pending;
			}

			/**
			 * Gives up the pending frame: returns the payload bytes it has so far and drops them
			 * from the buffer. Null when nothing is pending.
			 */
			public byte[] nextPayload()
			{
				if (pending == null || buffer.length < HEADER_SIZE)
					return null;
				int available = Math.min(buffer.length, 8 + getShort(buffer, 2));
				byte[] payload = Arrays.copyOfRange(buffer, HEADER_SIZE, available);
				buffer = Arrays.copyOfRange(buffer, available, buffer.length);
				pending = null;
				return payload;
			}

			/**
			 * Bytes still buffered.
			 */
			public int getPendingSize()
			{
				return buffer.length;
			}

			public void reset()
			{
				buffer = new byte[0];
				pending = null;
			}
		}
	}

	/**
	 * Group 255: the encryption handshake. Code 0 sends the session key and token, the reply code
	 * 1 (or 0 when the device has no encryption) answers.
	 */
	public static class HandshakeCommand extends Command
	{
		public static Command.Builder newBuilder()
		{
			return new Command.Builder(GROUP_HANDSHAKE);
		}
	}

	/**
	 * Group 253: link control. The device's code 1 is answered with code 2.
	 */
	public static class ControlCommand extends Command
	{
		public static Command.Builder newBuilder()
		{
			return new Command.Builder(GROUP_CONTROL);
		}
	}

	/**
	 * Group 1: device messages; code 18 asks for the device info (reply 19), code 20 for the
	 * compatibility info (reply 21), code 85 for bonding (reply 86).
	 */
	public static class FunDoMessageBuilder extends Command
	{
		public static Command.Builder newBuilder()
		{
			return new Command.Builder(GROUP_MESSAGE);
		}
	}

	/**
	 * Group 6: notifications pushed to the watch.
	 */
	public static class FunDoMessageFactory extends Command
	{
		public static Command.Builder newBuilder()
		{
			return new Command.Builder(GROUP_NOTIFICATION);
		}
	}

	/**
	 * Group 22: watch faces. Queries use code 1 (reply 2), settings code 3 (reply 4); payload byte
	 * 1 is the sub command. A reply with the request's own code means unsupported.
	 */
	public static class CommandBuilder extends Command
	{
		public static CommandBuilder create()
		{
			CommandBuilder command = new CommandBuilder();
			command.group = GROUP_DIAL;
			command.seq = SEQUENCE.incrementAndGet() & 0xFFFF;
			return command;
		}

		public CommandBuilder setCommand(int code)
		{
			this.code = code;
			return this;
		}

		public CommandBuilder setPayload(byte[] payload)
		{
			this.payload = payload != null ? payload.clone() : new byte[0];
			this.expectedLength = this.payload.length;
			return this;
		}
	}

	/**
	 * Group 0x14: flash writes. Code 1 asks to write (reply code 2), code 3 carries data
	 * (acknowledged with code 4).
	 */
	public static class WriteFlashPacketBuilder extends Command
	{
		/**
		 * Payload, little endian: category (uint8), version (uint8), start offset (uint32),
		 * compress mode (uint8, 0xFF for none), compress block size (uint32), size (uint32), then
		 * the extra bytes. A null offset, block size or size is sent as 0.
		 */
		public static Command createRequireWrite(int category, int version, Long startOffset, Integer compressMode,
				Integer compressBlockSize, Long size, byte[] extra)
		{
			byte[] payload = new byte[15 + (extra != null ? extra.length : 0)];
			payload[0] = (byte) category;
			payload[1] = (byte) version;
			ByteReader.putUInt32(payload, 2, startOffset != null ? startOffset : 0);
			payload[6] = (byte) (compressMode != null ? compressMode : 0xFF);
			ByteReader.putUInt32(payload, 7, compressBlockSize != null ? compressBlockSize : 0);
			ByteReader.putUInt32(payload, 11, size != null ? size : 0);
			if (extra != null)
				System.arraycopy(extra, 0, payload, 15, extra.length);
			return new Command.Builder(GROUP_FLASH).setCode(1).setPayload(payload).build();
		}

		/**
		 * Payload, little endian: pack total (uint16), pack index (uint16), then the data; 13 + 4
		 * = 17 header bytes, within the 21 that the pusher keeps free.
		 */
		public static Command createWriteData(int packTotal, int packIdx, byte[] data, int offset, int length)
		{
			byte[] payload = new byte[4 + length];
			ByteReader.putUInt16(payload, 0, packTotal);
			ByteReader.putUInt16(payload, 2, packIdx);
			System.arraycopy(data, offset, payload, 4, length);
			return new Command.Builder(GROUP_FLASH).setCode(3).setPayload(payload).build();
		}
	}

	static Command newCommand(int group)
	{
		switch (group)
		{
			case GROUP_HANDSHAKE:
				return new HandshakeCommand();
			case GROUP_CONTROL:
				return new ControlCommand();
			case GROUP_MESSAGE:
				return new FunDoMessageBuilder();
			case GROUP_NOTIFICATION:
				return new FunDoMessageFactory();
			case GROUP_DIAL:
				return new CommandBuilder();
			case GROUP_FLASH:
				return new WriteFlashPacketBuilder();
			default:
				return new Command();
		}
	}

	/**
	 * CRC-8 as app.util2.PacketUtils computes it: reflected polynomial 0xB8, start value 0xFF.
	 */
	static int crc8(byte[] data, int offset, int length)
	{
		int crc = 0xFF;
		for (int i = offset; i < offset + length; i++)
		{
			crc ^= data[i] & 0xFF;
			for (int bit = 0; bit < 8; bit++)
				crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xB8 : crc >> 1;
		}
		return crc;
	}

	static int getShort(byte[] data, int offset)
	{
		return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
	}

	static void putShort(byte[] data, int offset, int value)
	{
		data[offset] = (byte) (value >> 8);
		data[offset + 1] = (byte) value;
	}
}
