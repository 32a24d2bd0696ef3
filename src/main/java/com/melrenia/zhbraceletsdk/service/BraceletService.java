/*
 * Keeps one Bluetooth LE GATT link to a wearable device, finds its system, ECG and PPG services,
 * and turns their notifications into data objects passed to every registered
 * SimplePerformerListener through ResponseNotifier. System notifications arrive in chunks;
 * assembleRxPacket rebuilds them in rx and handleCommand dispatches each complete packet on its
 * command byte to BleProtocol parsers. ECG notifications go to live measurement while measuring is
 * true, otherwise to an offline session that a header packet and countdownHandler drive. Outgoing
 * commands built by BleProtocol all pass through writeData, which the shared writeReady flag can
 * block while an offline ECG session runs. After each connect, the saved settings, calibration,
 * user info and time are pushed to the device on fixed delays.
 */
package com.melrenia.zhbraceletsdk.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.melrenia.zhbraceletsdk.R;
import com.melrenia.zhbraceletsdk.bean.AlarmInfo;
import com.melrenia.zhbraceletsdk.bean.BleDeviceWrapper;
import com.melrenia.zhbraceletsdk.bean.DeviceInfo;
import com.melrenia.zhbraceletsdk.bean.DrinkInfo;
import com.melrenia.zhbraceletsdk.bean.EcgInfo;
import com.melrenia.zhbraceletsdk.bean.HeartInfo;
import com.melrenia.zhbraceletsdk.bean.MedicalInfo;
import com.melrenia.zhbraceletsdk.bean.MeetingInfo;
import com.melrenia.zhbraceletsdk.bean.MesureInfo;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.OffLineEcgInfo;
import com.melrenia.zhbraceletsdk.bean.OffMotionModleInfo;
import com.melrenia.zhbraceletsdk.bean.PhysiologicalCycleInfo;
import com.melrenia.zhbraceletsdk.bean.PoHeartInfo;
import com.melrenia.zhbraceletsdk.bean.PpgInfo;
import com.melrenia.zhbraceletsdk.bean.SitInfo;
import com.melrenia.zhbraceletsdk.bean.SleepData;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;
import com.melrenia.zhbraceletsdk.bean.UserCalibration;
import com.melrenia.zhbraceletsdk.bean.UserInfo;
import com.melrenia.zhbraceletsdk.bean.WeatherInfo;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;
import com.melrenia.zhbraceletsdk.linstener.ConnectorListener;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 蓝牙服务类
 */
@SuppressLint("DefaultLocale")
public class BraceletService extends Service {
	/**
	 * Plays the find-phone sound; alertHandler message 4 releases the previous player before
	 * creating a new one, so only one is held at a time.
	 */
	private MediaPlayer player;
	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Set by BindDevice, together with gatt.
	 */
	public BluetoothDevice bluetoothDevice;
	/**
	 * Current GATT link, set by BindDevice, connectToAddress and the connected callback; closeGatt
	 * closes it and sets it to null, which makes writeData refuse every write.
	 */
	public BluetoothGatt gatt;
	/**
	 * Single callback instance built in onCreate and handed to every connectGatt call, so it must
	 * exist before any connect.
	 */
	public GattCallback gattCallback;
	/**
	 * Filled in onServicesDiscovered only when the device offers the matching UUID; otherwise the
	 * field keeps its old value or stays null.
	 */
	private BluetoothGattService sysService = null;
	private BluetoothGattService ecgService = null;
	private BluetoothGattService ppgService = null;
	/**
	 * Notification characteristics looked up after discovery and passed to enableNotify.
	 */
	private BluetoothGattCharacteristic sysCharacteristic;
	private BluetoothGattCharacteristic ecgCharacteristic;
	private BluetoothGattCharacteristic ppgCharacteristic;
	// 写入数据
	private BluetoothGattCharacteristic sysWriteCharacteristic;
	/**
	 * True after STATE_CONNECTED and false after a disconnect or closeGatt; getBleConnectState
	 * reports it.
	 */
	public boolean bleConnected = false;
	/**
	 * Runs the delayed steps: service discovery, staggered notification enabling, the post-connect
	 * sync writes and the scan stop.
	 */
	private Handler handler = new Handler();
	/**
	 * Created in createAlertHandler during onCreate; it is also handed to HeartSignalProcessor and
	 * BleProtocol.parseEcg, so those calls must come after it exists.
	 */
	private Handler alertHandler = null;
	// 监听多个注册用户
	public ArrayList<SimplePerformerListener> performerListeners;
	/**
	 * Raw list that gathers the ECG samples of the current offline session; resetEcgState replaces
	 * it with a new list when a header packet arrives.
	 */
	private List ecgDataList = new ArrayList();
	/**
	 * Vibrations still to run; startAlertVibrate sets it to 5 and each message 3 uses one.
	 */
	private int vibrateCount = 0;
	/**
	 * Peak state for live measurement, reset by openMeasurement; offline sessions use
	 * offlineEcgState instead, so the two streams never share state.
	 */
	public PeakTracker ecgState;

	public ArrayList<ConnectorListener> connectorListeners;
	private final LocalBinder binder = new LocalBinder();
	// 每个硬件接口会用到的数据存储
	public SettingsStore settings;
	public ReminderStore reminders;
	// 来电提醒间隔，5秒内不重复提醒
	private long lastCallTime = 0;

	private int pendingCount = 0;
	/**
	 * Selects the ECG path in onCharacteristicChanged: true sends samples to dispatchEcgInfo,
	 * false to handleEcgData; cleared on every connect.
	 */
	public boolean measuring = false;
	/**
	 * Session key read from the offline header packet and placed in the final OffLineEcgInfo.
	 */
	private String offlineEcgSerial = "";
	/**
	 * These values are overwritten by each offline data packet, so the finished OffLineEcgInfo
	 * carries the values parsed from the last packet.
	 */
	private int ecgHeartRate = 0;
	private int ecgSystolic = 0;
	private int ecgDiastolic = 0;
	private int hrvIndex = 0;
	private int fatigueIndex = 0;
	private int loadIndex = 0;
	private int bodyIndex = 0;
	private int heartIndex = 0;
	/**
	 * Packet count taken from the header; each data packet subtracts one and the session completes
	 * when it reaches exactly zero.
	 */
	private int offlineEcgRemaining = 0;
	private PeakTracker offlineEcgState;
	/**
	 * Cleared when a header arrives; while false, a countdown tick that finds writeReady already
	 * true ends the session.
	 */
	private boolean offlineEcgPending = false;

