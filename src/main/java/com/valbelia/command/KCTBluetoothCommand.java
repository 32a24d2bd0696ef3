package com.valbelia.command;

import android.text.TextUtils;

import com.valbelia.bluetooth.pkt.mtk.MtkPacket;
import com.valbelia.bluetooth.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Decodes the MTK text packets a watch sends ("d2a", device to app) into data types and values
 * for an IReceiveListener, and keeps the protocol version the watch reported.
 *
 * <pre>
 * GET,0,name,version,display,pedometer,sleep,heart,sit,goal,sex,height,weight,birth,alarm,alart_type,battery
 *                                        type 0:  one map of these keys
 * GET,10,date|step|distance|calorie|time,...       type 10: list of maps (day totals)
 * GET,11,total,current[,date|time|step|distance|calorie,...]
 *                                        type 11: [total, current] without records, else the list
 * GET,12[,...]                           type 12: the fields (day sleep is ready)
 * GET,13,total,current,date|time|mode,... type 13: list of maps, each with pack_sum and pack_index
 * GET,14,date|heart,...                  type 14: list of maps (date yyyy-MM-dd HH:mm:ss)
 * GET,17,index,index,...                 type 17: the indexes as one comma-separated string
 * GET,18,packet_sum,packet_index,sport_index[,sportType,...,trajectoryArray]
 *                                        type 18: the three numbers, or one map of the workout
 * SEND,11,date,heart                     type 24: [date, heart] (live heart rate)
 * SET,14,state | SET,14,REQ,state        type 22: the fields (camera)
 * SET,40,0|1                             type 40: [Boolean] (the watch looks for the phone)
 * RET,SET,35,result                      type 35: [result] (units set)
 * </pre>
 * A type without data gets [""]. Packets of other commands are not passed on.
 */
public class KCTBluetoothCommand
{
	private static final String TAG = "KCTCommand";

	private static final String[] DEVICE_INFO = {"name", "version", "display", "pedometer", "sleep", "heart", "sit", "goal", "sex",
			"height", "weight", "birth", "alarm", "alart_type", "battery"};
	private static final String[] DAY_STEPS = {"date", "step", "distance", "calorie", "time"};
	private static final String[] STEP_SEGMENT = {"date", "time", "step", "distance", "calorie"};
	private static final String[] SLEEP_SEGMENT = {"date", "time", "mode"};
	private static final String[] HEART = {"date", "heart"};
	private static final String[] SPORT = {"packet_sum", "packet_index", "sport_index", "sportType", "startTime", "time", "distance",
			"calorie", "pace", "speed", "frequency", "steps", "altitude", "heart", "pauseTime", "pauseNumber", "maxStride", "minStride",
			"heartArray", "frenquencyArray", "speedArray", "paceArray", "altitudeArray", "trajectoryArray"};

	private static volatile KCTBluetoothCommand instance;

	private volatile double protocolVersion;

	public static KCTBluetoothCommand getInstance()
	{
		if (instance == null)
		{
			synchronized (KCTBluetoothCommand.class)
			{
				if (instance == null)
					instance = new KCTBluetoothCommand();
			}
		}
		return instance;
	}

	/**
	 * The version from the watch's last GET,0 reply; 0 until one came.
	 */
	public double getProtocolVersion()
	{
		return protocolVersion;
	}

	public void d2a_MTK_command(byte[] data, IReceiveListener listener)
	{
		if (data == null || listener == null)
			return;
		String[] fields = MtkPacket.PacketFactory.parseBytes(data).fields;
		String key = fields.length > 1 ? fields[0] + "," + fields[1] : fields[0];
		List<String> rest = fields.length > 2 ? Arrays.asList(fields).subList(2, fields.length) : new ArrayList<String>();
		switch (key)
		{
			case "GET,0":
				HashMap<String, Object> info = map(DEVICE_INFO, rest);
				Object version = info.get("version");
				if (version != null)
				{
					try
					{
						protocolVersion = Double.parseDouble(version.toString().trim());
					}
					catch (NumberFormatException e)
					{
						Log.w(TAG, "protocol version " + version);
					}
				}
				listener.onReceive(0, true, new Object[]{info});
				break;
			case "GET,10":
				listener.onReceive(10, true, records(DAY_STEPS, rest, null));
				break;
			case "GET,11":
				if (rest.size() <= 2)
					listener.onReceive(11, true, rest.isEmpty() ? new Object[]{""} : rest.toArray());
				else
					listener.onReceive(11, true, records(STEP_SEGMENT, rest.subList(2, rest.size()), null));
				break;
			case "GET,12":
				listener.onReceive(12, true, rest.isEmpty() ? new Object[]{""} : rest.toArray());
				break;
			case "GET,13":
				if (rest.size() < 2)
				{
					listener.onReceive(13, true, new Object[]{""});
					break;
				}
				Map<String, Object> pack = new HashMap<>();
				pack.put("pack_sum", rest.get(0));
				pack.put("pack_index", rest.get(1));
				listener.onReceive(13, true, records(SLEEP_SEGMENT, rest.subList(2, rest.size()), pack));
				break;
			case "GET,14":
				listener.onReceive(14, true, records(HEART, rest, null));
				break;
			case "GET,17":
				listener.onReceive(17, true, new Object[]{TextUtils.join(",", rest)});
				break;
			case "GET,18":
				if (rest.size() <= 3)
					listener.onReceive(18, true, rest.isEmpty() ? new Object[]{""} : rest.toArray());
				else
					listener.onReceive(18, true, new Object[]{map(SPORT, rest)});
				break;
			case "SEND,11":
				listener.onReceive(24, true, rest.size() < 2 ? new Object[]{""} : rest.toArray());
				break;
			case "SET,14":
				listener.onReceive(22, true, rest.isEmpty() ? new Object[]{""} : rest.toArray());
				break;
			case "SET,40":
				listener.onReceive(40, true, new Object[]{!rest.isEmpty() && "1".equals(rest.get(0))});
				break;
			case "RET,SET":
				if (!rest.isEmpty() && "35".equals(rest.get(0)))
					listener.onReceive(35, true, new Object[]{rest.size() > 1 ? rest.get(1) : ""});
				break;
			default:
				Log.d(TAG, "not passed on: " + key);
		}
	}

	/**
	 * Values by position; missing trailing values leave their keys out.
	 */
	private static HashMap<String, Object> map(String[] keys, List<String> values)
	{
		HashMap<String, Object> map = new HashMap<>();
		for (int i = 0; i < keys.length && i < values.size(); i++)
			map.put(keys[i], values.get(i));
		return map;
	}

	/**
	 * One map per '|'-separated record, each with the extra entries; [""] when there is none.
	 */
	private static Object[] records(String[] keys, List<String> values, Map<String, Object> extra)
	{
		List<HashMap<String, Object>> list = new ArrayList<>();
		for (String record : values)
		{
			if (record.isEmpty())
				continue;
			HashMap<String, Object> map = map(keys, Arrays.asList(record.split("\\|", -1)));
			if (extra != null)
				map.putAll(extra);
			list.add(map);
		}
		return list.isEmpty() ? new Object[]{""} : new Object[]{list};
	}
}
