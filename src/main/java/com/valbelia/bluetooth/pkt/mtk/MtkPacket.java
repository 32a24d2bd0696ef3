/*
 * Base type for comma-separated text packets, plus the factory that turns received text or bytes
 * into the right subclass. Each packet keeps its bytes, the decoded text and that text split into
 * fields, converting between bytes and text with DeviceCharsets.CHARSET. A subclass names the
 * packet classes it pairs with through declaredClasses. That list is cached once per instance and
 * drives both matches and expectsResponse. PacketFactory strips an optional pedometer header,
 * walks a tree of maps keyed by the leading fields to choose the subclass, and falls back to a
 * plain MtkPacket.
 */
package com.valbelia.bluetooth.pkt.mtk;

import ble.response.DeviceCharsets;
import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.utils.Log;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class MtkPacket extends Packet
{
	/**
	 * The full 32-character prefix is two tag words and two zero fields, each followed by a space.
	 * parseBody strips it together with the length number after it.
	 */
	public static final String HEADER = "KCT_PEDOMETER kct_pedometer 0 0 ";

	/**
	 * Upper-case form of the 13-byte tag that opens HEADER; the next line holds the lower-case
	 * form.
	 */
	public static final byte[] TAG_BYTES = {'K', 'C', 'T', '_', 'P', 'E', 'D', 'O', 'M', 'E', 'T', 'E', 'R'};
	public static final byte[] LOWER_TAG_BYTES = {'k', 'c', 't', '_', 'p', 'e', 'd', 'o', 'm', 'e', 't', 'e', 'r'};
	/**
	 * The first 30 bytes of HEADER, ending after the first zero field. parseBody also accepts
	 * bodies that start with only this much.
	 */
	public static final byte[] HEADER_BYTES = {'K', 'C', 'T', '_', 'P', 'E', 'D', 'O', 'M', 'E', 'T', 'E', 'R', ' ', 'k', 'c', 't', '_',
			'p', 'e', 'd', 'o', 'm', 'e', 't', 'e', 'r', ' ', '0', ' '};
	/**
	 * Byte form of the whole 32-character HEADER, including both zero fields.
	 */
	public static final byte[] HEADER_ZERO_BYTES = {'K', 'C', 'T', '_', 'P', 'E', 'D', 'O', 'M', 'E', 'T', 'E', 'R', ' ', 'k', 'c', 't',
			'_', 'p', 'e', 'd', 'o', 'm', 'e', 't', 'e', 'r', ' ', '0', ' ', '0', ' '};

	/**
	 * The whole packet text after any header has been stripped, for example GET,0.
	 */
	public final String command;

	/**
	 * command split on every comma with limit -1, so trailing empty fields stay: GET,0, gives
	 * three fields, the last one empty.
	 */
	public final String[] fields;

	public byte[] rawData;


	/**
	 * Shared empty array stored in cachedClasses when declaredClasses returns null. A non-null
	 * cache therefore marks the lookup as done.
	 */
	private static final Class<? extends MtkPacket>[] NO_CLASSES = new Class[0];
	/**
	 * Filled lazily by getSupportedClasses under the instance lock; it is null only until the
	 * first call.
	 */
	private Class<? extends MtkPacket>[] cachedClasses;

	/**
	 * Decodes bytes with DeviceCharsets.CHARSET to get the command text, which the next
	 * constructor then splits into fields.
	 */
	public MtkPacket(byte[] bytes)
	{
		this(bytes, new String(bytes, DeviceCharsets.CHARSET));
	}

	public MtkPacket(byte[] bytes, String command)
	{
		this(bytes, command, command.split(",", -1));
	}

	/**
	 * Encodes text with DeviceCharsets.CHARSET so the packet holds both a byte form and a text
	 * form.
	 */
	public MtkPacket(String text)
	{
		this(text.getBytes(DeviceCharsets.CHARSET), text);
	}

	/**
	 * Every other constructor chains to this one, and PacketFactory.createPacket looks it up by
	 * reflection. A subclass must declare this exact (byte[], String, String[]) signature itself
	 * for the factory to build it. fields is stored as passed and is not re-derived from command.
	 */
	public MtkPacket(byte[] bytes, String command, String[] fields)
	{
		super(bytes);
		this.command = command;
		this.fields = fields;
	}

	@Override
	public boolean matches(Packet packet)
	{
		// Packets of other protocols never match; MtkPackets are compared by class.
		if (packet instanceof MtkPacket)
			return matchesClass((MtkPacket) packet);

		return false;
	}

	/**
	 * True when other's runtime class is exactly one of this packet's supported classes. Class
	 * equality means a subclass of a listed class does not count. For example, a RetGetPacket20
	 * matches a GetPacket20 because it lists GetPacket20.class. An empty list matches nothing.
	 */
	public boolean matchesClass(MtkPacket other)
	{
		Class<? extends MtkPacket>[] supportedClasses = getSupportedClasses();
		if (supportedClasses == null || supportedClasses.length == 0)
			return false;

		for (Class clazz : supportedClasses)
		{
			if (other.getClass().equals(clazz))
				return true;
		}

		return false;
	}

	/**
	 * Subclasses override this to name the packet classes they pair with. A null result, as here,
	 * means none, which makes expectsResponse false and matchesClass false for every packet.
	 */
	public Class<? extends MtkPacket>[] declaredClasses()
	{
		return null;
	}

	/**
	 * Varargs helper that lets overrides return a Class array without creating a generic array. It
	 * returns the array Java builds for the call.
	 */
	public final Class<? extends MtkPacket>[] classesOf(Class<? extends MtkPacket>... classes)
	{
		return classes;
	}

	public String getTag()
	{
		return "";
	}

	public String getLabel()
	{
		return "";
	}

	/**
	 * Calls declaredClasses at most once per instance and caches the result. It is synchronized so
	 * concurrent first calls do not both compute it. A null result is stored as NO_CLASSES, so
	 * callers never receive null.
	 */
	public synchronized Class<? extends MtkPacket>[] getSupportedClasses()
	{
		if (cachedClasses == null)
		{
			cachedClasses = declaredClasses();
			if (cachedClasses == null)
				cachedClasses = NO_CLASSES;
		}
		return cachedClasses;
	}

	@Override
	public synchronized boolean expectsResponse()
	{
		// responseExpected, inherited from Packet, is computed on the first call and cached: it is
		// true exactly when the supported-class list is non-empty.
		if (responseExpected == null)
		{
			Class<? extends MtkPacket>[] classes = getSupportedClasses();
			responseExpected = classes != null && classes.length > 0;
		}
		return responseExpected.booleanValue();
	}


	@Override
	public Long getLength()
	{
		// Derived from getData()'s length: that length divided by 0.48, truncated to a long, plus
		// 10000. For 96 bytes, 96 / 0.48 = 200, giving 10200. An empty payload gives 10000.
		return (long) (getData().length / 0.48) + 10000L;
	}


	public static class PacketFactory
	{
		/**
		 * Tree keyed by comma-separated fields. Each value is either a packet class, which is a
		 * leaf, or a nested HashMap for the next field, at most three levels deep, as in
		 * RET,GET,10. It is filled once in the static initializer.
		 */
		private static volatile Map<String, Object> registry = new HashMap<>();
		static
		{
			// GET
			{
				Map<String, Object> map = new HashMap<>();
				registry.put("GET", map);

				map.put("0", GetPacket0.class);
				map.put("1", GetPacket1.class);
				map.put("2", GetPacket2.class);
				map.put("3", GetPacket3.class);
				map.put("4", GetPacket4.class);
				map.put("9", GetPacket9.class);
				map.put("10", GetCommand10Packet.class);
				map.put("11", GetCommand11Packet.class);
				map.put("12", MtkPacket26.class);
				map.put("13", GetPacket13.class);
				map.put("14", GetPacket14.class);
				map.put("15", GetPacket15.class);
				map.put("16", GetPacket16.class);
				map.put("17", GetPacket17.class);
				map.put("18", GetPacket18.class);
				map.put("19", GetPacket19.class);
				map.put("20", GetPacket20.class);
				map.put("21", GetPacket21.class);
				map.put("30", GetPacket30.class);
				map.put("35", GetPacket35.class);
				map.put("51", GetPacket51.class);
				map.put("52", GetPacket52.class);
				map.put("60", GetPacket60.class);
				map.put("63", GetPacket63.class);
				map.put("64", GetPacket64.class);
				map.put("65", GetPacket65.class);
				map.put("66", GetPacket66.class);
				map.put("69", GetPacket69.class);
				map.put("100", GetPacket100.class);
			}
			// GETNEW
			{
				Map<String, Object> map = new HashMap<>();
				registry.put("GETNEW", map);
				map.put("1", GetNewPacket1.class);
			}
			// SET
			{
				Map<String, Object> map = new HashMap<>();
				registry.put("SET", map);
				map.put("0", MtkPacket06.class);
				map.put("1", MtkPacket17.class);
				map.put("2", MtkPacket25.class);
				map.put("6", MtkPacket44.class);
				map.put("10", MtkPacket07.class);
				map.put("11", MtkPacket08.class);
				map.put("12", MtkPacket09.class);
				map.put("13", MtkPacket10.class);
				map.put("14", MtkPacket11.class);
				map.put("15", MtkPacket12.class);
				map.put("16", MtkPacket13.class);
				map.put("17", MtkPacket14.class);
				map.put("18", MtkPacket15.class);
				map.put("19", MtkPacket16.class);
				map.put("20", MtkPacket18.class);
				map.put("21", MtkPacket19.class);
				map.put("22", MtkPacket20.class);
				map.put("23", MtkPacket21.class);
				map.put("24", MtkPacket22.class);
				map.put("25", MtkPacket23.class);
				map.put("26", MtkPacket24.class);
				map.put("30", MtkPacket27.class);
				map.put("31", MtkPacket28.class);
				map.put("32", MtkPacket29.class);
				map.put("35", MtkPacket30.class);
				map.put("40", MtkPacket31.class);
				map.put("42", MtkPacket32.class);
				map.put("43", MtkPacket33.class);
				map.put("44", MtkPacket34.class);
				map.put("45", MtkPacket35.class);
				map.put("46", MtkPacket36.class);
				map.put("47", MtkPacket37.class);
				map.put("48", MtkPacket38.class);
				map.put("52", MtkPacket39.class);
				map.put("61", MtkPacket40.class);
				map.put("62", MtkPacket41.class);
				map.put("67", MtkPacket42.class);
				map.put("68", MtkPacket43.class);
				map.put("70", MtkPacket45.class);
			}
			// SETNEW
			{
				Map<String, Object> map = new HashMap<>();
				registry.put("SETNEW", map);
				map.put("1", MtkPacket47.class);
				map.put("2", MtkPacket48.class);
			}
			// SEND
			{
				Map<String, Object> map = new HashMap<>();
				registry.put("SEND", map);
				map.put("5", MtkPacket05.class);
				map.put("10", SendPacket10.class);
				map.put("11", MtkPacket01.class);
				map.put("12", MtkPacket02.class);
				map.put("13", MtkPacket03.class);
				map.put("20", MtkPacket04.class);
				map.put("100", SendPacket100.class);
				map.put("101", SendPacket101.class);
				map.put("102", SendPacket102.class);
			}

			// RET
			{
				Map<String, Object> map = new HashMap<>();
				registry.put("RET", map);
				map.put("1", RetPacket1.class);
				map.put("2", RetPacket2.class);
				map.put("3", RetPacket3.class);
				map.put("9", RetPacket9.class);
				// RET.GET
				{
					Map<String, Object> map2 = new HashMap<>();
					map.put("GET", map2);
					map2.put("10", RetGetPacket10.class);
					map2.put("11", RetGetPacket11.class);
					map2.put("12", RetGetPacket12.class);
					map2.put("13", RetGetPacket13.class);
					map2.put("14", RetGetPacket14.class);
					map2.put("15", RetGetPacket15.class);
					map2.put("16", RetGetPacket16.class);
					map2.put("18", RetGetPacket18.class);
					map2.put("19", RetGetPacket19.class);
					map2.put("20", RetGetPacket20.class);
					map2.put("21", RetGetPacket21.class);
					map2.put("30", RetGetPacket30.class);
					map2.put("35", RetGetPacket35.class);
					map2.put("51", RetGetPacket51.class);
					map2.put("52", RetGetPacket52.class);
					map2.put("60", RetGetPacket60.class);
					map2.put("63", RetGetPacket63.class);
					map2.put("64", RetGetPacket64.class);
					map2.put("65", RetGetPacket65.class);
					map2.put("66", RetGetPacket66.class);
					map2.put("69", RetGetPacket69.class);
					map2.put("100", RetGetPacket100.class);
				}
				// RET.SET
				{
					Map<String, Object> map2 = new HashMap<>();
					map.put("SET", map2);
					map2.put("10", RetSetPacket10.class);
					map2.put("11", RetSetPacket11.class);
					map2.put("12", RetSetPacket12.class);
					map2.put("13", RetSetPacket13.class);
					map2.put("14", RetSetPacket14.class);
					map2.put("15", RetSetPacket15.class);
					map2.put("16", RetSetPacket16.class);
					map2.put("17", RetSetPacket17.class);
					map2.put("18", RetSetPacket18.class);
					map2.put("19", RetSetPacket19.class);
					map2.put("20", RetSetPacket20.class);
					map2.put("21", RetSetPacket21.class);
					map2.put("22", RetSetPacket22.class);
					map2.put("23", RetSetPacket23.class);
					map2.put("24", RetSetPacket24.class);
					map2.put("25", RetSetPacket25.class);
					map2.put("26", RetSetPacket26.class);
					map2.put("30", RetSetPacket30.class);
					map2.put("31", RetSetPacket31.class);
					map2.put("32", RetSetPacket32.class);
					map2.put("35", RetSetPacket35.class);
					map2.put("40", RetSetPacket40.class);
					map2.put("42", RetSetPacket42.class);
					map2.put("43", RetSetPacket43.class);
					map2.put("44", RetSetPacket44.class);
					map2.put("45", RetSetPacket45.class);
					map2.put("46", RetSetPacket46.class);
					map2.put("47", RetSetPacket47.class);
					map2.put("48", RetSetPacket48.class);
					map2.put("52", RetSetPacket52.class);
					map2.put("61", RetSetPacket61.class);
					map2.put("62", RetSetPacket62.class);
					map2.put("67", RetSetPacket67.class);
					map2.put("68", RetSetPacket68.class);
					map2.put("70", RetSetPacket70.class);
				}
				// RET.SETNEW
				{
					Map<String, Object> map2 = new HashMap<>();
					map.put("SETNEW", map2);
					map2.put("1", RetSetNewPacket1.class);
					map2.put("2", RetSetNewPacket2.class);
				}

			}

			// PS
			{
				Map<String, Object> map = new HashMap<>();
				registry.put("PS", map);
				// Under PS the second field is a word rather than a number: PS,GET gives
				// PsGetPacket.
				map.put("GET", PsGetPacket.class);
				map.put("SET", PsSetPacket.class);
				map.put("RET", PsRetPacket.class);
			}

			// GETC
			{
				Map<String, Object> map = new HashMap<>();
				registry.put("GETC", map);
				map.put("20", GetCPacket20.class);
			}
			// SETC
			{
				Map<String, Object> map = new HashMap<>();
				registry.put("SETC", map);
				map.put("20", MtkPacket46.class);
			}

			// RET.GETC
			{
				Map<String, Object> map2 = new HashMap<>();
				Map<String, Object> map = (Map<String, Object>) registry.get("RET");
				map.put("GETC", map2);
				map2.put("20", RetGetCPacket20.class);
			}
		}

		/**
		 * Encodes text with DeviceCharsets.CHARSET so parseBody receives both forms.
		 */
		public static MtkPacket parseText(String text)
		{
			return parseBody(text.getBytes(DeviceCharsets.CHARSET), text);
		}

		/**
		 * Decodes bytes with DeviceCharsets.CHARSET so parseBody receives both forms.
		 */
		public static MtkPacket parseBytes(byte[] bytes)
		{
			return parseBody(bytes, new String(bytes, DeviceCharsets.CHARSET));
		}

		/**
		 * Accepts bodies with or without the 32-character HEADER prefix of the app's frames, or the
		 * 30 of HEADER_BYTES that start the watch's frames.
		 */
		private static MtkPacket parseBody(byte[] bytes, String body)
		{
			byte[] realBytes = bytes;
			String realBody = body;

			// Strip the header and the numeric field after it, if present
			int start = realBody.startsWith(HEADER) ? 32 : realBody.startsWith(HEADER.substring(0, 30)) ? 30 : -1;
			if (start > 0)
			{
				// A length number and a space follow the header; "...0 0 12 GET,0" strips to "GET,0".
				int index = body.indexOf(' ', start);
				// With no space after the header, realBody is set to null so the unstripped input
				// is parsed as is.
				if (index < 0)
					realBody = null;
				else
				{
					String dataLen = body.substring(start, index);
					Integer len = null;
					try
					{
						// The number is parsed only to check that it is an integer; its value is
						// never compared with the body length.
						len = Integer.parseInt(dataLen);
					}
					catch (Throwable ignored)
					{
					}
					// For KCT_PEDOMETER kct_pedometer 0 0 12 GET,0 the field is 12, so the body
					// becomes GET,0. The bytes are then re-encoded from that text rather than
					// sliced from the input.
					if (len != null)
					{
						realBody = body.substring(index + 1);
						realBytes = realBody.getBytes(DeviceCharsets.CHARSET);
					}
					else
						realBody = null;
				}
			}
			// The stripped pair is kept unless stripping failed. On a missing space or a
			// non-numeric length, the original text, header included, is parsed. Its first field
			// then matches no registry key, so a plain MtkPacket results.
			if (realBody != null)
			{
				bytes = realBytes;
				body = realBody;
			}
			// Weather text is routed by its prefix, before the comma split, to WeatherPacket's own
			// constructor.
			if (body.startsWith("WEATHER;"))
			{
				return new WeatherPacket(bytes, body);
			}
			// Limit -1 keeps empty fields. An empty body yields one empty field, which matches no
			// registry key.
			String[] fields = body.split(",", -1);
			return createPacket(bytes, body, fields);
		}

		/**
		 * Follows the fields down the registry until it reaches a class, a missing key or the
		 * three-level limit, then builds that class by reflection. GET,0 stops at level two with
		 * GetPacket0, and RET,GET,10 stops at level three. GET,7 has no entry, so it falls back to
		 * MtkPacket.
		 */
		private static MtkPacket createPacket(byte[] bytes, String body, String[] fields)
		{
			Class<?> clazz = null;
			Class<?> baseClass = MtkPacket.class;
			// The deepest registry path is three fields, such as RET,GETC,20.
			int maxLevel = 3;

			// Registry entries are either packet classes or nested maps
			Map<String, Object> map = registry;
			for (int i = 0; i < maxLevel && i < fields.length; i++)
			{
				Object obj = map.get(fields[i]);
				if (obj != null)
				{
					// This test holds for every Class entry, because obj.getClass() is Class.class
					// and baseClass is itself a Class object. It separates leaves from nested maps
					// without checking the subclass.
					if (obj.getClass().isInstance(baseClass))
					{
						clazz = (Class<?>) obj;
						break;
					}
					// Nested levels are HashMap instances; any other value type stops the walk
					// with no class chosen.
					if (obj instanceof HashMap)
						map = (Map<String, Object>) obj;
					else
						break;
				}
				else
					break;
			}
			if (clazz != null)
			{
				try
				{
					// getDeclaredConstructor searches only the class itself, so the target must
					// declare this constructor rather than inherit it. setAccessible allows a
					// non-public constructor to be used.
					Constructor constructor = clazz.getDeclaredConstructor(byte[].class, String.class, String[].class);
					constructor.setAccessible(true);
					return (MtkPacket) constructor.newInstance(bytes, body, fields);
				}
				catch (Exception e)
				{
					// Any reflection failure, including an exception thrown inside the
					// constructor, is logged, and the code falls through to a plain MtkPacket.
					Log.w("Pkt", String.format("newInstance: %s", clazz.getSimpleName()), e);
				}
			}
			// Fallback for unknown commands and failed construction. The body and fields are kept,
			// so callers still see the text.
			return new MtkPacket(bytes, body, fields);
		}
	}
}