	// 离线心电倒计时，计数用完后结束离线心电
	private Handler countdownHandler = new Handler() {
		// Message 1 ticks once a second. If a data packet arrived since the last tick (writeReady
		// false), one count is used, writeReady is set true again and the next tick is scheduled;
		// at zero the session ends. If no packet came in that second, writeReady is still true and
		// the session ends at once. Example: start sets 25 and ticks immediately (24 left); steady
		// traffic ends it after 24 more ticks. The message 0 sent by finishOfflineEcg matches no
		// branch here.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (!writeReady) {
					countdown--;
					writeReady = true;
					countdownHandler.sendEmptyMessageDelayed(1, 1000);
					if (countdown >= 1) {
						return;
					}
					finishOfflineEcg();
					com.melrenia.zhbraceletsdk.log.LogUtil.log(
							"FatherBraceletService.class",
							"离线心电数据 = OffLineOverStop 02");
				} else {
					if (!offlineEcgPending) {
						finishOfflineEcg();
					}
					com.melrenia.zhbraceletsdk.log.LogUtil.log("FatherBraceletService.class",
							"离线心电数据 = OffLineOverStop 03");
				}
			}
		}
	};
	/**
	 * Tick budget for an offline session; startOfflineCountdown resets it to 25.
	 */
	private int countdown = 25;
	/**
	 * Shared gate: writeData refuses every command while it is false, and the offline ECG session
	 * holds it false between packets.
	 */
	private boolean writeReady = true;

	// 睡眠数据有效性判断：1到9条数据中，类型3的段与下一段相隔300分钟以上则无效
	private boolean isSleepDataValid(SleepInfo sleepInfo) {
		// Returns true for a null SleepInfo, a null list, or a list with 0 or 10+ entries, since
		// only 1 to 9 entries are checked. Example: a type "3" entry at 22:00 followed by one at
		// 03:30 gives 1320 and 1650 minutes, a gap of 330, so the data is rejected. The last entry
		// is never compared because it has no successor.
		boolean sleepValid = true;
		if (sleepInfo != null) {
			List<SleepData> dataList = sleepInfo.getSleepData();
			if (dataList != null && dataList.size() >= 1 && dataList.size() < 10) {
				sleepValid = true;
				for (int i = 0; i < dataList.size() - 1; i++) {
					if (dataList.get(i).getSleep_type().equals("3")
							&& Integer.valueOf(timeDiffMinutes(dataList.get(i).getStartTime(),
									dataList.get(i + 1).getStartTime())).intValue() >= 300) {
							sleepValid = false;
					}
				}
			}
		}

		return sleepValid;
	}

	private String timeDiffMinutes(String start, String end) {
		// Gives end minus start on the shifted scale of parseTimeMinutes, as a decimal string; it
		// is negative when end falls earlier on that scale.
		int startMin = parseTimeMinutes(start);
		int endMin = parseTimeMinutes(end);
		return String.valueOf(endMin - startMin);
	}

	// 20点到24点按当天计算，其余时间按次日计算
	private int parseTimeMinutes(String time) {
		// Expects "H:M". Hours below 20 (and above 24) get 24 added, so evening times come before
		// the early morning: 23:10 gives 1390 and 01:05 gives 25*60+5 = 1505. A string without ':'
		// makes spTmpm[1] throw ArrayIndexOutOfBoundsException.
		String[] spTmpm = time.split(":");

		int taiWan;
		if (Integer.valueOf(spTmpm[0]) < 20) {
			taiWan = 24 + Integer.valueOf(spTmpm[0]);
		} else if (Integer.valueOf(spTmpm[0]) > 24) {
			taiWan = 24 + Integer.valueOf(spTmpm[0]);
		} else {
			taiWan = Integer.valueOf(spTmpm[0]);
		}

		return taiWan * 60 + Integer.valueOf(spTmpm[1]);
	}

	// 校验和计算
	private byte crc8Update(byte data, byte crc) {
		// One bitwise CRC-8 step: XOR the byte into the running value, then eight times shift
		// left, XOR-ing in the fixed constant whenever the top bit was set. The compound shift on
		// a byte keeps only the low 8 bits.
		byte value = (byte) (data ^ crc);
		for (int i = 0; i < 8; ++i) {
			if ((value & 128) != 0) {
				value <<= 1;
				value ^= -105;
			} else {
				value <<= 1;
			}
		}
		return value;
	}

	// 校验和计算
	private byte crc8AltUpdate(byte data, byte crc) {
		// Same CRC-8 step with a different constant; only verifyChecksumAlt uses it.
		byte value = (byte) (data ^ crc);
		for (int i = 0; i < 8; ++i) {
			if ((value & 128) != 0) {
				value <<= 1;
				value ^= -111;
			} else {
				value <<= 1;
			}
		}
		return value;
	}

	private void checkBluetoothState() {
		// The effect is only the initBluetooth call that fills bluetoothManager and
		// bluetoothAdapter; both getState results are discarded.
		if (this.initBluetooth()) {
			this.bluetoothAdapter.getState();
			this.bluetoothAdapter.getState();
		}
	}

	// 扫描回调，不处理扫描结果
	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {

		// Scan results are ignored; the scan only comes before reconnectLast, which connects by
		// the saved address.
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		}
	};

	/**
	 * Registered in registerStateReceiver for phone-state and Bluetooth-state broadcasts and
	 * unregistered in onDestroy.
	 */
	public class StateReceiver extends BroadcastReceiver {

		/**
		 * Ensures the PhoneStateListener is installed once, on the first phone-state broadcast;
		 * later broadcasts return early.
		 */
		private boolean phoneListening = false;

		private StateReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// 有电话播入
			if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
				if (phoneListening) {
					return;
				}
				phoneListening = true;
				((TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE)))
						.listen(new PhoneStateListener() {
							private int lastState = 0;

							@Override
							public void onCallStateChanged(int state, String incomingNumber) {
								// The contact name is looked up on every state change. Only a
								// ringing state more than 5000 ms after the last accepted one
								// counts; it sends reminder type 1 with the contact name, or the
								// raw number when no name matches. lastCallTime is updated even
								// when call reminders are off.
								String phoneName = lookupContactName(incomingNumber);
								if (state == TelephonyManager.CALL_STATE_RINGING) {// 响铃状态

									if (System.currentTimeMillis() - lastCallTime > 5000) {
										if (settings.isCallRemindEnabled()) {
											if (TextUtils.isEmpty(phoneName)) {
												sendRemind(incomingNumber, 1);
											} else {
												sendRemind(phoneName, 1);
											}
										}
										lastCallTime = System.currentTimeMillis();
									}
								}
								if ((lastState == TelephonyManager.CALL_STATE_RINGING)
										&& (state == TelephonyManager.CALL_STATE_IDLE)) {// 待机状态
									lastState = state;
								}
							}
						}, PhoneStateListener.LISTEN_CALL_STATE);

			}
			// 蓝牙状态改变
			else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				bluetoothAdapter.getState();
				// Once the adapter is back on, restartScan scans for one second and then
				// reconnects to the saved address.
				if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {// 打开状态
					// 重新扫描可获取的BLE设备
					restartScan();
				}

			}
		}

	}

	// 提醒
	public void sendRemind(String text, int index) {
		// PacketBuilder encodes the text with the reminder type; on an encoding error the trace is
		// printed and nothing is sent.
		try {
			writeData(PacketBuilder.buildPacket(text, this, index));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	// 重新扫描蓝牙
	public void restartScan() {
		scanForDevices();
	}

	/**
	 * Rebuilt on every lookup, holding raw numbers from the contacts table as keys.
	 */
	private Map<String, String> contactNames;

	private String lookupContactName(String phone) {
		// Reads every phone row: column 0 is the display name, 1 the number, 2 the photo id, 3 the
		// contact id (the two getLong results are discarded). A later row with the same number
		// overwrites an earlier one. Numbers are then stripped of spaces and "+86", names of
		// spaces, so "+86 12 345" is stored as "12345". The incoming number is looked up
		// unchanged; the result is null when nothing matches or the query returned no cursor.
		Cursor cursor = getApplicationContext().getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONE_PROJECTION,
				null, null, null);

		contactNames = new HashMap<String, String>();
		Map<String, String> realNames = new HashMap<String, String>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String phoneNum = cursor.getString(1);
				if (TextUtils.isEmpty(phoneNum))
					continue;

				String contactName = cursor.getString(0);

				cursor.getLong(3);

				cursor.getLong(2);
				contactNames.put(phoneNum, contactName);

			}
			cursor.close();
			for (Map.Entry<String, String> entry : contactNames.entrySet()) {
				realNames.put(entry.getKey().replace(" ", "").replace("+86", ""), entry.getValue()
						.trim().replace(" ", ""));
			}
		}
		return realNames.get(phone);
	}

	private static final String[] PHONE_PROJECTION = new String[] { ContactsContract.Contacts.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID };

	private StateReceiver stateReceiver;

	// 开始扫描蓝牙设备，1秒后停止扫描并重连上次的设备
	public void scanForDevices() {
		// Does nothing without an adapter. Each call posts its own stop runnable, which after 1000
		// ms ends the scan and connects to the saved address.
		if (bluetoothAdapter != null) {
			bluetoothAdapter.startLeScan(scanCallback);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					bluetoothAdapter.stopLeScan(scanCallback);
					reconnectLast();
				}
			}, 1000);

		}
	}

	// 监听来电和蓝牙状态
	private void registerStateReceiver() {
		// The receiver is kept in a field so onDestroy can unregister the same instance.
		IntentFilter filter = new IntentFilter();
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		stateReceiver = new StateReceiver();
		registerReceiver(stateReceiver, filter);
	}

	// 获取蓝牙服务
	private List<BluetoothGattService> getServices() {
		// Null without a GATT link; onServicesDiscovered iterates the returned list.
		if (gatt == null)
			return null;
		return gatt.getServices();
	}

	/**
	 * Declares no methods; onBind returns this single instance.
	 */
	public class LocalBinder extends Binder {
	}

	private boolean initBluetooth() {
		// The manager is fetched once and cached; the adapter is read again on every call. Returns
		// false when either is unavailable, which leaves scanning and connecting disabled.
		if (this.bluetoothManager == null) {
			this.bluetoothManager = (BluetoothManager) getSystemService("bluetooth");
			if (this.bluetoothManager == null) {
				return false;
			}
		}
		this.bluetoothAdapter = this.bluetoothManager.getAdapter();
		if (this.bluetoothAdapter == null)
			return false;

		return true;
	}

	@Override
	public void onCreate() {
		// Order matters: the listener lists, PeakTrackers and stores must exist before any
		// callback uses them, and createAlertHandler must run before processSample receives
		// alertHandler.
		this.connectorListeners = new ArrayList<ConnectorListener>();
		this.performerListeners = new ArrayList<SimplePerformerListener>();
		this.ecgState = new PeakTracker();
		this.offlineEcgState = new PeakTracker();
		settings = new SettingsStore(this);
		reminders = new ReminderStore(this);
		createAlertHandler();
		checkBluetoothState();
		registerStateReceiver();
		gattCallback = new GattCallback();
		HeartSignalProcessor.processSample(this.ecgState, this.alertHandler);

	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver and closes any GATT link.
		super.onDestroy();
		unregisterReceiver(this.stateReceiver);
		closeGatt();
	}

	@Override
	public IBinder onBind(Intent arg0) {

		return this.binder;
	}

	/**
	 * 订阅的蓝牙回调方法
	 */
	public class GattCallback extends BluetoothGattCallback {
		@Override
		// 连接状态改变
		public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
			// On connect the link is stored, discovery is delayed 500 ms, measuring is cleared and
			// the sync writes are scheduled 2000 to 3000 ms ahead. writeData looks up the system
			// service through gatt.getService, so those writes only succeed once discovery has
			// finished. On disconnect, a saved address leads to a rescan and reconnect;
			// UnBindDevice clears the address first, so unbinding takes the branch without a
			// rescan.
			if (newState == BluetoothProfile.STATE_CONNECTED) {// 如果连接成功
				setBleConnected(true); // 蓝牙连接标志为true
				BraceletService.this.gatt = gatt; // 保存连接成功的BluetoothGatt

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						gatt.discoverServices();
					}
				}, 500);
				measuring = false;
				syncSettingFlags(gatt.getDevice().getName(), gatt.getDevice().getAddress());
				ConnectorDispatcher.notifyConnected(connectorListeners);
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				BraceletService.this.gatt.close();
				setBleConnected(false);
				ConnectorDispatcher.notifyDisconnected(connectorListeners);
				String lBleMac = settings.getBleMac();
				if (lBleMac != null && !lBleMac.equals("")) {
					gatt.close();
					closeGatt();// 关闭连接
					restartScan(); // 重新扫描蓝牙

				} else {
					gatt.close();// 关闭连接
					closeGatt();
				}

			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			// No retry is made; on an authentication failure only the bond state is read, and its
			// value is discarded.
			if (status != BluetoothGatt.GATT_SUCCESS) {
				if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION) {
					gatt.getDevice().getBondState();
				}
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			// 返回的数据在characteristic.getValue()里面
			if (characteristic.getUuid().equals(BleProtocol.ECG_CHARACTERISTIC_UUID)) {// 心电数据
				// ECG packets take the live path during a manual measurement and the
				// offline-session path at all other times.
				byte[] bytes = characteristic.getValue();

				if (measuring) {
					BraceletService.this.dispatchEcgInfo(bytes);
				} else {
					BraceletService.this.handleEcgData(bytes);
				}
			} else if (characteristic.getUuid().equals(BleProtocol.SYS_NOTIFY_UUID)) {
				// The hex string is discarded. Non-empty chunks are added to rx, and handleCommand
				// runs on rx only when assembleRxPacket has just completed a packet.
				byte[] bytes = characteristic.getValue();
				BraceletService.this.toHexString(bytes);
				if (bytes.length > 0) {
					assembleRxPacket(bytes);
				}
				if (rxLive) {
					handleCommand(rx);
				}
			} else if (characteristic.getUuid().equals(BleProtocol.PPG_CHARACTERISTIC_UUID)) {
				byte[] bytes = characteristic.getValue();
				handlePpgPacket(bytes);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// Matches the three service UUIDs, then enables notifications at 0, 700 and 1200 ms.
			// Android's BluetoothGatt runs one request at a time, so the descriptor writes are
			// spaced apart rather than issued together. The delayed runnables read the gatt field
			// when they run, not when they are posted. A failed status leaves every service and
			// characteristic unchanged.
			if (status == BluetoothGatt.GATT_SUCCESS) {

				boolean hasEcg = false, hasSys = false, hasPpg = false;
				List<BluetoothGattService> services = getServices();
				for (BluetoothGattService s : services) {
					if (s.getUuid().equals(BleProtocol.ECG_SERVICE_UUID)) {
						ecgService = s;
						hasEcg = true;
					} else if (s.getUuid().equals(BleProtocol.SYS_SERVICE_UUID)) {
						sysService = s;
						hasSys = true;
					} else if (s.getUuid().equals(BleProtocol.PPG_SERVICE_UUID)) {
						ppgService = s;
						hasPpg = true;
					}
				}
				// 开启心电数据监听
				if (hasEcg) {
					ecgCharacteristic = ecgService.getCharacteristic(BleProtocol.ECG_CHARACTERISTIC_UUID);
					enableNotify("ECG", gatt, ecgCharacteristic);
				}
				if (hasSys) {
					sysWriteCharacteristic = sysService.getCharacteristic(BleProtocol.SYS_WRITE_UUID);
					sysCharacteristic = sysService.getCharacteristic(BleProtocol.SYS_NOTIFY_UUID);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// 开启系统服务监听
							enableNotify("SYS", BraceletService.this.gatt, sysCharacteristic);
						}
					}, 700);
				}
				if (hasPpg) {
					ppgCharacteristic = ppgService.getCharacteristic(BleProtocol.PPG_CHARACTERISTIC_UUID);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							enableNotify("PPG", BraceletService.this.gatt, ppgCharacteristic);
						}
					}, 1200);
				}
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {

		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {

		}
	}

	private boolean enableNotify(String serviceName, BluetoothGatt mGatt, BluetoothGattCharacteristic characteristic) {
		// Both steps are needed: setCharacteristicNotification routes callbacks locally, and
		// writing ENABLE_NOTIFICATION_VALUE to the configuration descriptor makes the device send
		// them. Returns the writeDescriptor result, or false when the link or characteristic is
		// null.
		boolean success = false;
		if (mGatt != null && characteristic != null) {
			mGatt.setCharacteristicNotification(characteristic, true);
			BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BleProtocol.CCC_DESCRIPTOR_UUID);
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			success = mGatt.writeDescriptor(descriptor);
		}
		return success;
	}

	// --------找手机提醒------
	private void startAlertVibrate() {
		// Starts two chains: message 3 vibrates 600 ms and repeats 400 ms later until five
		// vibrations have run, and message 4 plays the sound once.
		vibrateCount = 5;
		alertHandler.sendEmptyMessage(3); // Vibrate
		alertHandler.sendEmptyMessage(4); // Alert sound
	}

	// 处理重连、震动和提示音的Handler
	private void createAlertHandler() {
		// Message 2 reconnects to the saved address. Message 3 posts itself again only while the
		// count was positive: with 5 it runs five vibrations, and the sixth message finds 0 and
		// stops.
		alertHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 2: // 重连设备
					tryConnectDevice();
					break;

				case 3: // 震动1次
					if (vibrateCount-- > 0) {
						Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
						vibrator.vibrate(600);
						alertHandler.sendEmptyMessageDelayed(3, 400);
					}
					break;

				case 4:
					if (player != null) {
						player.release();
					}
					player = MediaPlayer.create(BraceletService.this, R.raw.fail);
					player.start();
					break;
				}
			}
		};
	}

	/**
	 * 蓝牙在连接上后，同步用户设置过的标志
	 */
	private void syncSettingFlags(final String bname, final String addr) {
		// 更新蓝牙地址
		settings.setBleMac(addr);
		// Each boolean setting is copied into a 0/1 field that the delayed buildDeviceSettings
		// call reads. The writes run in delay order, not posting order: settings at 2000 ms,
		// calibration at 2300, user info at 2600 and time at 3000. That spacing keeps them apart
		// while each writeData call sleeps 80 ms per chunk.
		measuring = false;
		if (settings.getTaiWan()) {
			taiWan = 1;
		} else {
			taiWan = 0;
		}
		if (settings.getZhuanWan()) {
			zhuanWan = 1;
		} else {
			zhuanWan = 0;
		}
		if (settings.getPoHeart()) {
			poHeart = 1;
		} else {
			poHeart = 0;
		}
		if (settings.getNotDisturb()) {
			notDisturb = 1;
		} else {
			notDisturb = 0;
		}
		if (settings.getTimeFormat()) {
			timeFormat = 1;
		} else {
			timeFormat = 0;
		}
		if (settings.getUnit()) {
			unit = 1;
		} else {
			unit = 0;
		}
		if (settings.getWoHeart()) {
			woHeart = 1;
		} else {
			woHeart = 0;
		}

		// 3秒后同步时间
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				writeData(BleProtocol.buildSyncTime());
			}
		}, 3000);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 发手环设置参数
				writeData(BleProtocol.buildDeviceSettings(timeFormat, unit, taiWan,
						zhuanWan, poHeart, notDisturb, woHeart));
			}
		}, 2000);
		// 发送用户校准数据
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				sendHeartCalibration();
			}
		}, 2300);

		// 发送个人信息数据
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				sendUserInfo();
			}
		}, 2600);
	}

	/**
	 * Two lowercase hex digits per byte: & 0xFF drops the sign, so -85 becomes 171 and gives "ab",
	 * and a single digit is padded, so 10 gives "0a".
	 */
	private String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte element : b) {
			int v = element & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() == 1) {
				hv = app.support.StringFormat.concat("0", hv);
			}
			sb.append(hv);
		}
		return sb.toString();
	}

	private void setBleConnected(boolean ble) {
		this.bleConnected = ble;
	}

	// ----------------------------
	// 回包处理 BLE数据回包
	// ----------------------------

	// 拼接分包数据
	private byte[] rx = new byte[400];
	/**
	 * All-zero buffer whose first 100 bytes are copied over rx at the start of each packet;
	 * syncTime and getDeviceInfo replace both arrays with new ones.
	 */
	private byte[] rxCopy = new byte[400];
	/**
	 * 0 while waiting for a header chunk, 1 while collecting continuation chunks.
	 */
	private int rxStage = 0;
	/**
	 * Next write offset into rx.
	 */
	private int rxIndex = 0;
	/**
	 * Bytes still expected for the current packet.
	 */
	private int rxWorks = 0;
	/**
	 * True only right after the call that completes a packet; every other path sets it false.
	 */
	private boolean rxLive = false;

	private void assembleRxPacket(byte[] tx) {
		// A header chunk must start with 0xAB and be 4 to 400 bytes long. The total size is the
		// big-endian length in bytes 2 and 3 plus 8. Example: a 20-byte header chunk with length
		// 32 expects 40 bytes, leaves 20 to go and enters stage 1; a second 20-byte chunk brings
		// the remainder to 0 and completes the packet. Continuation chunks are not checked for
		// 0xAB, and one that would pass 400 bytes drops the packet.
		switch (rxStage) {
		case 0: {
			if (tx[0] != (byte) 0xab) {
				rxLive = false;
				return;
			}
			if (tx.length < 4 || tx.length > rx.length) {
				rxIndex = 0;
				rxLive = false;
				return;
			}

			rxIndex = 0;
			// Clears the first 100 bytes so a short packet does not read leftovers there; bytes
			// past 100 keep their earlier contents.
			System.arraycopy(rxCopy, 0, rx, 0, 100);

			System.arraycopy(tx, 0, rx, rxIndex, tx.length);
			rxIndex = tx.length;
			rxWorks = ((tx[2] & 0xff) << 8 | (tx[3] & 0xff)) + 8;
			rxWorks -= tx.length;
			if (rxWorks > 0) {
				rxStage = 1;
			} else {
				rxStage = 0;
				rxIndex = 0;
				rxLive = true;
				return;
			}
			break;
		}
		case 1: {
			if (rxIndex + tx.length > rx.length) {
				rxStage = 0;
				rxIndex = 0;
				rxLive = false;
				return;
			}
			System.arraycopy(tx, 0, rx, rxIndex, tx.length);
			rxIndex += tx.length;
			rxWorks -= tx.length;
			if (rxWorks > 0) {
				break;
			}

			rxStage = 0;
			rxLive = true;
			return;
		}
		default:
			return;
		}
		rxLive = false;
	}

	// 需要把所有数据包拼接成完整数据才能正常使用
	@SuppressLint("DefaultLocale")
	private void handleCommand(byte[] ann) {
		// Packets need 0xAB at byte 0 and 3 at byte 8; byte 10 picks the command. Commands 02, 03,
		// 05, 0d and 18 are handled only when verifyChecksum passes, 0b is parsed without a check,
		// and unknown commands are ignored.
		if (ann[0] != (byte) 0xab || ann[8] != (byte) 3) {
			return;
		}
		switch (ann[10]) {
		case (byte) 0x02: {
			if (verifyChecksum(ann)) {
				handleMotionPacket(ann);
			}
			break;
		}
		case (byte) 0x03: {
			if (verifyChecksum(ann)) {
				handleSleepPacket(ann);
			}
			break;
		}
		// 数据同步完成，回复手环
		case (byte) 0x04: {
			// Command 04 tells listeners the sync finished and acknowledges it to the device.
			ResponseNotifier.notifyComplete(performerListeners);
			writeData(BleProtocol.buildDataAck());
			break;
		}
		case (byte) 0x05: {
			if (verifyChecksum(ann)) {
				handlePoHeartPacket(ann);
			}

			break;
		}
		case (byte) 0x06: { // 手环拍照按钮
			// The photo command reaches listeners only while the stored photo setting is on.
			if (getPhoto()) {
				ResponseNotifier.notifyPhoto(performerListeners);
			}
			break;
		}
		case (byte) 0x07: { // 点击设备上的"找手机"按钮
			ResponseNotifier.notifyFindPhone(performerListeners);
			startAlertVibrate();
			break;
		}
		case (byte) 0x08: {
			// 手表类型
			int model = ann[13] & 0xff;
			// 固件版本号高字节
			int versionHi = (((ann[7] & 0xff) << 8) | (ann[14] & 0xff));
			// 固件版本号低字节
			int versionLo = (ann[15] & 0xff);
			// 固件版本号
			String version = formatVersion(versionHi, versionLo);

			// 手表状态位
			int[] status = BraceletDataUtils.getBit2Arr(ann[16]);

			// Bits 1 and 2 of byte 16 set unit and measure status: 0,0 gives (1,0); 0,1 gives
			// (1,1); 1,0 gives (0,1); 1,1 gives (0,0).
			if (status[1] == 0 && status[2] == 0) {
				settings.setUnitStatus(1);
				settings.setMeasureStatus(0);
			} else if (status[1] == 0 && status[2] == 1) {
				settings.setUnitStatus(1);
				settings.setMeasureStatus(1);
			} else if (status[1] == 1 && status[2] == 0) {
				settings.setUnitStatus(0);
				settings.setMeasureStatus(1);
			} else if (status[1] == 1 && status[2] == 1) {
				settings.setUnitStatus(0);
				settings.setMeasureStatus(0);
			}

			if (status[6] == 1) {
				settings.setBleRemindStatus(1);
			} else {
				settings.setBleRemindStatus(0);
			}

			if (status[7] == 1) {
				settings.setPhoneRemindStatus(1);
			} else {
				settings.setPhoneRemindStatus(0);
			}

			// 功能支持状态1 1 byte
			int[] status1 = BraceletDataUtils.getBit2Arr(ann[17]);

			if (status1[1] == 1) { // 连续心率
				settings.setContinuousHeart(1);
				System.out.println("固件返回值 = 心率 = 连续心率");
			} else { // 整点心率
				settings.setContinuousHeart(0);
				System.out.println("固件返回值 = 心率 = 整点心率");
			}

			// 功能支持状态2 1 byte

			int[] status2 = BraceletDataUtils.getBit2Arr(ann[18]);
			if (status2[2] == 1) { // 支持生理周期
				System.out.println("固件返回值 = 生理周期 = 支持");
				settings.setCycleSupported(true);
			} else { // 不支持
				System.out.println("固件返回值 = 生理周期 = 不支持");
				settings.setCycleSupported(false);
			}

			// DeviceInfo mixes packet fields with stored settings: wearValid is true when the
			// stored value is 1, land is true when the stored value is not 1.
			boolean wearValid = settings.getWearValid() == 1;
			boolean pao = settings.getPao();
			boolean land = settings.getLand() != 1;
			boolean noNeedAlone = status2[0] == 1;
			DeviceInfo info = new DeviceInfo(model, versionHi, versionLo,
					version, wearValid, pao, land, noNeedAlone);

			ResponseNotifier.notifyDeviceInfo(performerListeners, info);
			break;
		}
		case (byte) 0x0c: {
			ServiceUpdater.update(this);
			break;
		}
			case (byte) 0x09: {
			// The result of the alternate checksum is not used; the stored value is the current
			// defaultHeartRate field, which starts at 72.
			verifyChecksumAlt(ann);
			settings.setDefaultHeartRate(defaultHeartRate);
			break;
		}
		// 心率数据
		case (byte) 0x0b: {
			dispatchHeartInfo(ann);
			break;
		}
		case (byte) 0x0d: {
			if (verifyChecksum(ann)) {
				handleWoHeartPacket(ann);
			}

			break;
		}
		// 离线运动
		case (byte) 0x18: {
			if (verifyChecksum(ann)) {
				handleOffMotionPacket(ann);
			}
			break;
		}
		default:
			break;
		}
	}

	// 版本格式化
	private String formatVersion(int hi, int lo) {
		// Builds hi.(lo/10 + 1).(lo%10): hi 1 and lo 23 give "1.3.3", and lo 5 gives "1.1.5".
		StringBuffer sb = new StringBuffer();
		sb.append(hi);
		sb.append(".");
		int tmp = (lo / 10) + 1;
		sb.append(tmp);

		sb.append(".");
		sb.append(lo % 10);
		return sb.toString();
	}

	// 睡眠信息处理
	private void handleSleepPacket(byte[] buf) {

		// Sleep data that fails isSleepDataValid is dropped without notifying anyone.
		SleepInfo sleepInfo = BleProtocol.parseSleep(buf);
		if (isSleepDataValid(sleepInfo))
			ResponseNotifier.notifySleepInfo(performerListeners, sleepInfo);
	}

	// 脉冲信息处理
	private void handlePoHeartPacket(byte[] buf) {
		PoHeartInfo poHeartInfo = BleProtocol.parsePoHeart(buf);
		ResponseNotifier.notifyPoHeartInfo(performerListeners, poHeartInfo);
	}

	private void handleWoHeartPacket(byte[] buf) {
		WoHeartInfo wInfo = BleProtocol.parseWoHeart(buf);
		ResponseNotifier.notifyWoHeartInfo(performerListeners, wInfo);
	}

	// 运动数据处理
	private void handleMotionPacket(byte[] buf) {

		// Only a positive step count is saved; listeners are notified even when parsing returned
		// null.
		MotionInfo motionInfo = BleProtocol.parseMotion(buf, this);

		if (motionInfo != null && motionInfo.getMotionStep() > 0) {
			settings.setMotionStep(motionInfo.getMotionStep());
		}
		ResponseNotifier.notifyMotionInfo(performerListeners, motionInfo);
	}

	private int defaultHeartRate = 72;

	private boolean verifyChecksumAlt(byte[] buf) {
		// Reads the expected CRC from byte 4 and the length from byte 3 alone, minus 5, then runs
		// the CRC over bytes from index 13: byte 3 = 10 covers bytes 13 to 17.
		byte expected = buf[4];
		int length = (buf[3] & 255) - 5;
		byte crc = 0;

		for (int i = 13; i < 13 + length; ++i) {
			crc = crc8AltUpdate(buf[i], crc);
		}
		return expected == crc;
	}

	private boolean verifyChecksum(byte[] buf) {
		byte expected = buf[4];
		// Uses the 16-bit length from bytes 2 and 3, minus 5. For length 32 that covers bytes 13
		// to 39, the last byte of the 40-byte packet built by assembleRxPacket. A length below 5
		// checks no bytes and compares against 0.
		int length = ((buf[2] & 255) << 8 | (buf[3] & 255)) - 5;
		byte crc = 0;

		for (int i = 13; i < 13 + length; ++i) {
			crc = crc8Update(buf[i], crc);
		}
		return expected == crc;
	}

	// 离线运动数据处理
	private void handleOffMotionPacket(byte[] buf) {
		List<OffMotionModleInfo> offMotionModleInfoList = BleProtocol
				.parseOffMotion(buf);

		// Only non-empty lists reach listeners.
		if ((offMotionModleInfoList != null) && offMotionModleInfoList.size() > 0) {
			ResponseNotifier.notifyOffMotionModel(performerListeners,
					offMotionModleInfoList);
		}

	}

	// 手动测量时的心电数据
	private void dispatchEcgInfo(byte[] data) {
		// ecgState carries peak state across live packets until openMeasurement resets it; the
		// getCalibrationState result is discarded.
		boolean wearType = settings.getWearType();
		int calibrationHr = settings.getCalibrationHR();
		int calibrationSbp = settings.getCalibrationSBP();
		int calibrationDbp = settings.getCalibrationDBP();
		settings.getCalibrationState();
		int userHeight = settings.getUserHeight();
		int userWeight = settings.getUserWeight();
		int userAge = settings.getUserAge();
		EcgInfo ecgInfo = BleProtocol.parseEcg(
				data,
				this.ecgState,
				this.alertHandler, wearType, calibrationHr,
				calibrationSbp, calibrationDbp,
				userHeight, userWeight, userAge);
		ResponseNotifier.notifyEcgInfo(performerListeners, ecgInfo);
	}

	// PPG数据处理
	private void handlePpgPacket(byte[] data) {
		PpgInfo ppgInfo = BleProtocol.parsePpg(data, settings.getWearType());
		ResponseNotifier.notifyPpgInfo(performerListeners, ppgInfo);
	}

	// 心率数据处理
	private void dispatchHeartInfo(byte[] data) {
		// Heart packets are parsed without a checksum check, using the stored calibration values.
		HeartInfo heartInfo = BleProtocol.parseHeart(data, settings.getCalibrationHR(),
				settings.getCalibrationSBP(), settings.getCalibrationDBP());
		ResponseNotifier.notifyHeartInfo(performerListeners, heartInfo);
	}

	/**
	 * 接受离线心电数据
	 * 
	 * @param data
	 */
	public void handleEcgData(byte[] data) {
		// A header packet starts a session: state reset, session key and packet count stored,
		// countdown started. A data packet is parsed with offlineEcgState, its values copied and
		// its samples appended, then the count drops. Example: a header giving 3 means the third
		// data packet produces the result. At zero the result is sent to listeners, the session
		// ends, and the measurement goes back to the device. finishOfflineEcg sets writeReady true
		// first, so that last write is not refused. Data with no header starts from 0 and goes
		// negative, producing nothing.
		if (BraceletDataUtils.getHerderIsRight(data)) {
			offlineEcgPending = false;
			resetEcgState();
			offlineEcgSerial = BraceletDataUtils.getDateT(data);
			offlineEcgRemaining = BraceletDataUtils.getNumInSyn(data);
			startOfflineCountdown();
		} else {
			boolean wearType = settings.getWearType();
			int calibrationHr = settings.getCalibrationHR();
			int calibrationSbp = settings.getCalibrationSBP();
			int calibrationDbp = settings.getCalibrationDBP();
			int userHeight = settings.getUserHeight();
			int userWeight = settings.getUserWeight();
			int userAge = settings.getUserAge();
			EcgInfo ecgInfo = BleProtocol.parseEcg(
					data,
					this.offlineEcgState,
					this.alertHandler, wearType,
					calibrationHr, calibrationSbp,
					calibrationDbp, userHeight,
					userWeight, userAge);
			ecgHeartRate = ecgInfo.getEcgHR();
			ecgSystolic = ecgInfo.getEcgSBP();
			ecgDiastolic = ecgInfo.getEcgDBP();
			hrvIndex = ecgInfo.getHealthHrvIndex();
			fatigueIndex = ecgInfo.getHealthFatigueIndex();
			loadIndex = ecgInfo.getHealthLoadIndex();
			bodyIndex = ecgInfo.getHealthBodyIndex();
			heartIndex = ecgInfo.getHealtHeartIndex();

			List ecgDatalist = ecgInfo.getEcgData();
			for (int i = 0; i < ecgDatalist.size(); i++) {
				ecgDataList.add(ecgDatalist.get(i));
			}

			--offlineEcgRemaining;

			if (offlineEcgRemaining == 0) {

				OffLineEcgInfo result = new OffLineEcgInfo(offlineEcgSerial,
						ecgDataList, ecgHeartRate, ecgSystolic, ecgDiastolic,
						hrvIndex, fatigueIndex, loadIndex, bodyIndex,
						heartIndex);
				ResponseNotifier.notifyOffLineInfo(performerListeners, result);
				finishOfflineEcg();
				com.melrenia.zhbraceletsdk.log.LogUtil
						.log("FatherBraceletService.class", "离线心电数据 = OffLineOverStop 01");

				MesureInfo mesureInfo = new MesureInfo(ecgHeartRate,
						ecgSystolic, ecgDiastolic);

				setMeasureInfo(mesureInfo);
			} else if (offlineEcgRemaining > 0) {
				// Marks activity for this second, so the next countdown tick uses one count
				// instead of ending the session.
				writeReady = false;
			}
		}
	}

	private void finishOfflineEcg() {
		// Stops the tick chain, reopens writeData and tells listeners the session ended.
		countdownHandler.removeMessages(1);
		countdownHandler.sendEmptyMessage(0);
		writeReady = true;
		ResponseNotifier.notifyOffLineEnd(performerListeners);
	}

	private void startOfflineCountdown() {
		// Removes any pending tick so only one chain runs, then ticks at once with 25 counts.
		// writeData stays blocked until the session ends.
		countdownHandler.removeMessages(1);
		countdown = 25;
		countdownHandler.sendEmptyMessage(1);
		writeReady = false;
		ResponseNotifier.notifyOffLineStart(performerListeners);
	}

	/**
	 * 0/1 copies of stored settings, filled by syncSettingFlags for the post-connect settings
	 * packet; the individual setters update only the store.
	 */
	public int taiWan = 0;
	public int zhuanWan = 0;
	private int poHeart = 0;
	private int notDisturb = 0;
	public int woHeart = 0;
	public int timeFormat = 0;
	public int unit = 0;

	public boolean getBleConnectState() {
		return bleConnected;
	}

	@Override
	public boolean onUnbind(Intent intent) {

		return super.onUnbind(intent);
	}

	/**
	 * These getters build objects from ReminderStore values and do not ask the device.
	 */
	public DrinkInfo getDrinkInfo() {
		return new DrinkInfo(reminders.getDrinkStartHour(), reminders.getDrinkStartMin(),
				reminders.getDrinkEndHour(), reminders.getDrinkEndMin(), reminders.getDrinkPeriod(),
				reminders.getDrinkEnable());
	}

	public MeetingInfo getMeetingInfo() {
		return new MeetingInfo(reminders.getMeetingYear(), reminders.getMeetingMonth(),
				reminders.getMeetingDay(), reminders.getMeetingHour(), reminders.getMeetingMin(),
				reminders.getMeetingEnable());
	}

	public SitInfo getSitInfo() {
		return new SitInfo(reminders.getSitStartHour(), reminders.getSitStartMin(),
				reminders.getSitEndHour(), reminders.getSitEndMin(), reminders.getSitPeriod(),
				reminders.getSitEnable());
	}

	public MedicalInfo getMedicalInfo() {
		return new MedicalInfo(reminders.getMedicalStartHour(), reminders.getMedicalStartMin(),
				reminders.getMedicalEndHour(), reminders.getMedicalEndMin(), reminders.getMedicalPeriod(),
				reminders.getMedicalEnable());
	}

	/**
	 * Reads only the stored value; nothing is read from the device.
	 */
	public boolean getTaiWan() {
		return settings.getTaiWan();

	}

	public boolean getZhuanWan() {
		return settings.getZhuanWan();
	}

	public boolean getPoHeart() {
		return settings.getPoHeart();

	}

	public boolean getNotDisturb() {
		return settings.getNotDisturb();

	}

	public boolean getWoHeart() {
		return settings.getWoHeart();
	}

	public boolean getTimeFormat() {
		return settings.getTimeFormat();
	}

	public boolean getUnit() {
		return settings.getUnit();
	}

	public boolean getWearType() {
		return settings.getWearType();
	}

	public boolean getPhoto() {
		return settings.getPhoto();
	}

	public int getSportTarget() {
		return settings.getSportTarget();
	}

	public void setDrinkInfo(DrinkInfo drinkInfo) {
		// Stores each field, then builds the packet from the values read back, so the packet
		// matches what was saved. The store is updated even when writeData refuses the write.
		reminders.setDrinkStartHour(drinkInfo.getDrinkStartHour());
		reminders.setDrinkStartMin(drinkInfo.getDrinkStartMin());
		reminders.setDrinkEndHour(drinkInfo.getDrinkEndHour());
		reminders.setDrinkEndMin(drinkInfo.getDrinkEndMin());
		reminders.setDrinkPeriod(drinkInfo.getDrinkPeriod());
		reminders.setDrinkEnable(drinkInfo.getDrinkEnable());

		writeData(BleProtocol.buildDrinkRemind(reminders.getDrinkStartHour(), reminders.getDrinkStartMin(),
				reminders.getDrinkEndHour(), reminders.getDrinkEndMin(), reminders.getDrinkPeriod(),
				reminders.getDrinkEnable()));

	}

	public void setMeetingInfo(MeetingInfo meetingInfo) {
		reminders.setMeetingYear(meetingInfo.getMeetingYear());
		reminders.setMeetingMonth(meetingInfo.getMeetingMonth());
		reminders.setMeetingDay(meetingInfo.getMeetingDay());
		reminders.setMeetingHour(meetingInfo.getMeetingHour());
		reminders.setMeetingMin(meetingInfo.getMeetingMin());
		reminders.setMeetingEnable(meetingInfo.getMeetingEnable());

		writeData(BleProtocol.buildMeetingRemind(reminders.getMeetingYear(), reminders.getMeetingMonth(),
				reminders.getMeetingDay(), reminders.getMeetingHour(), reminders.getMeetingMin(),
				reminders.getMeetingEnable()));

	}

	public void setSitInfo(SitInfo sitInfo) {
		reminders.setSitStartHour(sitInfo.getSitStartHour());
		reminders.setSitStartMin(sitInfo.getSitStartMin());
		reminders.setSitEndHour(sitInfo.getSitEndHour());
		reminders.setSitEndMin(sitInfo.getSitEndMin());
		reminders.setSitPeriod(sitInfo.getSitPeriod());
		reminders.setSitEnable(sitInfo.getSitEnable());

		writeData(BleProtocol.buildSitRemind(reminders.getSitStartHour(), reminders.getSitStartMin(),
				reminders.getSitEndHour(), reminders.getSitEndMin(), reminders.getSitPeriod(),
				reminders.getSitEnable()));

	}

	public void setMedicalInfo(MedicalInfo medicalInfo) {

		reminders.setMedicalStartHour(medicalInfo.getMedicalStartHour());
		reminders.setMedicalStartMin(medicalInfo.getMedicalStartMin());
		reminders.setMedicalEndHour(medicalInfo.getMedicalEndHour());
		reminders.setMedicalEndMin(medicalInfo.getMedicalEndMin());
		reminders.setMedicalPeriod(medicalInfo.getMedicalPeriod());
		reminders.setMedicalEnable(medicalInfo.getMedicalEnable());
		writeData(BleProtocol.buildMedicalRemind(reminders.getMedicalStartHour(),
				reminders.getMedicalStartMin(), reminders.getMedicalEndHour(), reminders.getMedicalEndMin(),
				reminders.getMedicalPeriod(), reminders.getMedicalEnable()));

	}

	public void setTaiWan(boolean taiWan) {
		// The choice is persisted before sending 1 or 0, so a refused write still changes the
		// stored setting.
		settings.setTaiWan(taiWan);
		if (taiWan) {
			writeData(BleProtocol.buildTaiWan(1));
		} else {
			writeData(BleProtocol.buildTaiWan(0));
		}
	}

	public void setZhuanWan(boolean zhuanWan) {
		settings.setZhuanWan(zhuanWan);
		if (zhuanWan) {
			writeData(BleProtocol.buildZhuanWan(1));
		} else {
			writeData(BleProtocol.buildZhuanWan(0));
		}
	}

	public void setPoHeart(boolean poHeart) {
		settings.setPoHeart(poHeart);
		if (poHeart) {
			writeData(BleProtocol.buildPoHeart(1));
		} else {
			writeData(BleProtocol.buildPoHeart(0));
		}
	}

	public void setNotDisturb(boolean notDisturb) {
		settings.setNotDisturb(notDisturb);
		if (notDisturb) {
			writeData(BleProtocol.buildNotDisturb(1));
		} else {
			writeData(BleProtocol.buildNotDisturb(0));
		}
	}

	public void setWoHeart(boolean woHeart) {
		// Unlike the other toggles, the builder receives the boolean directly.
		settings.setWoHeart(woHeart);
		if (woHeart) {
			writeData(BleProtocol.buildWoHeart(true));
		} else {
			writeData(BleProtocol.buildWoHeart(false));
		}
	}

	public void setTimeFormat(boolean timeFormat) {
		settings.setTimeFormat(timeFormat);
		if (timeFormat) {
			writeData(BleProtocol.buildTimeFormat(1));
		} else {
			writeData(BleProtocol.buildTimeFormat(0));
		}
	}

	public void setUnit(boolean unit) {
		settings.setUnit(unit);
		if (unit) {
			writeData(BleProtocol.buildUnit(1));
		} else {
			writeData(BleProtocol.buildUnit(0));
		}
	}

	public void setWearType(Boolean wearType) {
		// Local only; ECG and PPG parsing read it.
		settings.setWearType(wearType);
	}

	public void setPhoto(boolean photo) {
		// Local only; it gates the photo command from the device.
		settings.setPhoto(photo);
	}

	public void setSportTarget(int sportTarget) {
		// Clamps to 1000..100000: 500 is sent as 1000 and 250000 as 100000.
		if (sportTarget < 1000)
			sportTarget = 1000;
		if (sportTarget > 100000)
			sportTarget = 100000;
		settings.setSportTarget(sportTarget);
		writeData(BleProtocol.buildSportTarget(sportTarget));
	}

	public void setPhysiologicalCycleInfo(
			PhysiologicalCycleInfo physiologicalCycleInfo) {
		// Stage lengths are recomputed before the packet is built from the whole settings store.
		settings.setMenstrualLength(physiologicalCycleInfo.getMenstrualLength());
		settings.setCycleLength(physiologicalCycleInfo.getCycleLength());
		settings.setCycleStartTime(physiologicalCycleInfo.getStartTime());
		settings.setCycleSwitch(physiologicalCycleInfo.getCycleSwitch());
		resetMeasureRanges();
		writeData(BleProtocol
				.buildPhysiologicalCycle(settings));
	}

	// 根据周期长度和经期长度计算各阶段天数
	public void resetMeasureRanges() {
		// Out-of-range inputs fall back to a 28-day cycle and 5-day period, and without a start
		// date nothing is stored. Example: 28 and 5 give first-safe 28-5-19 = 4, so stages 5, 4,
		// 10, 9 sum to 28. For 20 and 5 the result is -4, so ovulation shrinks to 6 and first-safe
		// becomes 0: 5+0+6+9 = 20.
		int cycleLength = settings.getCycleLength(), menstrualLength = settings.getMenstrualLength();
		String startTime = settings.getCycleStartTime();

		if (cycleLength < 15 || cycleLength > 100)
			cycleLength = 28;
		if (menstrualLength < 2 || menstrualLength > 14)
			menstrualLength = 5;
		if (TextUtils.isEmpty(startTime))
			return;

		int lEndTime = cycleLength - menstrualLength - 10 - 9;
		int lColorLength = 10;
		if (lEndTime < 0) {
			lColorLength = lColorLength + lEndTime;
			lEndTime = 0;
		}
		settings.setPeriodDays(menstrualLength);
		settings.setFirstSafeDays(lEndTime);
		settings.setOvulationDays(lColorLength);
		settings.setSecondSafeDays(9);
	}

	public int getCheckInt(boolean[] param) {
		return BraceletDataUtils.getBitTo10(param);
	}

	public boolean[] getCheckBoolean(byte checkByte) {
		return BraceletDataUtils.getByte2BitArr(checkByte);
	}

	public void setLanguagen(int languagen) {
		writeData(BleProtocol.buildLanguage(languagen));
	}

	public void setRemind(String string, int reminderType) {
		sendRemind(string, reminderType);
	}

	public void resetEcgState() {
		// Assigns a new list instead of clearing the old one, so a list already passed to an
		// earlier OffLineEcgInfo is left as it was. The static PulseDetector state is reset as
		// well.
		ecgDataList = new ArrayList();

		offlineEcgSerial = "";
		ecgHeartRate = 0;
		ecgSystolic = 0;
		ecgDiastolic = 0;
		offlineEcgRemaining = 0;
		offlineEcgState.reset();
		PulseDetector.windowCount = 0;
		PulseDetector.initRangeList();
	}

	/**
	 * Does nothing without a saved address.
	 */
	public void tryConnectDevice() {
		String lMac = settings.getBleMac();
		if (lMac != null && !lMac.equals(""))
			connectToAddress(lMac);
	}

	public void enterDfu() {
		writeData(BleProtocol.buildEnterDfu());
	}

	public ArrayList<AlarmInfo> deleteAlarmData(ArrayList<AlarmInfo> alarmInfoList, int touchPos) {
		return BraceletDataUtils.deleteAlarmData(alarmInfoList, touchPos);
	}

	public ArrayList<AlarmInfo> updateAlarmData(ArrayList<AlarmInfo> alarmInfoList, AlarmInfo alarmInfo, int touchPosition) {
		return BraceletDataUtils.updateAlarmData(alarmInfoList, alarmInfo, touchPosition);
	}

	public ArrayList<AlarmInfo> getAlarmData() {
		// Parses the alarms stored as JSON in settings.
		ArrayList<AlarmInfo> alarmInfoList = BraceletDataUtils.getAlarmDataListFromJson(settings.getAlarmJson());
		return alarmInfoList;
	}

	public ArrayList<AlarmInfo> addAlarmData(ArrayList<AlarmInfo> alarmInfoList, AlarmInfo alarmInfo) {
		return BraceletDataUtils.addAlarmData(alarmInfoList, alarmInfo);
	}

	public void saveAlarmData(ArrayList<AlarmInfo> alarmInfoList) {
		// Persists the whole list, then sends it in one command.
		settings.setAlarmJson(BraceletDataUtils.getJsonFromAlarmDataList(alarmInfoList));
		writeData(BleProtocol.buildAlarms(alarmInfoList));
	}

	/**
	 * Called by the scan-stop runnable; it connects only when an address is saved.
	 */
	public void reconnectLast() {
		String lMac = settings.getBleMac();
		if (lMac != null && !lMac.equals(""))
			connectToAddress(lMac);
	}

	public int getPhysiologicalCycleState(String date) {
		return calcCycleState(date);
	}

	// 计算指定日期所处的生理周期阶段，不在任何阶段时返回-1
	public int calcCycleState(String param) {
		// Stage ends accumulate: period, first-safe, ovulation, second-safe. Day = days since the
		// start modulo the cycle, plus 1. With 5/4/10/9, days 1-5 give 1, 6-9 give 2, 10-19 give 3
		// and 20-28 give 2. A negative day count keeps its sign under % in Java, making day zero
		// or less, and -1 is returned.
		String dateStart = settings.getCycleStartTime();
		int periodDays = settings.getPeriodDays();
		int firstSafeDays = settings.getFirstSafeDays();
		int ovulationDays = settings.getOvulationDays();
		int secondSafeDays = settings.getSecondSafeDays();
		int firstSafeEnd = firstSafeDays + periodDays;
		int ovulationEnd = ovulationDays + firstSafeEnd;
		int cycleTotal = secondSafeDays + ovulationEnd;
		int day = BraceletDataUtils.daysBetweenDates(param, dateStart) % cycleTotal + 1;
		if (day > 0 && day <= periodDays) {
			return 1;
		}
		if (day > periodDays && day <= firstSafeEnd) {
			return 2;
		}
		if (day > firstSafeEnd && day <= ovulationEnd) {
			return 3;
		}
		if (day > ovulationEnd && day <= cycleTotal) {
			return 2;
		}
		return -1;
	}

	public void syncTime() {
		// Fresh zeroed rx buffers are installed before the request goes out.
		rx = new byte[400];
		rxCopy = new byte[400];
		writeData(BleProtocol.buildSyncTime());
	}

	/**
	 * 发送心率校准数据
	 */
	private void sendHeartCalibration() {
		// Only systolic pressure and heart rate are sent; diastolic pressure stays local.
		writeData(BleProtocol.buildCalibration(
				settings.getCalibrationSBP(), settings.getCalibrationHR()));
	}

	/**
	 * 获取设备信息
	 */
	public void getDeviceInfo() {
		// The reply comes back as command 0x08 and is handled in handleCommand.
		rx = new byte[400];
		rxCopy = new byte[400];
		writeData(BleProtocol.buildDeviceInfoRequest());
	}

	public void BindDevice(BleDeviceWrapper wrapper) {
		// Connects directly with autoConnect false; the address is saved only later, by
		// syncSettingFlags once the link is up.
		gatt = (bluetoothDevice = wrapper.getDevice()).connectGatt(this, false, gattCallback);
	}

	/**
	 * 解绑设备
	 */
	public void UnBindDevice() {
		// The address is cleared before disconnecting, so the disconnect callback does not rescan.
		settings.setBleMac("");
		if (gatt != null) {
			gatt.disconnect();
		}
	}

	/**
	 * 开启测量
	 */
	public void openMeasurement() {
		// measuring is set before the command goes out so the first ECG notifications take the
		// live path; the static counters and live peak state are reset first.
		measuring = true;
		PulseDetector.windowCount = 0;
		HeartSignalProcessor.statIndex = 0;
		ecgState.reset();

		writeData(BleProtocol.buildOpenMeasurement());
	}

	/**
	 * 关闭测量
	 */
	public void closeMeasurement() {
		measuring = false;
		writeData(BleProtocol.buildCloseMeasurement());
	}

	public void findDevice() {
		writeData(BleProtocol.buildFindDevice());
	}

	public void setMeasureInfo(MesureInfo mes) {
		// Sends heart rate and blood pressure back to the device, as handleEcgData does at the end
		// of an offline session.
		writeData(BleProtocol.buildMeasureResult(mes.getMesureInfoHR(),
				mes.getMesureInfoSBP(), mes.getMesureInfoDBP()));
	}

	/**
	 * 恢复出厂设置
	 */
	public void restore_factory() {
		writeData(BleProtocol.buildRestoreFactory());
	}

	public void setUserCalibration(UserCalibration userCalibration) {
		// All three values are stored, but only systolic pressure and heart rate are sent.
		settings.setCalibrationHR(userCalibration
				.getUserCalibrationHR());
		settings.setCalibrationSBP(userCalibration
				.getUserCalibrationSBP());
		settings.setCalibrationDBP(userCalibration
				.getUserCalibrationDBP());
		writeData(
				BleProtocol.buildCalibration(settings.getCalibrationSBP(),
						settings.getCalibrationHR()));
	}

	public void setUserInfo(UserInfo userInfo) {
		// Age is stored for ECG parsing but is not part of the packet; the first argument is
		// always 1.
		settings.setUserHeight(userInfo.getUserHeight());
		settings.setUserWeight(userInfo.getUserWeight());
		settings.setUserAge(userInfo.getAge());
		settings.setSex(userInfo.getSex());
		writeData(BleProtocol.buildUserInfo(1,
				settings.getUserSex(), settings.getUserHeight(), settings.getUserWeight()));
	}

	public void setWatherInfo(List<WeatherInfo> watherInfos) {
		writeData(BleProtocol.buildWeather(watherInfos));
	}

	private void sendUserInfo() {
		writeData(BleProtocol.buildUserInfo(1,
				settings.getUserSex(), settings.getUserHeight(), settings.getUserWeight()));
	}

	public void addConnectorListener(ConnectorListener listener) {
		// Duplicate registrations are ignored.
		if (!this.connectorListeners.contains(listener))
			this.connectorListeners.add(listener);

	}

	public void removeConnectorListener(ConnectorListener listener) {
		if (this.connectorListeners.contains(listener))
			this.connectorListeners.remove(listener);
	}

	public void addSimplePerformerListenerLis(
			SimplePerformerListener listener) {
		if (!this.performerListeners.contains(listener))
			this.performerListeners.add(listener);
	}

	public void removeSimplePerformerListenerLis(
			SimplePerformerListener listener) {
		if (this.performerListeners.contains(listener))
			this.performerListeners.remove(listener);
	}

	// 断开连接
	private void closeGatt() {
		// Marks the link down even when no GATT link exists.
		setBleConnected(false);
		if (gatt == null) {
			return;
		}
		gatt.close();
		gatt = null;
	}

	// 连接指定地址的设备
	public boolean connectToAddress(String address) {
		// Any existing link is closed first, so each call opens a new connection. Returns false
		// without an adapter or address; true only means connectGatt was issued, and the outcome
		// arrives in onConnectionStateChange.
		if (this.gatt != null) {
			this.gatt.close();
			closeGatt();
		}
		if (this.bluetoothAdapter == null || address == null) {

			return false;
		}

		if (this.gatt != null)
			if (this.gatt.connect()) {
				return true;
			} else {
				return false;
			}
		BluetoothDevice remoteDevice = this.bluetoothAdapter.getRemoteDevice(address);
		if (remoteDevice == null) {
			return false;
		}

		this.gatt = remoteDevice.connectGatt(this, false,
				this.gattCallback);
		return true;
	}

	// 按20字节分包写入
	public boolean writeData(byte[] data) {
		// Refuses while writeReady is false or the system service and write characteristic are
		// missing. Data is sent in 20-byte chunks, the payload size for the default ATT MTU: 45
		// bytes go as 20, 20 and 5. The thread sleeps 80 ms after each chunk. Only the last
		// chunk's result is returned, and empty data returns false.
		if (!writeReady)
			return false;
		if (this.gatt == null)
			return false;

		BluetoothGattService bluetoothGattService = this.gatt
				.getService(BleProtocol.SYS_SERVICE_UUID);
		if (bluetoothGattService == null) {

			return false;
		}
		BluetoothGattCharacteristic bluetoothGattCharacteristic = bluetoothGattService
				.getCharacteristic(BleProtocol.SYS_WRITE_UUID);
		if (bluetoothGattCharacteristic == null) {

			return false;
		}
		int len = data.length;
		int start = 0;
		boolean writeSuccess = false;
		while(len > 0) {
			if(len < 20) {
				byte[] realData = new byte[len];
				for (int i = 0; i < realData.length; i++) {
					realData[i] = data[start + i];
				}
				bluetoothGattCharacteristic.setValue(realData);
			} else {
				byte[] realData = new byte[20];
				for (int i = 0; i < realData.length; i++) {
					realData[i] = data[start + i];
				}
				bluetoothGattCharacteristic.setValue(realData);
			}
			
			writeSuccess = this.gatt
					.writeCharacteristic(bluetoothGattCharacteristic);
			start += 20;
			len -= 20;
			try {
				Thread.sleep(80);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return writeSuccess;
	}

}
