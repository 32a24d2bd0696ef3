/*
 * Connects an Android app to wrist devices over two transports: a BLE link run by
 * LeDeviceConnection for LE-category devices, and WearableManager with BtConnection for
 * wearable-category devices. connect2 picks the transport. Connection callbacks then drive
 * connectState through the bond and compat handshake to state 3, and most device operations check
 * activeDevice, connectState and connection under the instance lock before they send. Incoming
 * commands, connect-state changes and scan results are copied out of the listener list and posted
 * to mainScheduler or backgroundScheduler, chosen by flag bits. The same class also wraps
 * scanning, bonding, DFU start, block compression, medicine-reminder encoding, watch-face
 * operations and signed cloud queries.
 */
package com.valbelia.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import ble.response.CloudClient;
import ble.response.CommandSender;
import ble.response.DeviceInfoParser;
import ble.response.DeviceRequest;
import ble.response.NotificationTypeMap;
import ble.response.RequestBuilderFactory;
import ble.response.RequestCallback;
import ble.response.ScanFilters;
import ble.response.model.DeviceInfoResponse;
import ble.response.model.DialListResponse;
import ble.response.model.DialStatusResponse;
import app.watchface.push.PushHandle;
import app.watchface.push.PushListener;
import app.watchface.push.WatchFaceCompatInfo;
import app.watchface.push.WatchFaceStatus;

import com.obvelio.fundo.Jni;
import com.obvelio.fundo.RequestBuilder;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.bean.CustomClockDialCompatInfo;
import com.valbelia.bluetooth.bean.CustomClockDialItem;
import com.valbelia.bluetooth.bean.CustomClockDialStatus;
import com.valbelia.bluetooth.bean.MedicineRemindItem;
import com.valbelia.bluetooth.callback.ClockDialPushCallback;
import com.valbelia.bluetooth.callback.IConnectListener;
import com.valbelia.bluetooth.callback.IDFUProgressCallback;
import com.valbelia.bluetooth.callback.ILogger;
import com.valbelia.bluetooth.callback.PushFlashDataCallback;
import com.valbelia.bluetooth.conn.ClockDialPushController;
import com.valbelia.bluetooth.conn.LeDeviceConnection;
import com.valbelia.bluetooth.conn.PacketRequest;
import com.valbelia.bluetooth.conn.PushFlashDataController;
import com.valbelia.bluetooth.kctmanager.DfuProgressListener;
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;
import com.valbelia.bluetooth.pkt.FunDo.Command;
import com.valbelia.bluetooth.pkt.FunDo.FunDoMessageBuilder;
import com.valbelia.bluetooth.pkt.FunDo.FunDoMessageFactory;
import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.pkt.mtk.MtkPacket;
import com.valbelia.bluetooth.utils.BondUtils;
import com.valbelia.bluetooth.utils.BondWhitelist;
import com.valbelia.bluetooth.utils.ByteUtils;
import com.valbelia.bluetooth.utils.DeviceUtils;
import com.valbelia.bluetooth.utils.JsonUtils;
import com.valbelia.bluetooth.utils.Log;
import com.valbelia.bluetooth.utils.StreamUtils;
import com.valbelia.bluetooth.utils.Utils;
import com.mediatek.ctrl.notification.NotificationController;
import com.mediatek.ctrl.notification.NotificationData;
import com.mediatek.ctrl.sync.DataSyncController;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidObjectException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;
import java.util.zip.DataFormatException;

import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one target device at a time. connect2 assigns pendingDevice, targetDevice and activeDevice
 * together. Disconnects clear activeDevice and connection, and only a closing disconnect3 clears
 * targetDevice. Most state is guarded by the instance monitor, while the listener list, the scan
 * state and the scan callback map each use their own lock.
 */
public class BluetoothHelper {
    private static final String TAG = "BtHelper";

    /**
     * Used by getAgpsData in place of appKey and appSecret when appKey is empty;
     * downloadWatchFaceFile and downloadDialItems throw instead of falling back.
     */
    private static final String DEFAULT_APP_KEY = "YOUR_DEFAULT_APP_KEY";

    private static final String DEFAULT_APP_SECRET = "YOUR_DEFAULT_APP_SECRET";

    /**
     * Used only by scanDevice2's internal scan. setLegacy(false) lets the scanner report extended
     * as well as legacy advertising, and mode 2 is the value scanModeName labels
     * SCAN_MODE_LOW_LATENCY.
     */
    private static final ScanSettings SCAN_SETTINGS = new ScanSettings.Builder()
            .setLegacy(false)
            .setScanMode(2)
            .build();

    /**
     * Callback pair for dispatchDeviceAction, which calls exactly one of the two methods per
     * dispatch, outside the instance lock.
     */
    public interface DeviceAction {
        /**
         * Called when no device is active or connectState is not 3. device is null only in the
         * first case, so implementations use it to pick their log message.
         */
        void onDeviceUnavailable(BluetoothLeDevice device);
        /**
         * Called only when activeDevice was non-null and connectState was 3 at snapshot time.
         * connection is the LeDeviceConnection at that moment and may be null, as on the wearable
         * path where connect2 drops the LE connection.
         */
        void onDeviceReady(BluetoothLeDevice device, LeDeviceConnection connection);
    }

    private final Context context;

    private final String appKey;

    private final String appSecret;

    /**
     * Feature bits read throughout the class. 0x10000 goes to LeDeviceConnection, 0x1000000 forces
     * pairing in startBond, and 0x100000000 enables partial-packet recovery in bondCallback.
     * 0x400000000 and 0x600000000 route listener callbacks to mainScheduler, 0x10000000000 turns
     * off wearable auto-connect, and 0x10000000000000 skips the CK check.
     */
    private final long flags;

    private final BluetoothManager bluetoothManager;

    /**
     * Null when the system has no Bluetooth service or adapter; connect2 then refuses every
     * connection.
     */
    final BluetoothAdapter bluetoothAdapter;

    private boolean scanning; // 是否正在搜索设备

    private BluetoothLeScannerCompat scanner;

    /**
     * elapsedRealtime of the last scanDevice2(false) that found a scanner running; connectDevice
     * waits until 300 ms past it before connecting.
     */
    private long lastScanStopTime;

    /**
     * Device returned by getPendingDevice and getDeviceType2 and compared by exec(device,
     * request). It is set together with targetDevice and activeDevice, but no disconnect clears
     * it.
     */
    private BluetoothLeDevice pendingDevice;

    /**
     * Device that connect2 last committed to. It survives plain disconnects, so a repeated
     * connect2 for it keeps existing state. Only disconnect3 with close set clears it, after which
     * getCompatInfo and getDialStatus report no device.
     */
    private BluetoothLeDevice targetDevice;

    /**
     * Non-null while a link is wanted or up. handleDisconnect and disconnect3 clear it, and the
     * wearable tasks and every device operation treat null as not connected.
     */
    BluetoothLeDevice activeDevice;

    /**
     * Values written here: 2 while connecting or on a disconnect-status callback, 3 once the
     * compat query is queued or in DFU mode, 4 after a disconnect, 5 on a bond timeout, 6 on a
     * rejected bond, and 7 to 10 from handleStatus. connect2 writes it directly; other paths go
     * through updateConnectState.
     */
    int connectState;  //连接状态

    /**
     * The LE link for activeDevice. Callbacks that carry any other LeDeviceConnection are treated
     * as stale: that connection is disconnected or closed, or its data is ignored.
     */
    LeDeviceConnection connection;

    /**
     * Verdict of the CK cloud query: null until a query succeeds, true when the server reported
     * the fixed restriction code. a2d refuses to send while it is true, unless flag
     * 0x10000000000000 is set.
     */
    private Boolean ckValid;

    /**
     * Created by the first registerDfuProgress call and kept until releaseDfuListener, so
     * callbacks passed to later registerDfuProgress calls are not wrapped while it exists.
     */
    private DfuProgressListener dfuProgressListener;

    /**
     * Registered for adapter state changes while at least one IConnectListener exists; addListener
     * creates it and removeListener unregisters it.
     */
    private BluetoothStateReceiver stateReceiver;

    private final List<IConnectListener> listeners = new ArrayList<>();

    /**
     * Last value passed to checkCk. A repeat of the same value returns early, and the initial -1
     * lets the first value through unless that value is also -1.
     */
    private int lastCheckedValue = -1;

    /**
     * Created lazily by isPairable or canUnpair under the instance lock and released in close.
     */
    private BondWhitelist bondWhitelist;

    /**
     * One-slot holder for getCompatInfo. Null means no query is running, a holder with an empty
     * slot means a query is in flight, and a filled slot holds the result waiting to be delivered.
     */
    CustomClockDialCompatInfo[] compatInfoCache;

    /**
     * Callbacks waiting for getCompatInfo's result; the delivery runnable drains this list only
     * when it has an info object to hand out.
     */
    private final List<androidx.core.util.Consumer<CustomClockDialCompatInfo>> compatCallbacks =
            new ArrayList<>();

    /**
     * Routes LeDeviceConnection events to handler methods. onStatusDetail goes to
     * handleDisconnect, onReadStatus to the empty handleMtuStatus, and onMtuStatus to checkCk,
     * with the status as the value to check.
     */
    private final LeDeviceConnection.ConnectionCallback connectionListener
            = new LeDeviceConnection.ConnectionCallback() {
        @Override
        public void onStatus(LeDeviceConnection connection, int status) {
            handleStatus(connection, status);
        }

        @Override
        public void onStatusDetail(LeDeviceConnection connection, int status, int extra) {
            // The detailed status report is the disconnect path: handleDisconnect closes the link
            // and moves to state 4.
            handleDisconnect(connection, status, extra);
        }

        @Override
        public void onPacket(LeDeviceConnection connection, Packet packet) {
            handlePacket(connection, packet);
        }

        @Override
        public void onData(LeDeviceConnection connection, byte[] bytes) {
            handleRawData(connection, bytes);
        }

        @Override
        public void onDisconnectStatus(LeDeviceConnection connection, int status) {
            handleDisconnectStatus(connection, status);
        }

        @Override
        public void onWriteStatus(LeDeviceConnection connection, int status) {
            // The write-status callback starts the post-connect handshake in handleWriteStatus.
            handleWriteStatus(connection, status);
        }

        @Override
        public void onReadStatus(LeDeviceConnection connection, int status) {
            handleMtuStatus(connection, status);
        }

        @Override
        public void onMtuStatus(LeDeviceConnection connection, int status) {
            // checkCk ignores repeats of the same value, so repeated MTU reports trigger at most
            // one query per distinct status.
            checkCk(status);
        }
    };

    /**
     * Byte 3 of the compat reply. It is reset to 0 on each new link, and getAgpsDataDefault
     * returns null while it is 0.
     */
    private int settingsVersion;

    // ======== mtk start ========

    private int bondMode = 1;

    /**
     * True when byte 6 of the compat reply equals 1. It stays null until a long enough reply
     * arrives, and isLongMessagePushSupported reads null as false.
     */
    private Boolean supportLongMessagePush;

    // ======== mtk end ========

    private final BackgroundScheduler<BluetoothHelper> backgroundScheduler
            = new BackgroundScheduler<>(this);

    /**
     * Used among other things for LeDeviceConnection events, scan delivery, the wearable task
     * timers, notification results and CK result writes. It also supplies the main looper given to
     * the wearable controller.
     */
    final MainScheduler<BluetoothHelper> mainScheduler = new MainScheduler<>(this);

    /**
     * Default callback that sendRequest attaches to requests sent without one. It forwards Command
     * responses to listeners through handleCommands, which drops them unless the link is current
     * and in state 3.
     */
    private final PacketRequest.Callback2 bondCallback = new PacketRequest.Callback2() {
        @Override
        public void onError(LeDeviceConnection connection, PacketRequest r, Throwable t) {
            // support subpacket
            if (r.getPacket() instanceof Command && t instanceof TimeoutException
                    && (flags & 0x100000000L) != 0L) {
                // Recovery path, taken only for a Command request that timed out while flag
                // 0x100000000 is set: the pieces received so far are rebuilt into commands.
                List<Packet> partPackets = r.getReceivedPackets();
                List<Command> commands = new ArrayList<>();
                // Holds the latest Command piece. Each earlier piece is added unchanged when a
                // newer one arrives, so only the final piece is rewritten below. Example: pieces
                // P1, P2, P3 give [P1, P2, rebuilt P3].
                Command last = null;
                for (Packet packet : partPackets) {
                    if (packet instanceof Command) {
                        Command cmd = (Command) packet;
                        if (last != null) {
                            commands.add(last);
                        }
                        last = cmd;
                    }
                }
                if (last != null) {
                    byte[] datas = last.toBytes();
                    // retrieve intact packet form
                    datas[1] &= ~0x40;
                    // Parsing the patched bytes yields a Command whose byte 1 lacks bit 0x40; the
                    // loop above has already skipped non-Command pieces.
                    commands.add(Command.FunDoPacketBuilder.parse(datas));
                }
                // An empty list, such as a timeout before any piece arrived, delivers nothing.
                if (!commands.isEmpty()) {
                    handleCommands(connection, commands);
                }
            }
        }

        @Override
        public void onResponses(LeDeviceConnection connection, PacketRequest r, List<Packet> responses) {
            // Non-Command responses are filtered out; if none remain, listeners hear nothing.
            List<Command> commands = new ArrayList<>();
            for (Packet packet : responses) {
                if (packet instanceof Command) {
                    commands.add((Command) packet);
                }
            }
            if (!commands.isEmpty()) {
                handleCommands(connection, commands);
            }
        }

        // Timeout notices are ignored here; only the onError path above recovers partial data.
        @Override
        public void onTimeout(LeDeviceConnection connection, PacketRequest r, boolean b) {
        }
    };

    /**
     * Runs on backgroundScheduler 250 ms after scanDevice2(true). It rechecks scanning under the
     * same scanCallback lock, so a stop requested in the meantime wins.
     */
    private final Runnable startScanTask = new Runnable() {
        @Override
        public void run() {
            synchronized (scanCallback) {
                if (!scanning) {
                    return;
                }
                // A non-null scanner means a scan is already running, so repeated start requests
                // never start a second scan.
                if (scanner == null) {
                    scanner = BluetoothLeScannerCompat.getScanner();
                    Log.d(TAG, "startScan");
                    try {
                        scanner.startScan(ScanFilters.getFilters(flags), SCAN_SETTINGS, scanCallback);
                    } catch (Throwable throwable) {
                        Log.w(TAG, "BluetoothLeScannerCompat.startScan error: " + throwable.getMessage(), throwable);
                        // Clearing the field after a failed start lets the next scanDevice2(true)
                        // try again.
                        scanner = null;
                    }
                }
            }
        }
    };

    /**
     * Counterpart of startScanTask: it quits if scanning was turned back on, and otherwise stops
     * and forgets the scanner.
     */
    private final Runnable stopScanTask = new Runnable() {
        @Override
        public void run() {
            synchronized (scanCallback) {
                if (scanning) {
                    return;
                }
                if (scanner != null) {
                    Log.d(TAG, "stopScan");
                    try {
                        scanner.stopScan(scanCallback);
                    } catch (Throwable throwable) {
                        Log.w(TAG, "BluetoothLeScannerCompat.startScan error: " + throwable.getMessage(), throwable);
                    }
                    // The scanner is dropped even if stopScan threw, so a later start creates a
                    // fresh one.
                    scanner = null;
                }
            }
        }
    };

    /**
     * Callback for the internal scan. Results are parsed with the flags, and only devices that
     * ScanFilters recognises reach listeners.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Results that arrive after scanDevice2(false) but before stopScanTask runs are
            // discarded here.
            if (!scanning) {
                return;
            }
            BluetoothLeDevice device = ScanFilters.parseDevice(
                    result.getDevice(),
                    result,
                    result.getScanRecord(),
                    flags
            );
            if (device != null) {
                // Delivery takes two hops: postScanDevice posts to mainScheduler, then
                // notifyScanDevice posts once per listener to the scheduler chosen by flag
                // 0x400000000.
                postScanDevice(device);
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                // Batch results reuse the single-result path with callback type 0, so each one is
                // filtered by the scanning flag.
                onScanResult(0, result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.e(TAG, "ScanCallback.onScanFailed(errorCode=" + errorCode + ")");
        }
    };

    /**
     * Used only for logging in startScan3, where a null settings is logged as mode 0.
     */
    private String scanModeName(int scanMode) {
        switch (scanMode) {
            case -1:
                return "SCAN_MODE_OPPORTUNISTIC";
            case 0:
                return "SCAN_MODE_LOW_POWER";
            case 1:
                return "SCAN_MODE_BALANCED";
            case 2:
                return "SCAN_MODE_LOW_LATENCY";
            default:
                return "SCAN_MODE_unknown";
        }
    }

    /**
     * Maps each caller's scan callback to its adapter so stopScan2 can stop the matching scan;
     * guarded by its own monitor.
     */
    private final Map<com.valbelia.bluetooth.callback.ScanCallback, ScanCallbackAdapter> scanCallbacks = new HashMap<>();

    /**
     * Bridges scanner results to the library's own ScanCallback type. Single results go through
     * parseDevice and batches through parseScanResult, and results the filters reject are dropped.
     */
    public class ScanCallbackAdapter extends ScanCallback {
        private final com.valbelia.bluetooth.callback.ScanCallback callback;

        public ScanCallbackAdapter(com.valbelia.bluetooth.callback.ScanCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothLeDevice device = ScanFilters.parseDevice(
                    result.getDevice(),
                    result,
                    result.getScanRecord(),
                    flags
            );
            if (device != null) {
                callback.onScanResult(callbackType, device);
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            List<BluetoothLeDevice> devices = new ArrayList<>();
            for (ScanResult result : results) {
                BluetoothLeDevice device = ScanFilters.parseScanResult(result, flags);
                if (device != null) {
                    devices.add(device);
                }
            }
            // A batch where every result is rejected produces no callback at all, not an empty
            // list.
            if (!devices.isEmpty()) {
                callback.onBatchScanResults(devices);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            callback.onScanFailed(errorCode);
        }
    }

    /**
     * Hooks handed to BtConnection for the wearable path: status values go to checkCk, received
     * data goes to listeners, and the loopers come from the two schedulers.
     */
    final BtConnection.WearableControllerListener wearableController
            = new BtConnection.WearableControllerListener() {

        @Override
        public Context getContext() {
            return context;
        }

        // Status values from the wearable link are checked by checkCk as panel ids.
        @Override
        public void onStatus(int dialPanelId) {
            checkCk(dialPanelId);
        }

        // Only src reaches listeners; suffix and customPrefixToken are not used.
        @Override
        public void onReceiveData(byte[] src, byte[] suffix, String customPrefixToken) {
            notifyCommandData(src);
        }

        @Override
        public Looper getWorkLooper() {
            return backgroundScheduler.getLooper();
        }

        @Override
        public Looper getMainLooper() {
            return mainScheduler.getLooper();
        }

        @Override
        public boolean isAutoConnect() {
            // Auto-connect is on unless flag 0x10000000000 is set.
            return (flags & 0x10000000000L) == 0L;
        }
    };

    /**
     * Scheduled 200 ms out by scheduleSwitchMode. WearableManager.switchMode is called only when
     * activeDevice needs a different working mode: an SPP-mode device expects mode 0 and any other
     * device expects mode 1.
     */
    private final Runnable switchModeTask = new Runnable() {
        @Override
        public void run() {
            synchronized (BluetoothHelper.this) {
                if (activeDevice != null
                        && (activeDevice.isSppMode() && WearableManager.getInstance().getWorkingMode() != 0
                        || !activeDevice.isSppMode() && WearableManager.getInstance().getWorkingMode() != 1)) {
                    Log.i(TAG, "WearableManager.getInstance().switchMode()");
                    WearableManager.getInstance().switchMode();
                }
            }
        }
    };

    /**
     * Scheduled 250 ms out. It points WearableManager at activeDevice's BluetoothDevice unless it
     * already is, and does nothing once activeDevice is null.
     */
    private final Runnable setRemoteDeviceTask = new Runnable() {
        @Override
        public void run() {
            synchronized (BluetoothHelper.this) {
                if (activeDevice == null) {
                    // connection already closed
                    return;
                }
                BluetoothDevice remoteDevice = WearableManager.getInstance().getRemoteDevice();
                if (!activeDevice.getDevice().equals(remoteDevice)) {
                    Log.i(TAG, "WearableManager.getInstance().setRemoteDevice("
                            + activeDevice.getDevice() + ")");
                    WearableManager.getInstance().setRemoteDevice(activeDevice.getDevice());
                }
            }
        }
    };

    /**
     * Scheduled 300 ms out. When all three wearable tasks are posted together, they run in delay
     * order, so the mode switch and the remote-device update come before connect.
     */
    private final Runnable connectWearableTask = new Runnable() {
        @Override
        public void run() {
            synchronized (BluetoothHelper.this) {
                if (activeDevice == null) {
                    // connection already closed
                    return;
                }
                Log.i(TAG, "WearableManager.getInstance().connect()");
                WearableManager.getInstance().connect();
            }
        }
    };

    /**
     * Receives WearableManager connection changes for this helper; registered in the constructor
     * and unregistered in close.
     */
    private final WearableListener wearableListener = new ConnectStateListener(this);

    /**
     * Listener that sendBtRequest attaches to BtRequests sent without a callback; only
     * onCommandResponses acts.
     */
    private final ble.sdk.core.Command.CommandListener commandListener = new ble.sdk.core.Command.CommandListener() {
        @Override
        public void onCommandSent(CommandSender sender, ble.sdk.core.Command command) {
        }

        @Override
        public void onCommandPacket(CommandSender sender, ble.sdk.core.Command command, Packet packet) {
        }

        @Override
        public void onCommandError(CommandSender sender, ble.sdk.core.Command command, Throwable error) {
        }

        @Override
        public void onCommandResponses(CommandSender sender, ble.sdk.core.Command command, List<Packet> responses) {
            // Forwards the raw bytes of the request's pending packet to listeners; requests
            // without one are ignored.
            if (command instanceof BtRequest) {
                MtkPacket pendingPacket = ((BtRequest) command).pendingPacket;
                if (pendingPacket != null) {
                    byte[] rawData = pendingPacket.rawData;
                    if (rawData != null) {
                        notifyCommandData(rawData);
                    }
                }
            }
        }

        @Override
        public void onCommandTimeout(CommandSender sender, ble.sdk.core.Command command, boolean timeout) {
        }
    };

    /**
     * flags is kept as given and read everywhere. appKey and appSecret may be empty, which turns
     * off the CK check and makes the cloud calls that need a key throw.
     */
    public BluetoothHelper(Context context, String appKey, String appSecret, long flags) {
        // The application context is kept, and the state receiver and DFU listener are registered
        // against it.
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.flags = flags;

        Log.i(TAG, "KCT Bluetooth version is m1.9.6");

        bluetoothManager = (BluetoothManager)
                context.getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter stays null when either the manager or its adapter is missing; the
        // constructor still completes, so calls that do not need Bluetooth keep working.
        BluetoothAdapter adapter;
        if (bluetoothManager == null) {
            Log.e(TAG, "Unable to initialize BluetoothManager.");
            adapter = null;
        } else {
            adapter = bluetoothManager.getAdapter();
        }
        bluetoothAdapter = adapter;

        if (bluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
        }
        // Any link left in WearableManager is dropped before this helper attaches its controllers
        // and listener; close removes the same set.
        WearableManager.getInstance().disconnect();
        WearableManager.getInstance().addController(BtConnection.getInstance(wearableController));
        WearableManager.getInstance().addController(DataSyncController.getInstance(context));
        WearableManager.getInstance().registerWearableListener(wearableListener);
    }

    /**
     * Starts a DFU run through DfuServiceInitiator on the DFU service class. The bond is not kept,
     * the foreground flag follows bAutoDismissNotification, and the zip is given as a Uri plus an
     * optional file path.
     */
    private KCTDFUServiceController startDfu(
            Uri fileZip, File fileBin,
            String address, String deviceName, boolean bAutoDismissNotification
    ) {
        DfuServiceInitiator serviceInitiator = new DfuServiceInitiator(address).setDeviceName(deviceName).setKeepBond(false)
                .setForeground(bAutoDismissNotification)
                .setZip(fileZip, fileBin == null ? null : fileBin.getAbsolutePath());
        return new KCTDFUServiceController(serviceInitiator.start(context, KCTDFUService.class));
    }

    /**
     * Takes the address and name from the device, so device must be non-null.
     */
    public KCTDFUServiceController startDfu(
            Uri fileZip, File fileBin,
            BluetoothDevice device, boolean bAutoDismissNotification
    ) {
        return startDfu(fileZip, fileBin, device.getAddress(), device.getName(), bAutoDismissNotification);
    }

    /**
     * getRemoteDevice throws IllegalArgumentException for a malformed address, which this overload
     * declares.
     */
    public KCTDFUServiceController startDfu(
            Uri fileZip, File fileBin,
            String address, boolean bAutoDismissNotification
    ) throws IllegalArgumentException {
        return startDfu(fileZip, fileBin, bluetoothAdapter.getRemoteDevice(address), bAutoDismissNotification);
    }

    /**
     * Tears down in order: wearable link and controllers, bond whitelist, a closing disconnect3
     * that unpairs as needed and reports state 4, then listeners and the DFU listener. Listeners
     * are removed after disconnect3, so the state-4 notice, when the state changes, is still
     * posted to them.
     */
    public void close() {
        disconnectWearable();
        WearableManager.getInstance().removeController(DataSyncController.getInstance(context));
        WearableManager.getInstance().removeController(BtConnection.getInstance(wearableController));
        WearableManager.getInstance().unregisterWearableListener(wearableListener);
        synchronized (this) {
            if (bondWhitelist != null) {
                bondWhitelist.release();
                bondWhitelist = null;
            }
        }
        disconnect3(null, true);
        // Iterates a copy because removeListener edits the live list; removing the last listener
        // unregisters the state receiver.
        List<IConnectListener> listeners;
        synchronized (this.listeners) {
            listeners = new ArrayList<>(this.listeners);
        }
        for (IConnectListener listener : listeners) {
            removeListener(listener);
        }
        releaseDfuListener();
    }

    /**
     * Notifies only on a real change, so a repeated state with a new statusDetail is not reported.
     * Example: in state 4, updateConnectState(-2, 4) is silent.
     */
    public synchronized void updateConnectState(int statusDetail, int connectState) {
        boolean notify = false;
        if (this.connectState != connectState) {
            this.connectState = connectState;
            notify = true;
        }
        if (notify) {
            notifyConnectState(statusDetail, connectState);
        }
    }

    /**
     * Duplicates are ignored; the adapter-state receiver is registered when the first listener
     * arrives.
     */
    public void addListener(IConnectListener listener) {
        synchronized (listeners) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
            if (!listeners.isEmpty() && stateReceiver == null) {
                stateReceiver = new BluetoothStateReceiver(context, this);
                IntentFilter filter = new IntentFilter();
                filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                context.registerReceiver(stateReceiver, filter);
            }
        }
    }

    /**
     * Unregistering when the list becomes empty pairs with addListener's registration, so the
     * receiver exists only while listeners do.
     */
    public void removeListener(IConnectListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
            if (listeners.isEmpty() && stateReceiver != null) {
                context.unregisterReceiver(stateReceiver);
                stateReceiver = null;
            }
        }
    }

    /**
     * The callback is wrapped only when no listener exists yet; the existing listener is
     * registered again on every call.
     */
    public synchronized void registerDfuProgress(IDFUProgressCallback callback) {
        if (dfuProgressListener == null) {
            dfuProgressListener = new DfuProgressListener(callback);
        }
        DfuServiceListenerHelper.registerProgressListener(context, dfuProgressListener);
    }

    public synchronized void releaseDfuListener() {
        if (dfuProgressListener != null) {
            DfuServiceListenerHelper.unregisterProgressListener(context, dfuProgressListener);
            dfuProgressListener = null;
        }
    }

    /**
     * Debounced toggle of the internal scan. The flag changes at once under the scanCallback lock,
     * the pending task for the other direction is cancelled, and the start or stop runs 250 ms
     * later. Quick true, false, true toggles therefore end in the last requested state.
     */
    public void scanDevice2(boolean scan) {
        Log.d(TAG, "scanDevice(scan=" + scan + ")");
        synchronized (scanCallback) {
            if (scan) {
                this.scanning = true;
                backgroundScheduler.removeCallbacks(stopScanTask);
                backgroundScheduler.post(startScanTask, 250L);
            } else {
                this.scanning = false;
                // The stop time is recorded only if a scan was running, so connectDevice's 300 ms
                // wait follows real scans.
                if (scanner != null) {
                    lastScanStopTime = SystemClock.elapsedRealtime();
                }
                backgroundScheduler.removeCallbacks(startScanTask);
                backgroundScheduler.post(stopScanTask, 250L);
            }
        }
    }

    /**
     * Deprecated and empty; calling it has no effect.
     */
    @Deprecated
    public void scanDeviceLegacy(boolean b, ILogger callback) {
    }

    /**
     * Uses the same flag-derived filters as the internal scan.
     */
    public boolean startScan2(ScanSettings settings, com.valbelia.bluetooth.callback.ScanCallback callback) {
        return startScan3(ScanFilters.getFilters(flags), settings, callback);
    }

    /**
     * Starts a separate scanner session for each caller callback. Starting twice with the same
     * callback throws IllegalArgumentException before anything is started.
     */
    public boolean startScan3(
            List<ScanFilter> filters, ScanSettings settings, com.valbelia.bluetooth.callback.ScanCallback callback
    ) {
        synchronized (scanCallbacks) {
            if (scanCallbacks.get(callback) != null) {
                throw new IllegalArgumentException("scanner already started with given scanCallback");
            }
            ScanCallbackAdapter adapter = new ScanCallbackAdapter(callback);
            BluetoothLeScannerCompat.getScanner().startScan(filters, settings, adapter);
            // The adapter is recorded only after startScan returns, so a startScan that throws
            // leaves no entry behind.
            Log.v(TAG, "startScan(" + scanModeName(settings != null ? settings.getScanMode() : 0)
                    + ", scanCallback=" + callback + ")");
            scanCallbacks.put(callback, adapter);
            return true;
        }
    }

    /**
     * An unknown or already stopped callback only logs; nothing is thrown.
     */
    public void stopScan2(com.valbelia.bluetooth.callback.ScanCallback callback) {
        synchronized (scanCallbacks) {
            ScanCallbackAdapter adapter = scanCallbacks.remove(callback);
            if (adapter != null) {
                Log.v(TAG, "stopScan(scanCallback=" + callback + ")");
                BluetoothLeScannerCompat.getScanner().stopScan(adapter);
            } else {
                Log.d(TAG, "given scanCallback not started scan yet");
            }
        }
    }

    /**
     * Null returns false. A device already in the whitelist counts as paired without a bond
     * attempt; otherwise createBond decides. Where needsBondWorkaround holds, the whitelist's pair
     * result replaces either answer.
     */
    public boolean isPairable(BluetoothDevice device) {
        if (device == null) {
            return false;
        }

        synchronized (this) {
            if (bondWhitelist == null) {
                bondWhitelist = new BondWhitelist(context);
            }
        }

        boolean isPair;

        if (!bondWhitelist.contains(device)) {
            isPair = BondUtils.createBond(device);
        } else {
            isPair = true;
        }

        if (needsBondWorkaround()) {
            isPair = bondWhitelist.pair(device);
        }
        return isPair;
    }

    /**
     * Null counts as success. The whitelist's unpair is tried only when the system unpair fails
     * and the workaround applies.
     */
    public boolean canUnpair(BluetoothDevice device) {
        if (device == null) {
            return true;
        }

        synchronized (this) {
            if (bondWhitelist == null) {
                bondWhitelist = new BondWhitelist(context);
            }
        }

        boolean canUnpair = BondUtils.unpair(device);
        if (!canUnpair && needsBondWorkaround()) {
            canUnpair = bondWhitelist.unpair(device);
        }
        return canUnpair;
    }

    /**
     * True for SDK 28 and below, except on SDK 23 for two listed brand and model pairs.
     */
    private boolean needsBondWorkaround() {
        int version = Build.VERSION.SDK_INT;
        // 系统版本大于 28 不需要以下逻辑
        if (version > Build.VERSION_CODES.P) {
            return false;
        }

        if (version == Build.VERSION_CODES.M &&
            (Build.BRAND.equals("Xiaomi") && Build.MODEL.equals("Redmi 4A")
            || Build.BRAND.equals("OPPO") && Build.MODEL.equals("OPPO A57"))) {
            return false;
        }
        return true;
    }

    /**
     * Compression runs in the native library. CloudClient.getInstance is called first, as before
     * every Jni use in this class.
     */
    public byte[] compress(byte[] data) throws Exception {
        CloudClient.getInstance(this.context);
        Jni jni = Jni.getInstance();
        return jni.cmprs1(data);
    }

    /**
     * raw is passed to the native call together with the data; decompressStream passes its rawSize
     * here for every compressed block.
     */
    public byte[] decompress(byte[] data, int raw) throws Exception {
        CloudClient.getInstance(this.context);
        Jni jni = Jni.getInstance();
        return jni.dcmprs1(data, raw);
    }

    /**
     * Compresses the input block by block; each block gets a 4-byte header
     * (flag byte, then the block length) and is stored compressed only if that is smaller.
     */
    public void compressStream(InputStream in, OutputStream out, int blockSize) throws Exception {
        // Header layout: byte 0 is the flag, 1 for compressed and 0 for stored, and bytes 1 to 3
        // hold the payload length written by Int24. The header buffer is reused for each block.
        byte[] header = new byte[4];
        byte[] buffer = new byte[blockSize];
        while (true) {
            int read = in.read(buffer);
            if (read <= 0) {
                break;
            }
            byte[] block;
            // A full read reuses the buffer, and a short read is copied out. Example: blockSize
            // 4096 over 5000 bytes gives a 4096-byte block, then a 904-byte block. A read that
            // returns fewer bytes before the end just yields a smaller block.
            if (read == blockSize) {
                block = buffer;
            } else {
                block = new byte[read];
                System.arraycopy(buffer, 0, block, 0, read);
            }
            // Each block is compressed on its own, so decompressStream can inflate blocks one at a
            // time.
            byte[] compressed = compress(block);
            // Output that is equal or larger falls back to storing the raw block, so a block never
            // costs more than its own size plus 4 header bytes.
            if (compressed.length < block.length) {
                header[0] = 1;
                ByteUtils.Int24.write(header, 1, compressed.length);
                out.write(header);
                out.write(compressed);
                continue;
            }
            header[0] = 0;
            ByteUtils.Int24.write(header, 1, block.length);
            out.write(header);
            out.write(block);
        }
        // Empty input writes nothing but still flushes.
        out.flush();
    }

    /**
     * Reverses compressStream: reads a 4-byte header, then exactly the stated length, inflating
     * flagged blocks and copying the rest. A clean end of input at a header boundary returns
     * normally; a partial header or a short block throws DataFormatException.
     */
    public void decompressStream(InputStream in, OutputStream out, int rawSize) throws Exception {
        byte[] header = new byte[4];
        while (true) {
            int read = readFully(in, header);
            if (read <= 0) {
                out.flush();
                return;
            }
            if (read != 4) {
                throw new DataFormatException("invalid subblock header");
            }
            // The length comes from bytes 1 to 3, matching Int24.write in compressStream.
            int length = ByteUtils.Int24.read(header, 1);
            byte[] block = new byte[length];
            // A block cut short by the end of input leaves the loop and reaches the data-format
            // exception below.
            if (readFully(in, block) != length) {
                break;
            }
            // Only bit 0 of the flag byte is tested; the other bits are ignored.
            if ((1 & header[0]) != 0) {
                out.write(decompress(block, rawSize));
                continue;
            }
            out.write(block);
        }
        throw new DataFormatException("invalid subblock data");
    }

    /**
     * Keeps reading until b is full or the stream ends, and returns the count actually read. 0
     * means end of input, and anything under b.length means truncation.
     */
    private static int readFully(InputStream in, byte[] b) throws IOException {
        int n = 0;
        while (n < b.length) {
            int r = in.read(b, n, b.length - n);
            if (r <= 0) {
                break;
            }
            n += r;
        }
        return n;
    }

    /**
     * Maps negative link statuses to states: -1 to 7, -2 to 8, -3 to 9, -4 to 10. Any other status
     * leaves the state unchanged.
     */
    private synchronized void handleStatus(LeDeviceConnection connection, int status) {
        // Events from a connection that is no longer current are answered by disconnecting that
        // connection.
        if (connection != this.connection) {
            Log.d(TAG, connection.getDevice2() + ": we do not connect this devices, maybe disconnected");
            connection.disconnect2();
            return;
        }
        switch (status) {
            case -4:
                updateConnectState(0, 10);
                break;
            case -3:
                updateConnectState(0, 9);
                break;
            case -2:
                updateConnectState(0, 8);
                break;
            case -1:
                updateConnectState(0, 7);
                break;
            default:
                break;
        }
    }

    /**
     * Final handshake step. It records the device as last connected, sends command 20 once and
     * marks the link ready (state 3) right away. If a reply comes, it later fills settingsVersion,
     * bondMode and supportLongMessagePush.
     */
    private void queryCompatInfo(LeDeviceConnection connection) {
        // handleBondRequest compares against the address saved here on the next connection.
        DeviceUtils.setLastDevice(context, connection.getDevice2());
        // Max attempts 1 with a checked response. Failures are only logged, so a device that never
        // answers still stays in state 3.
        sendBuilder(connection, PacketRequest.builder(FunDoMessageBuilder.newBuilder().setCommand(20))
                .setCheckResponses(Boolean.TRUE)
                .setMaxAttempts(Integer.valueOf(1))
                .setCallback(new PacketRequest.Callback2() {
                    @Override
                    public void onError(LeDeviceConnection connection, PacketRequest r, Throwable t) {
                        synchronized (BluetoothHelper.this) {
                            if (BluetoothHelper.this.connection != connection) {
                                return;
                            }
                        }
                        Log.v(TAG, connection.getDevice2() + ": COMPAT_INFO: onFailure: " + Utils.describe(t));
                    }

                    @Override
                    public void onResponses(LeDeviceConnection connection, PacketRequest r, List<Packet> responses) {
                        synchronized (BluetoothHelper.this) {
                            if (BluetoothHelper.this.connection != connection) {
                                return;
                            }
                        }
                        // Payload bytes are read by index, each only when the payload is long
                        // enough. Example: a 5-byte payload sets settingsVersion from byte 3 and
                        // bondMode from byte 4 and leaves supportLongMessagePush null, so long
                        // messages stay off.
                        if (!responses.isEmpty()) {
                            Packet response = responses.get(0);
                            if (response instanceof FunDoMessageBuilder) {
                                Command cmd = (FunDoMessageBuilder) response;
                                if (cmd.getCommandId() == 21) {
                                    byte[] value = cmd.getPayload();
                                    if (value.length >= 4) {
                                        settingsVersion = value[3] & 0xff;
                                    }
                                    if (value.length >= 5) {
                                        bondMode = value[4] & 0xff;
                                    }
                                    if (value.length >= 7) {
                                        // Only the exact value 1 enables long-message push; any
                                        // other byte disables it.
                                        supportLongMessagePush = Boolean.valueOf((value[6] & 0xff) == 1);
                                    }
                                    Log.i(TAG, "COMPAT_INFO: supportLongMessagePush=" + supportLongMessagePush);
                                }
                            }
                        }
                    }
                }));
        // Runs right after the request is queued, before any reply, so listeners see state 3 even
        // if the compat reply later fails.
        updateConnectState(0, 3);
    }

    /**
     * Bond-auth step before queryCompatInfo. With checkSecurity false and pair true it goes
     * straight to the compat query. Otherwise it sends command 85 and, depending on the reply,
     * moves on to the compat query, reports a failure or disconnects.
     */
    private void startBond(LeDeviceConnection connection, boolean checkSecurity, boolean pair) {
        if (!checkSecurity && pair) {
            queryCompatInfo(connection);
            return;
        }
        // support encrypt
        pair = (flags & 0x1000000L) != 0L ? true : pair;
        // Flag 0x1000000 forces pair to true, but only after the shortcut above has been skipped.
        // The one-byte payload (1 to pair, 0 not to) is sent only when checkSecurity is set;
        // otherwise the command carries no payload. Timeout is 15 s, with max attempts 0.
        PacketRequest.Builder r = PacketRequest.builder(FunDoMessageBuilder.newBuilder()
                .setCommand(85)
                .setPayload(checkSecurity ? new byte[]{(byte) (pair ? 1 : 0)} : null))
                .setCheckResponses(Boolean.TRUE)
                .setTimeout(Long.valueOf(15000L))
                .setMaxAttempts(Integer.valueOf(0))
                .setCallback(new PacketRequest.Callback2() {
                    @Override
                    public void onError(LeDeviceConnection connection, PacketRequest r, Throwable t) {
                        synchronized (BluetoothHelper.this) {
                            if (BluetoothHelper.this.connection != connection) {
                                // 连接已失效
                                return;
                            }
                        }
                        String msg;
                        Boolean nextStep;
                        // Error policy. An OperationCanceledException, a timeout, or any non-IO error
                        // lets the link continue to the compat query. An IOException saying
                        // "disconnected" or "not connected yet" stops quietly. Any other
                        // IOException drops the link.
                        if (t instanceof androidx.core.os.OperationCanceledException) {
                            msg = "BOND_AUTH: canceled, default accept";
                            nextStep = Boolean.TRUE;
                        } else if (t instanceof TimeoutException) {
                            msg = "BOND_AUTH: timeout, default accept";
                            nextStep = Boolean.TRUE;
                        } else if (t instanceof IOException) {
                            String msg2 = t.getMessage();
                            if ("disconnected".equals(msg2)) {
                                nextStep = null;
                            } else if ("not connected yet".equals(msg2)) {
                                nextStep = null;
                            } else {
                                nextStep = Boolean.FALSE;
                            }
                            msg = "BOND_AUTH: onFailure: " + Utils.describe(t);
                        } else {
                            nextStep = Boolean.TRUE;
                            msg = "BOND_AUTH: onFailure: " + Utils.describe(t);
                        }
                        Log.w(TAG, connection.getDevice2() + ": " + msg);
                        // Null means the link is already gone, so neither the compat query nor a
                        // disconnect is issued.
                        if (nextStep == null) {
                            return;
                        }
                        if (nextStep) {
                            queryCompatInfo(connection);
                        } else {
                            connection.disconnect2();
                        }
                    }

                    @Override
                    public void onResponses(LeDeviceConnection connection, PacketRequest r, List<Packet> responses) {
                        synchronized (BluetoothHelper.this) {
                            if (BluetoothHelper.this.connection != connection) {
                                // 连接已失效
                                return;
                            }
                        }
                        // Only a reply whose first packet is command 86 with at least one byte can
                        // reject. Any other reply shape falls through to the default accept.
                        if (!responses.isEmpty()) {
                            Packet response = responses.get(0);
                            if (response instanceof FunDoMessageBuilder) {
                                Command cmd = (FunDoMessageBuilder) response;
                                if (cmd.getCommandId() == 86) {
                                    byte[] data = cmd.getPayload();
                                    if (data.length >= 1) {
                                        // Any first byte other than 1 rejects, and state 6 is
                                        // reported before the link is dropped.
                                        if (data[0] != 1) {
                                            Log.e(TAG, connection.getDevice2() + ": BOND_AUTH: rejected");
                                            updateConnectState(0, 6);
                                            connection.disconnect2();
                                            return;
                                        }
                                        Log.i(TAG, connection.getDevice2() + ": BOND_AUTH: accept");
                                        queryCompatInfo(connection);
                                        return;
                                    }
                                }
                            }
                        }
                        Log.i(TAG, connection.getDevice2() + ": BOND_AUTH: default accept");
                        queryCompatInfo(connection);
                    }

                    // Reports state 5 on timeout, with no current-connection check, unlike the
                    // other two callbacks.
                    @Override
                    public void onTimeout(LeDeviceConnection connection, PacketRequest r, boolean trying) {
                        updateConnectState(0, 5);
                    }
                });
        sendBuilder(connection, r);
    }

    /**
     * Arguments as written: isConnectedOrFailed goes in as checkSecurity, and the last-device
     * address match goes in as pair. So a device that matches the saved address while
     * isConnectedOrFailed is false skips bond auth.
     */
    private void handleBondRequest(LeDeviceConnection connection) {
        String lastDevice = DeviceUtils.getLastDevice(context);
        boolean supportEncrypt = connection.isConnectedOrFailed();
        boolean checkSecurity = connection.getDevice2().getAddress().equals(lastDevice);
        startBond(connection, supportEncrypt, checkSecurity);
    }

    /**
     * Closes the reporting connection. If it was current, it clears the link and the active device
     * and reports state 4. The detail is -2 for status 4 and the extra value otherwise. Example:
     * status 4 with extra 19 gives -2, and status 8 with extra 19 gives 19.
     */
    private synchronized void handleDisconnect(LeDeviceConnection connection, int status, int extra) {
        LeDeviceConnection current = this.connection;
        if (connection != current) {
            // This connection expired.
            connection.close();
            return;
        }
        int statusDetail = status == 4 ? -2 : extra;
        current.close();
        this.connection = null;
        activeDevice = null;
        updateConnectState(statusDetail, 4);
    }

    /**
     * Receives onReadStatus events and does nothing with them.
     */
    private synchronized void handleMtuStatus(LeDeviceConnection connection, int status) {
    }

    /**
     * Single packets reach listeners only from the current link in state 3; non-Command packets
     * are dropped.
     */
    private synchronized void handlePacket(LeDeviceConnection connection, Packet packet) {
        if (connection != this.connection) {
            return;
        }
        if (connectState != 3) {
            return;
        }
        if (packet instanceof Command) {
            notifyCommandData(packet.toBytes());
        }
    }

    /**
     * Applies the same gate as handlePacket to command lists from bondCallback, so commands that
     * arrive before the compat step are not delivered.
     */
    private synchronized void handleCommands(
            LeDeviceConnection connection, List<Command> commands
    ) {
        if (connection != this.connection) {
            return;
        }
        if (connectState != 3) {
            return;
        }
        notifyCommands(commands);
    }

    /**
     * Reports state 2 with the status as detail; a stale connection is disconnected instead.
     */
    private synchronized void handleDisconnectStatus(LeDeviceConnection connection, int status) {
        if (connection != this.connection) {
            Log.d(TAG, connection.getDevice2() + ": we do not connect this devices, maybe disconnected");
            connection.disconnect2();
            return;
        }
        updateConnectState(status, 2);
    }

    /**
     * Starts the handshake once the link is writable. Per-link compat values are reset, listeners
     * hear onConnectDevice, and the next step depends on the device.
     */
    private synchronized void handleWriteStatus(LeDeviceConnection connection, int status) {
        if (connection != this.connection) {
            Log.d(TAG, connection.getDevice2() + ": we do not connect this devices, maybe disconnected");
            connection.disconnect2();
            return;
        }

        // These defaults match the field initialisers, so values from a previous link never carry
        // over to a new one.
        settingsVersion = 0;
        bondMode = 1;
        supportLongMessagePush = null;

        notifyConnectDevice(connection.getDevice2());

        // A device in DFU mode skips the bond and compat steps and is marked ready at once, with
        // this status as detail.
        if (connection.getDeviceInfo().isDfuMode()) {
            updateConnectState(status, 3);
            return;
        }
        // Links that can use the transport go through bond auth first; the others send the compat
        // query directly.
        if (connection.canUseTransport()) {
            handleBondRequest(connection);
        } else {
            queryCompatInfo(connection);
        }
    }

    /**
     * Receives onData bytes and discards them.
     */
    private void handleRawData(LeDeviceConnection connection, byte[] datas) {
    }

    /**
     * Hands the id and a wrapped callback to DeleteWatchFaceAction through dispatchDeviceAction.
     * The wrapper reposts the result on backgroundScheduler and drops it when callback is null.
     */
    public void queryDialInfo(int id, androidx.core.util.Consumer<Boolean> callback) {
        final CallbackHandler handler = backgroundScheduler;
        androidx.core.util.Consumer<Boolean> wrapped = new androidx.core.util.Consumer<Boolean>() {
            @Override
            public void accept(final Boolean result) {
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.accept(result);
                        }
                    });
                }
            }
        };
        dispatchDeviceAction(new DeleteWatchFaceAction(this, wrapped, id));
    }

    /**
     * Uses the same wrapper as queryDialInfo, dispatched to WatchFaceSwitchAction.
     */
    public void queryDialState(int id, androidx.core.util.Consumer<Boolean> callback) {
        final CallbackHandler handler = backgroundScheduler;
        androidx.core.util.Consumer<Boolean> wrapped = new androidx.core.util.Consumer<Boolean>() {
            @Override
            public void accept(final Boolean result) {
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.accept(result);
                        }
                    });
                }
            }
        };
        dispatchDeviceAction(new WatchFaceSwitchAction(this, wrapped, id));
    }

    /**
     * Snapshots device, state and connection under the lock, then calls the action outside it, so
     * actions can take the lock or block without it held.
     */
    private void dispatchDeviceAction(DeviceAction action) {
        BluetoothLeDevice device;
        boolean deviceReady;
        LeDeviceConnection connection;
        synchronized (this) {
            device = this.activeDevice;
            if (device != null && connectState == 3) {
                deviceReady = true;
                connection = this.connection;
            } else {
                deviceReady = false;
                connection = null;
            }
        }
        if (deviceReady) {
            action.onDeviceReady(device, connection);
        } else {
            action.onDeviceUnavailable(device);
        }
    }

    // ======== mtk start ========

    private void sendBtRequest(BtRequest request) {
        // Requests without a callback get timeout 0 and commandListener, so their responses still
        // reach listeners.
        if (request.getCallback() == null) {
            request.timeout = 0L;
            request.setCallback(commandListener);
        }
        BtConnection.getInstance(wearableController).execute(request);
    }

    // ======== mtk end ========

    private void notifyCommands(List<Command> commands) {
        // The copy is taken under the list lock, so a listener may add or remove listeners from
        // inside its callback.
        List<IConnectListener> listeners;
        synchronized (this.listeners) {
            listeners = new ArrayList<>(this.listeners);
        }
        // Either bit of 0x600000000 routes command delivery to mainScheduler; otherwise
        // backgroundScheduler is used.
        CallbackHandler h = (flags & 0x600000000L) != 0L ? mainScheduler : backgroundScheduler;
        // Each command's bytes go to every listener as a separate posted task, command by command.
        // Example: 2 commands and 3 listeners post 6 tasks.
        for (Command s : commands) {
            final byte[] b = s.toBytes();
            for (final IConnectListener l : listeners) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onCommand_d2a(b);
                    }
                });
            }
        }
    }

    /**
     * Delivers one byte array the same way as notifyCommands; all listeners share the same array.
     */
    private void notifyCommandData(byte[] b) {
        List<IConnectListener> listeners;
        synchronized (this.listeners) {
            listeners = new ArrayList<>(this.listeners);
        }
        CallbackHandler h = (flags & 0x600000000L) != 0L ? mainScheduler : backgroundScheduler;
        for (final IConnectListener l : listeners) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    l.onCommand_d2a(b);
                }
            });
        }
    }

    /**
     * Connect and state events test bit 0x400000000 alone, so bit 0x200000000 affects only command
     * data.
     */
    void notifyConnectDevice(BluetoothDevice device) {
        Log.d(TAG, "onConnectDevice(" + device + ")");
        List<IConnectListener> listeners;
        synchronized (this.listeners) {
            listeners = new ArrayList<>(this.listeners);
        }
        CallbackHandler h = (flags & 0x400000000L) != 0L ? mainScheduler : backgroundScheduler;
        for (final IConnectListener l : listeners) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    l.onConnectDevice(device);
                }
            });
        }
    }

    /**
     * Called with the instance lock held, from updateConnectState and connect2. Posting the
     * listener calls keeps listener code off that lock.
     */
    void notifyConnectState(int statusDetail, int connectState) {
        Log.d(TAG, "onConnectState(" + statusDetail + ", " + connectState + ")");
        List<IConnectListener> listeners;
        synchronized (this.listeners) {
            listeners = new ArrayList<>(this.listeners);
        }
        CallbackHandler h = (flags & 0x400000000L) != 0L ? mainScheduler : backgroundScheduler;
        for (final IConnectListener l : listeners) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    l.onConnectState(statusDetail, connectState);
                }
            });
        }
    }

    private void notifyScanDevice(BluetoothLeDevice device) {
        List<IConnectListener> listeners;
        synchronized (this.listeners) {
            listeners = new ArrayList<>(this.listeners);
        }
        CallbackHandler h = (flags & 0x400000000L) != 0L ? mainScheduler : backgroundScheduler;
        for (final IConnectListener l : listeners) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    l.onScanDevice(device);
                }
            });
        }
    }

    /**
     * Results are first posted to mainScheduler, then notifyScanDevice posts them again, once per
     * listener.
     */
    private void postScanDevice(BluetoothLeDevice device) {
        mainScheduler.post(new Runnable() {
            @Override
            public void run() {
                notifyScanDevice(device);
            }
        });
    }

    // ======== mtk start ========

    void disconnectWearable() {
        // Acts only when WearableManager has a remote device, and then stops BtConnection as well.
        if (WearableManager.getInstance().getRemoteDevice() != null) {
            Log.i(TAG, "WearableManager.getInstance().disconnect()");
            WearableManager.getInstance().disconnect();
            BtConnection.getInstance(wearableController).stop();
        }
    }

    /**
     * Clears per-device compat values and the saved last-device address; connect2 calls it when it
     * starts over with a target.
     */
    private void resetState() {
        settingsVersion = 0;
        bondMode = 1;
        supportLongMessagePush = null;
        clearLastDevice();
    }

    /**
     * Each schedule method removes its pending task before posting, so repeated calls restart the
     * delay instead of queueing duplicates.
     */
    void scheduleSwitchMode() {
        mainScheduler.removeCallbacks(switchModeTask);
        mainScheduler.post(switchModeTask, 200L);
    }

    void scheduleSetRemoteDevice() {
        mainScheduler.removeCallbacks(setRemoteDeviceTask);
        mainScheduler.post(setRemoteDeviceTask, 250L);
    }

    void scheduleConnectWearable() {
        mainScheduler.removeCallbacks(connectWearableTask);
        mainScheduler.post(connectWearableTask, 300L);
    }

    /**
     * Returns 0 when no device has been chosen.
     */
    public synchronized int getDeviceType2() {
        return pendingDevice == null ? 0 : pendingDevice.getDeviceType();
    }

    public synchronized BluetoothLeDevice getPendingDevice() {
        return pendingDevice;
    }

    /**
     * Returns at most one device, and only when the link is ready (state 3).
     */
    public synchronized List<BluetoothLeDevice> getConnectedDevices() {
        List<BluetoothLeDevice> connected;
        if (connectState == 3 && activeDevice != null) {
            connected = new ArrayList<>(1);
            connected.add(activeDevice);
        } else {
            connected = new ArrayList<>(0);
        }
        return connected;
    }

    /**
     * Plain unpair, without the whitelist fallback that canUnpair uses; null returns true.
     */
    public boolean unPair(BluetoothDevice device) {
        if (device == null) {
            return true;
        }
        return BondUtils.unpair(device);
    }

    public synchronized int getConnectState2() {
        return connectState;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Chooses and starts a connection; a null shouldPairBeforeConnectGatt leaves the device's
     * setting unchanged. Returns false for an unknown device type, a missing or disabled adapter,
     * or a connect already in progress to the same device. Returns true when already connected or
     * when a connect was started.
     */
    public synchronized boolean connect2(
            BluetoothLeDevice device, Boolean shouldPairBeforeConnectGatt, boolean encryptIfSupported,
            boolean boundAuthIfSupported
    ) {
        if (device == null) {
            Log.e(TAG, "connect: BluetoothLeDevice unspecified");
            return false;
        }
        // An unknown type gives a null name, and deviceType 0 is rejected as well.
        String deviceName = KCTBluetoothManager.getDeviceName(device.getDeviceType());
        Log.i(TAG, "connect(" + device.getDevice() + "(deviceType=" + deviceName
                + "=" + device.getDeviceCategory()
                + "|" + device.getDeviceMode()
                + "), shouldPairBeforeConnectGatt=" + shouldPairBeforeConnectGatt
                + ", encryptIfSupported=" + encryptIfSupported
                + ", boundAuthIfSupported=" + boundAuthIfSupported
                + ")");
        if (deviceName == null || device.getDeviceType() == 0) {
            Log.e(TAG, "deviceType not supported");
            return false;
        }

        boolean restart;

        if (shouldPairBeforeConnectGatt != null) {
            device.setShouldPairBeforeConnect(shouldPairBeforeConnectGatt);
        }
        device.setEncryptIfSupported(encryptIfSupported);
        device.setBoundAuthIfSupported(boundAuthIfSupported);

        // The device settings above are written before this check, so they stay on the
        // BluetoothLeDevice even when the call returns false.
        if (bluetoothAdapter == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return false;
        } else if (!bluetoothAdapter.isEnabled()) {
            Log.w(TAG, "BluetoothAdapter is not enable");
            return false;
        }

        // Same device and type: reuse. A different target: tear down, reset and restart. No target
        // yet: fresh start. restart tells the wearable path whether the old wearable link must be
        // dropped first.
        if (targetDevice != null) {
            // the same device connect already
            if (targetDevice.equals(device)
                    && targetDevice.getDeviceType() == device.getDeviceType()) {
                if (activeDevice != null) { // connection active
                    if (connectState == 2) { // already in connection
                        Log.i(TAG, "connect: " + device.getDevice() + ": already in connecting");
                        return false;
                    } else if (connectState == 3) { // already connection success
                        Log.i(TAG, "connect: " + device.getDevice() + ": already connected");
                        return true;
                    }
                }
                // Reached when the same device is neither connecting nor connected, or after a
                // disconnect cleared activeDevice. resetState is not called here, so the saved
                // last device stays for the bond check.
                pendingDevice = targetDevice = activeDevice = device;
                restart = false;
            } else {
                // The old target is kept so it can be unpaired below, after the switch.
                BluetoothLeDevice oldTarget = targetDevice;
                pendingDevice = targetDevice = activeDevice = device;
                // The field is cleared before disconnecting, so callbacks from the old connection
                // are seen as stale.
                if (connection != null) {
                    LeDeviceConnection c = connection;
                    connection = null;
                    c.disconnect2();
                    c.close();
                }
                // Clears the saved last device, so the next bond check will not match the new
                // device by address.
                resetState();
                // 自建联,杀掉进程且没有取消配对,需要主动取消配对 unpair
                if (oldTarget.isKctLeCategory()
                        && oldTarget.getDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
                    BondUtils.unpair(oldTarget.getDevice());
                }
                restart = true;
            }
        } else {
            // Reached on the first connect, or the first one after a closing disconnect3.
            pendingDevice = targetDevice = activeDevice = device;
            resetState();
            restart = true;
        }

        // Set directly and notified unconditionally, so listeners hear state 2 even if the state
        // was already 2.
        connectState = 2;
        notifyConnectState(0, 2);

        // The wearable path uses no LE connection, so any connection left from an earlier LE
        // device is closed.
        if (activeDevice.isMtkCategory()) {

            if (connection != null) {
                LeDeviceConnection c = connection;
                connection = null;
                c.disconnect2();
                c.close();
            }

            // Read before disconnectWearable can change it.
            int oldWearableState = WearableManager.getInstance().getConnectState();
            if (restart) {
                disconnectWearable();
                // When a restart finds WearableManager in state 2 or 3, the call returns after
                // disconnecting and does not schedule the three connect tasks.
                if (oldWearableState == 2
                    || oldWearableState == 3) {
                    return true;
                }
            }
            // The three tasks are posted with 200, 250 and 300 ms delays, so they run in that
            // order.
            scheduleSwitchMode();
            scheduleSetRemoteDevice();
            scheduleConnectWearable();

            return true;

        }

        // LE path; true means the connect has been scheduled, not that it succeeded.
        connectDevice(device);
        return true;
    }

    /**
     * Caller holds the instance lock. Reuses an existing connection object or creates one bound to
     * mainScheduler and connectionListener; the connect itself is posted to mainScheduler.
     */
    private void connectDevice(BluetoothLeDevice device) {

        if (connection == null) {
            connection = new LeDeviceConnection(context,
                    device, mainScheduler, connectionListener, (flags & 0x10000L) != 0L);
        }

        // wait at least 300ms after the last scan stopped before connecting
        long delay = lastScanStopTime + 300L - SystemClock.elapsedRealtime();
        // Example: a scan stopped 120 ms ago gives a 180 ms delay; one stopped 1 s ago gives -700,
        // which is clamped to 0.
        if (delay < 0) {
            delay = 0;
        }
        // Captured so the posted task can tell whether the link was replaced or dropped during the
        // delay.
        final LeDeviceConnection target = connection;
        mainScheduler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (BluetoothHelper.this) {
                    if (target != BluetoothHelper.this.connection) {
                        // 连接已失效
                        return;
                    }
                }
                target.connect();
            }
        }, delay);
    }

    /**
     * A null device means whatever is current. Drops the active LE and wearable links. With close
     * set it also forgets the target and last device and unpairs an LE-category target that is
     * still bonded or bonding. Ends by reporting state 4 whenever a target existed.
     */
    public synchronized void disconnect3(BluetoothLeDevice device, boolean close) {
        Log.i(TAG, "disconnect([" + device + "], close=" + close + ")");
        // A device other than the target is ignored, compared with BluetoothLeDevice.equals.
        if (device != null && !device.equals(targetDevice)) {
            Log.w(TAG, "disconnect: [" + device + "] never connect, do nothing");
            return;
        }

        if (targetDevice == null) {
            // not connected, do nothing
            return;
        }

        // Without close the target is kept, so a later connect2 for it takes the same-device
        // branch.
        if (activeDevice != null) {
            activeDevice = null;
            LeDeviceConnection c = connection;
            if (c != null) {
                connection = null;
                c.disconnect2();
                c.close();
            }

            disconnectWearable();
        }

        if (close) {
            clearLastDevice();
            if (targetDevice.isKctLeCategory()
                    && targetDevice.getDevice().getBondState() != BluetoothDevice.BOND_NONE) {
                BondUtils.unpair(targetDevice.getDevice());
            }
            targetDevice = null;
        }
        // Silent if the state was already 4.
        updateConnectState(0, 4);

    }

    /**
     * Clears the address that queryCompatInfo stored, so the next handleBondRequest finds no
     * match.
     */
    public void clearLastDevice() {
        DeviceUtils.setLastDevice(context, null);
    }

    /**
     * 0 until a compat reply carries byte 3.
     */
    public synchronized int getSettingsVersion() {
        return settingsVersion;
    }

    /**
     * 1 until a compat reply of 5 or more bytes supplies byte 4.
     */
    public synchronized int getBondMode() {
        return bondMode;
    }

    /**
     * 是否支持长消息推送
     */
    public synchronized boolean isLongMessagePushSupported() {
        // Null, meaning no reply yet or a reply too short, reads as false.
        Boolean support = supportLongMessagePush;
        return support == null ? false : support.booleanValue();
    }

    /**
     * Falls back to LeDeviceConnection.DEFAULT_MTU when there is no LE link, including on the
     * wearable path.
     */
    public int getMtu() {
        synchronized (this) {
            LeDeviceConnection c = connection;
            return c == null ? LeDeviceConnection.DEFAULT_MTU : c.getMtu();
        }
    }

    /**
     * 190 is the fallback when there is no LE link; sendNotification's short format sizes its text
     * from the connection's own payload size instead.
     */
    public int getMaxPayloadSize() {
        synchronized (this) {
            LeDeviceConnection c = connection;
            return c == null ? 190 : c.getPayloadSize();
        }
    }

    /**
     * False when there is no LE link.
     */
    public boolean isEncrypted() {
        synchronized (this) {
            LeDeviceConnection c = connection;
            return c != null && c.hasPayloadOverride();
        }
    }

    // ======== mtk end ========

    public void sendBuilder(LeDeviceConnection connection, PacketRequest.Builder builder) {
        sendRequest(connection, builder.build());
    }

    /**
     * Requests without a callback get bondCallback and setResponseEnabled(false); requests that
     * have one are sent unchanged.
     */
    public void sendRequest(LeDeviceConnection connection, PacketRequest request) {
        if (request.getCallback() == null) {
            request.setResponseEnabled(false);
            request.setCallback(bondCallback);
        }
        connection.postCommand(request);
    }

    /**
     * Routes a command by device category: a ready LE-category link accepts only PacketRequest,
     * and a ready wearable-category device accepts only BtRequest. Returns true when the command
     * is sent or its listener will hear of the error. Returns false when no device is active, or
     * when the error has no listener.
     */
    public synchronized boolean exec(ble.sdk.core.Command command) {
        LeDeviceConnection target = null;
        boolean ready;
        synchronized (this) {
            BluetoothLeDevice device = this.activeDevice;
            if (device == null) {
                Log.w(TAG, "exec(cmd): bluetooth is not connected: LeDevice is null");
                return false;
            }
            LeDeviceConnection c;
            // c is assigned inside the condition, so a ready state with no connection falls
            // through to the category check.
            if (device.isKctLeCategory() && connectState == 3 && (c = this.connection) != null) {
                target = c;
                ready = true;
            } else if (!this.activeDevice.isMtkCategory() || connectState != 3) {
                ready = false;
            } else {
                ready = true;
            }
        }
        Throwable error;
        if (ready) {
            if (target == null) {
                if (command instanceof BtRequest) {
                    sendBtRequest((BtRequest) command);
                    return true;
                }
                Log.w(TAG, "exec: Not MTK cmd");
                error = new InvalidObjectException("not correct request command: expect MTK");
            } else {
                if (command instanceof PacketRequest) {
                    sendRequest(this.connection, (PacketRequest) command);
                    return true;
                }
                Log.w(TAG, "exec: Not BLE cmd");
                error = new InvalidObjectException("not correct request command: expect BLE");
            }
        } else {
            Log.d(TAG, "exec(cmd): bluetooth is not connected: no connection");
            error = new IOException("not connect");
        }
        final ble.sdk.core.Command.CommandListener listener = command.getCallback();
        if (listener != null) {
            // isWorkDelivery true posts the error on mainScheduler, false on backgroundScheduler;
            // the sender argument is null.
            CallbackHandler handler = command.isWorkDelivery() ? mainScheduler : backgroundScheduler;
            final Throwable failure = error;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCommandError(null, command, failure);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Compares against pendingDevice. On a mismatch the error is posted, and true is returned
     * whether or not a listener exists.
     */
    public synchronized boolean exec(BluetoothLeDevice device, PacketRequest request) {
        if (!device.equals(pendingDevice)) {
            final ble.sdk.core.Command.CommandListener listener = request.getCallback();
            if (listener != null) {
                (request.isWorkDelivery() ? mainScheduler : backgroundScheduler).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCommandError(null, request, new IOException("not connect"));
                    }
                });
            }
            return true;
        }
        return exec(request);
    }

    public boolean exec(PacketRequest.Builder builder) {
        return exec(builder.build());
    }

    /**
     * Sends raw bytes, with readiness decided as in exec. On the wearable path the bytes go out as
     * a BtRequest with no callback. On the LE path they go as a Raw packet whose response check
     * and timeout come from the arguments. Returns false when not ready or while the CK verdict is
     * true.
     */
    public boolean a2d(byte[] bytes, boolean needResponse, Long timeout, boolean longPacket) {
        LeDeviceConnection target;
        boolean ready;
        synchronized (this) {
            BluetoothLeDevice device = this.activeDevice;
            if (device == null) {
                Log.w(TAG, "a2d(bytes): bluetooth is not connected: LeDevice is null");
                return false;
            }
            target = null;
            LeDeviceConnection c;
            if (device.isKctLeCategory() && connectState == 3 && (c = this.connection) != null) {
                target = c;
                ready = true;
            } else if (!this.activeDevice.isMtkCategory() || connectState != 3) {
                ready = false;
            } else {
                ready = true;
            }
        }
        if (ready) {
            // The CK gate applies only while flag 0x10000000000000 is clear; a null verdict,
            // meaning unknown, lets the bytes through.
            if ((flags & 0x10000000000000L) == 0L) {
                Boolean restricted = this.ckValid;
                if (restricted != null && restricted) {
                    Log.v(TAG, "a2d CK true");
                    return false;
                }
            }
            if (target == null) {
                sendCommandBytes(bytes);
                return true;
            }
            // timeout is passed on as given, null included.
            sendBuilder(target, PacketRequest.builder(Packet.Raw.of(bytes, longPacket))
                    .setCheckResponses(Boolean.valueOf(needResponse)).setTimeout(timeout));
            return true;
        }
        Log.d(TAG, "a2d(bytes): bluetooth is not connected: no connection");
        return false;
    }

    /**
     * Pushes a phone notification; type or packageName must be given. All results are posted on
     * mainScheduler: FALSE for no device, an unsupported device or not ready, and TRUE or FALSE
     * from the request for deviceType 1 LE devices. The wearable path reports no result.
     */
    public void sendNotification(Integer type, String packageName, String title, String content,
                                 androidx.core.util.Consumer<Boolean> callback) {
        if (type == null && packageName == null) {
            Log.w(TAG, "sendNotification: type and packageName both null");
            return;
        }
        final CallbackHandler handler = mainScheduler;
        LeDeviceConnection target;
        boolean longMessage;
        boolean ready;
        synchronized (this) {
            BluetoothLeDevice device = this.activeDevice;
            if (device == null) {
                Log.w(TAG, "sendNotification: not connect any device");
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.accept(Boolean.FALSE);
                        }
                    });
                }
                return;
            }
            // For LE-category devices the long-message format is chosen here from the compat
            // reply, while the lock is held.
            if (device.isKctLeCategory()) {
                if (connectState != 3) {
                    longMessage = false;
                    ready = false;
                    target = null;
                } else {
                    target = connection;
                    if (target == null) {
                        longMessage = false;
                        ready = false;
                    } else {
                        longMessage = isLongMessagePushSupported();
                        ready = true;
                    }
                }
            } else {
                if (!this.activeDevice.isMtkCategory()) {
                    Log.w(TAG, "sendNotification: this device not supported this operation");
                    if (callback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.accept(Boolean.FALSE);
                            }
                        });
                    }
                    return;
                }
                longMessage = false;
                target = null;
                // Wearable-category devices need only state 3; they carry no LE connection.
                ready = connectState == 3;
            }
        }
        if (!ready) {
            Log.w(TAG, "sendNotification: not yet connected");
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.accept(Boolean.FALSE);
                    }
                });
            }
            return;
        }
        // A null target means the wearable path: the notification goes through
        // NotificationController instead of a command.
        if (target == null) {
            NotificationData data = new NotificationData();
            data.setTextList(new String[]{title, content});
            data.setPackageName(packageName);
            data.setTickerText(content);
            data.setGroupKey("");
            // Without a type, the app id is packageName.hashCode as text; a given type is used as
            // is. The check at the top rules out both being null here.
            data.setAppID((type != null ? type.intValue() : packageName.hashCode()) + "");
            data.setTag("");
            data.setWhen(System.currentTimeMillis());
            data.setMsgId(121);
            data.setActionsList(null);
            NotificationController.getInstance(context).sendNotfications(data);
        } else if (target.getDeviceInfo().getDeviceType() == 1) {
            // A missing type is looked up by package name in NotificationTypeMap; no package name
            // or no entry gives -1.
            if (type == null) {
                Integer mapped;
                if (packageName != null && (mapped = NotificationTypeMap.TYPES.get(packageName)) != null) {
                    type = mapped;
                } else {
                    type = -1;
                }
            }
            // -1, whether passed in or from the lookup, becomes type 10.
            if (type.intValue() == -1) {
                type = 10;
                Log.i(TAG, "sendNotification: " + packageName + " not match only type, use other type: " + type);
            }
            Command.Builder builder;
            // Long format, command 103: type byte, package name, a zero byte, title, a zero byte,
            // then content, all in UTF-8. Lengths are capped so the payload stays at 1024 bytes or
            // less.
            if (longMessage) {
                byte[] packageBytes = new byte[0];
                byte[] titleBytes = new byte[0];
                byte[] contentBytes = new byte[0];
                try {
                    packageBytes = (packageName == null ? "" : packageName).getBytes("UTF-8");
                    if (title == null) {
                        title = "";
                    }
                    // A title over 100 characters keeps its first 99 and gains an ellipsis, 100
                    // characters in all.
                    if (title.length() > 100) {
                        Log.i(TAG, "sendNotification: title length " + title.length() + " --> 100");
                        title = title.substring(0, 99) + "\u2026";
                    }
                    titleBytes = title.getBytes("UTF-8");
                    if (content == null) {
                        content = "";
                    }
                    // Room left under 1023 bytes after the package name, the title and two
                    // separators. Example: a 20-byte package and a 30-byte title leave
                    // 1023-20-1-30-1 = 971 content bytes; with the type byte the payload is at
                    // most 1024.
                    int maxContentBytes = 1023 - packageBytes.length - 1 - titleBytes.length - 1;
                    contentBytes = content.getBytes("UTF-8");
                    String shortened = content;
                    // cut the content until its UTF-8 form fits
                    for (; contentBytes.length > maxContentBytes; contentBytes = shortened.getBytes("UTF-8")) {
                        // Each pass cuts about one character per 6 excess bytes, plus one more for
                        // the ellipsis added by the previous pass (an extra character on the first
                        // pass), then appends a fresh ellipsis. Example: 12 bytes over drops
                        // (12+5)/6+1 = 3 characters.
                        shortened = shortened.substring(0,
                                shortened.length() - (contentBytes.length - maxContentBytes + 5) / 6 - 1) + "\u2026";
                    }
                    // Reference comparison, true only when the loop produced a new string. The
                    // logged new length leaves out the ellipsis.
                    if (shortened != content) {
                        Log.i(TAG, "sendNotification: content length " + content.length() + " --> "
                                + (shortened.length() - 1));
                    }
                } catch (UnsupportedEncodingException e) {
                }
                // The two separator positions are never written, so they keep the zero that a new
                // array starts with.
                byte[] payload = new byte[packageBytes.length + 1 + 1 + titleBytes.length + 1 + contentBytes.length];
                payload[0] = type.byteValue();
                System.arraycopy(packageBytes, 0, payload, 1, packageBytes.length);
                System.arraycopy(titleBytes, 0, payload, packageBytes.length + 1 + 1, titleBytes.length);
                System.arraycopy(contentBytes, 0, payload, packageBytes.length + 1 + 1 + titleBytes.length + 1,
                        contentBytes.length);
                builder = FunDoMessageFactory.newBuilder().setCommand(103).setPayload(payload);
            } else {
                // Short format, command 96: "title: content", or the content alone when the title
                // is empty, encoded as UTF-16LE after a type byte.
                String text = (!TextUtils.isEmpty(title) ? "" + title + ": " : "") + content;
                // Two bytes per character, after 14 bytes are set aside. Example: payload size 190
                // gives (190-13-1)/2 = 88. Longer text keeps 87 characters plus an ellipsis, 88
                // characters or 176 bytes.
                int maxChars = (target.getPayloadSize() - 13 - 1) / 2;
                if (text.length() > maxChars) {
                    maxChars--;
                    text = text.substring(0, maxChars) + "\u2026";
                }
                byte[] bs = null;
                if (TextUtils.isEmpty(text)) {
                    bs = new byte[0];
                } else {
                    // convert full-width characters to half-width
                    char[] cs = text.toCharArray();
                    // U+3000 becomes a space, and U+FF01 to U+FF5E shift down by 65248 into U+0021
                    // to U+007E. Example: U+FF21 becomes 'A'.
                    for (int i = 0; i < cs.length; i++) {
                        if (cs[i] == '\u3000') {
                            cs[i] = ' ';
                        } else if (cs[i] > '\uff00' && cs[i] < '\uff5f') {
                            cs[i] -= 65248;
                        }
                    }
                    String converted = new String(cs);
                    try {
                        try {
                            // UTF-16LE writes no byte order mark; the UnicodeLittle fallback
                            // writes FF FE first, which the check below removes.
                            bs = converted.getBytes("UTF-16LE");
                        } catch (UnsupportedEncodingException e) {
                            try {
                                bs = converted.getBytes("UnicodeLittle");
                            } catch (UnsupportedEncodingException e2) {
                                bs = converted.getBytes("Unicode");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If every encoding failed, the text is sent empty instead of the call being
                    // aborted.
                    if (bs == null) {
                        bs = new byte[0];
                    }
                    // strip the byte order mark
                    if (bs.length > 2 && (bs[0] & 0xff) == 255 && (bs[1] & 0xff) == 254) {
                        // The leading FF FE pair is dropped by copying the rest.
                        int length = bs.length - 2;
                        byte[] stripped = new byte[length];
                        System.arraycopy(bs, 2, stripped, 0, length);
                        bs = stripped;
                    }
                }
                // The payload is the type byte followed by the encoded text; an empty text sends
                // the type alone.
                byte[] payload = new byte[bs.length + 1];
                payload[0] = type.byteValue();
                System.arraycopy(bs, 0, payload, 1, bs.length);
                builder = FunDoMessageFactory.newBuilder().setCommand(96).setPayload(payload);
            }
            // Checked response with max attempts 0. onError gives FALSE and onResponses gives
            // TRUE, whatever the replies contain.
            sendBuilder(target, new PacketRequest.Builder(builder)
                    .setCheckResponses(Boolean.TRUE)
                    .setMaxAttempts(Integer.valueOf(0))
                    .setCallback(new PacketRequest.Callback2() {
                        @Override
                        public void onError(LeDeviceConnection connection, PacketRequest r, Throwable t) {
                            Log.v(TAG, "sendNotification: ble: onFailure: " + Utils.describe(t));
                            if (callback != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.accept(Boolean.FALSE);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onResponses(LeDeviceConnection connection, PacketRequest r,
                                                List<Packet> responses) {
                            Log.v(TAG, "sendNotification: ble: onDone");
                            if (callback != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.accept(Boolean.TRUE);
                                    }
                                });
                            }
                        }
                    }));
        }
    }

    /**
     * Starts a clock-dial push on the LE link, for deviceType 1 only, with state 3 and a
     * connection required. Failures are thrown, not reported to callback: IOException for no
     * device or not ready, UnsupportedOperationException for other types.
     */
    public synchronized ClockDialPushController pushClockDial(
            Integer id, InputStream watchFaceData,
            boolean isAssetId, Bitmap bg,
            Bitmap preview, boolean isColor, boolean bg_support,
            ClockDialPushCallback callback
    ) throws Exception {
        BluetoothLeDevice defaultDevice = activeDevice;
        if (defaultDevice == null) {
            Log.w(TAG, "pushClockDial: not connect any device");
            throw new IOException("not connect any device");
        }
        if (defaultDevice.getDeviceType() != 1) {
            Log.w(TAG, "pushClockDial: this device not supported this operation");
            throw new UnsupportedOperationException("this device not supported this operation");
        }
        if (connectState == 3) {
            LeDeviceConnection c = connection;
            if (c != null) {
                return c.startClockDialPush(id, watchFaceData, isAssetId, bg, preview, isColor, bg_support, callback, true, appKey, appSecret);
            }
        }
        Log.w(TAG, "pushClockDial: not yet connected");
        throw new IOException("not yet connected");
    }

    /**
     * Same checks as pushClockDial; the stream and its gzip settings go to startFlashPush
     * unchanged.
     */
    public synchronized PushFlashDataController pushFlashData(
            int dataType, int intents, InputStream data,
            boolean gzip, long gzipRawSize, Integer id,
            Long importance, PushFlashDataCallback callback
    ) throws Exception {
        BluetoothLeDevice defaultDevice = activeDevice;
        if (defaultDevice == null) {
            Log.w(TAG, "pushFlashData: not connect any device");
            throw new IOException("not connect any device");
        }
        if (defaultDevice.getDeviceType() != 1) {
            Log.w(TAG, "pushFlashData: this device not supported this operation");
            throw new UnsupportedOperationException("this device not supported this operation");
        }
        if (connectState == 3) {
            LeDeviceConnection c = connection;
            if (c != null) {
                return c.startFlashPush(dataType, intents, data, gzip, gzipRawSize, id, importance, callback, true);
            }
        }
        Log.w(TAG, "pushFlashData: not yet connected");
        throw new IOException("not yet connected");
    }

    /**
     * Encodes medicine reminders into one flash blob and pushes it as data type 8 through
     * pushFlashData. Items with no medicine name, no time or none of the 7 repeat bits are
     * skipped. If none remain, a blob of two zero bytes is sent.
     */
    public PushFlashDataController pushMedicineRemind(PushFlashDataCallback onDone, MedicineRemindItem[] items) throws Exception {
        Calendar calendar = Calendar.getInstance();

        // 1. collect
        List<Integer> clockTimes = new ArrayList<>();
        List<String> medicines = new ArrayList<>();
        // <clockTime, medicines per weekday>
        HashMap<Integer, List<String>[]> clocks = new HashMap<>();

        for (MedicineRemindItem item : items) {
            String medicine = item.medicine;
            if (medicine == null || medicine.isEmpty()) {
                continue;
            }
            if (item.timePoint == null) {
                continue;
            }
            // 无有效重复,去除
            if ((item.getRepeat() & 0x7f) == 0) {
                continue;
            }
            // Each distinct medicine name is stored once in the pool, and times that share a name
            // share its entry.
            if (!medicines.contains(item.medicine)) {
                medicines.add(item.medicine);
            }
            calendar.setTime(item.timePoint);
            // Hour in the high byte, minute in the low byte. Example: 08:30 gives (8<<8)|30 =
            // 2078.
            int clockTime = (calendar.get(Calendar.HOUR_OF_DAY) << 8) | calendar.get(Calendar.MINUTE);
            if (!clockTimes.contains(clockTime)) {
                clockTimes.add(clockTime);
            }

            // For each time: seven lists indexed by repeat bit, each holding the distinct
            // medicines due in that day slot.
            List<String>[] aw = clocks.get(clockTime);
            if (aw == null) {
                aw = new List[7];
                clocks.put(clockTime, aw);
            }
            // Bit i of the repeat mask enables day slot i; only bits 0 to 6 are read.
            for (int i = 0; i < 7; i += 1) {
                if ((item.getRepeat() & (1 << i)) == 0) {
                    continue;
                }
                List<String> a = aw[i];
                if (a == null) {
                    a = new ArrayList<>();
                    aw[i] = a;
                }
                if (!a.contains(item.medicine)) {
                    a.add(item.medicine);
                }
            }
        }
        byte[] datas;
        if (clockTimes.isEmpty()) {
            datas = new byte[]{0, 0};
        } else {
            // Sorting the names fixes the pool order. The offsets recorded here are relative to
            // the pool start and are patched later.
            Collections.sort(medicines);
            HashMap<String, Integer> medicineOffsets = new HashMap<>();
            ByteArrayOutputStream medicinePool = new ByteArrayOutputStream();
            for (String medicine : medicines) {
                medicineOffsets.put(medicine, medicinePool.size());
                byte[] bytes = medicine.getBytes("UTF-8");
                // Each pool entry is a 2-byte little-endian length followed by the UTF-8 bytes.
                // Example: "A" becomes 01 00 41.
                medicinePool.write(bytes.length & 0xff);
                medicinePool.write((bytes.length >> 8) & 0xff);
                medicinePool.write(bytes);
            }
            // Times are written in ascending order; the count byte holds only the low 8 bits of
            // the number of times.
            Collections.sort(clockTimes);
            // 2. built
            // 2 header bytes, then 6 bytes per clock: < int16_t time, int32_t offset >
            int REMINDS_TABLE_SIZE = 2 + 6 * clockTimes.size();
            // 28 bytes per clock: < int32_t alias[7] >
            int CLOCKS_TABLE_SIZE = REMINDS_TABLE_SIZE + 28 * clockTimes.size();
            // stop is the absolute offset of the next alias-pool byte in the final blob, which
            // starts right after the clock tables. It always equals CLOCKS_TABLE_SIZE plus the
            // alias pool's size.
            int stop = CLOCKS_TABLE_SIZE;
            datas = new byte[CLOCKS_TABLE_SIZE];
            datas[0] = 0; // version 1 byte
            datas[1] = (byte) (clockTimes.size() & 0xff); // count 1 byte
            ByteArrayOutputStream aliasPool = new ByteArrayOutputStream();
            // <position in alias pool, medicine offset>
            HashMap<Integer, Integer> aliasOffsets = new HashMap<>();
            for (int i = 0; i < clockTimes.size(); i += 1) {
                int clockTime = clockTimes.get(i);
                // Reminder entry i: 2 time bytes, high byte first, then a 4-byte pointer to clock
                // entry i at REMINDS_TABLE_SIZE + 28*i.
                int tableOffset = 2 + 6 * i;
                datas[tableOffset] = (byte) ((clockTime >> 8) & 0xff);
                datas[tableOffset + 1] = (byte) (clockTime & 0xff);
                ByteUtils.ByteReader.writeLong(datas, tableOffset + 2, (long) (REMINDS_TABLE_SIZE + 28 * i));

                List<String>[] aw = clocks.get(clockTime);
                for (int j = 0; j < 7; j += 1) {
                    List<String> alias = aw[j];
                    // Day slot j of clock i points at its alias record, or holds 0 when no
                    // medicine is due in that slot.
                    ByteUtils.ByteReader.writeLong(datas, (i * 7 + j) * 4 + REMINDS_TABLE_SIZE,
                            (long) (alias != null && !alias.isEmpty() ? stop : 0));
                    if (alias == null || alias.isEmpty()) {
                        continue;
                    }
                    // Alias record: a count byte, then one 4-byte medicine pointer per name. The
                    // pointers are written as zeros now and patched once the pool's final position
                    // is known.
                    aliasPool.write(alias.size() & 0xff);
                    stop += 1;
                    for (String item : alias) {
                        Integer offset = medicineOffsets.get(item);
                        // Remembers where each placeholder sits in the alias pool and which pool
                        // offset it must point at.
                        aliasOffsets.put(aliasPool.size(), offset);
                        aliasPool.write(0);
                        aliasPool.write(0);
                        aliasPool.write(0);
                        aliasPool.write(0); // 4 bytes per item
                        stop += 4;
                    }
                }
            }
            byte[] aliasTable = aliasPool.toByteArray();
            // The medicine pool follows the alias pool, so each pointer becomes its pool offset
            // plus this start.
            int medicineStart = aliasTable.length + CLOCKS_TABLE_SIZE;
            for (Map.Entry<Integer, Integer> offset : aliasOffsets.entrySet()) {
                ByteUtils.ByteReader.writeLong(aliasTable, offset.getKey().intValue(),
                        (long) (offset.getValue().intValue() + medicineStart));
            }
            // Example: one item, medicine "A" at 08:30 with only bit 0 set. The tables take 8 + 28
            // = 36 bytes and day 0 points at 36. The alias record is 01 plus a pointer patched to
            // 41, and the pool bytes 01 00 41 end the 44-byte blob.
            int totalSize = medicinePool.size() + aliasPool.size() + CLOCKS_TABLE_SIZE;

            ByteArrayOutputStream dst = new ByteArrayOutputStream(totalSize);
            dst.write(datas);
            dst.write(aliasTable);
            dst.write(medicinePool.toByteArray());
            datas = dst.toByteArray();
        }
        // Sent with intents 1, no gzip, and no id or importance.
        return pushFlashData(8, 1,
                new ByteArrayInputStream(datas), false, 0L,
                null, null, onDone);
    }

    /**
     * Both credentials are required; the signed URL from CloudClient is downloaded into file.
     */
    public void downloadWatchFaceFile(int id, File file, String features) throws Exception {
        if (TextUtils.isEmpty(appKey)) {
            Log.e(TAG, "watchFaceDownloadFile: no appKey)");
            throw new IllegalStateException("No appKey. Please init with appKey and appSecret");
        }
        if (TextUtils.isEmpty(appSecret)) {
            Log.e(TAG, "watchFaceDownloadFile: no appSecret)");
            throw new IllegalStateException("No appSecret. Please init with appKey and appSecret");
        }
        StreamUtils.downloadToFile(CloudClient.getInstance(context).getWatchFaceUrl(appKey, appSecret, id, features), file);
    }

    //=============Server NET===========//

    public String getDfuVersion(int info) throws Exception {
        // Network errors from decodeString propagate, but a JSON failure or a missing key only
        // prints a trace and returns an empty string.
        String ret = "";
        String r = StreamUtils.decodeString(CloudClient.getInstance(context).getBaseUrl() + info);
        try {
            if (!TextUtils.isEmpty(r)) {
                JSONObject json = new JSONObject(r);
                CloudClient.getInstance(context);
                // The name of the JSON key comes from the native library.
                ret = json.getString(Jni.getInstance().getDFUVersion());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns null when the response or the path field is empty; a missing key makes getString
     * throw JSONException.
     */
    public byte[] getDfuBytes(int info) throws Exception {
        String r = StreamUtils.decodeString(CloudClient.getInstance(this.context).getBaseUrl() + info);
        if (!TextUtils.isEmpty(r)) {
            JSONObject json = new JSONObject(r);
            CloudClient.getInstance(this.context);
            Jni jni = Jni.getInstance();
            String path = json.getString(jni.getDFUData());
            if (!TextUtils.isEmpty(path)) {
                return StreamUtils.decodeBytes(path);
            }
        }
        return null;
    }

    /**
     * Same lookup as getDfuBytes, but returns the fetched content as text, or an empty string.
     */
    public String getDfuData(int info) throws Exception {
        String r = StreamUtils.decodeString(CloudClient.getInstance(this.context).getBaseUrl() + info);
        if (!TextUtils.isEmpty(r)) {
            JSONObject json = new JSONObject(r);
            CloudClient.getInstance(this.context);
            Jni jni = Jni.getInstance();
            String path = json.getString(jni.getDFUData());
            if (!TextUtils.isEmpty(path)) {
                return StreamUtils.decodeString(this.context, path);
            }
        }
        return "";
    }

    /**
     * Thin wrapper over a native lookup; like the other Jni users here, it makes sure CloudClient
     * exists first.
     */
    public int[] getDataBlock(int info) {
        CloudClient.getInstance(this.context);
        Jni jni = Jni.getInstance();
        return jni.getData0(info);
    }

    public int[] getDataRange(int panelId, int version) {
        CloudClient.getInstance(this.context);
        Jni jni = Jni.getInstance();
        return jni.getData1(panelId, version);
    }

    public byte[] getFlashData2() throws Exception {
        CloudClient.getInstance(this.context);
        Jni jni = Jni.getInstance();
        return StreamUtils.decodeBytes(jni.getFlashData());
    }

    /**
     * Uses settingsVersion from the compat reply as the AGPS id, so it returns null before that
     * reply arrives or when byte 3 was 0.
     */
    public byte[] getAgpsDataDefault() throws Exception {
        return getAgpsData(settingsVersion);
    }

    /**
     * id 0 returns null without a network call. The credentials fall back to the default pair only
     * when appKey is empty; appKey set with no secret throws.
     */
    public byte[] getAgpsData(int id) throws Exception {
        if (id == 0) {
            return null;
        }
        String customAppKey = appKey;
        String customAppSecret = appSecret;
        if (TextUtils.isEmpty(customAppKey)) {
            customAppKey = DEFAULT_APP_KEY;
            customAppSecret = DEFAULT_APP_SECRET;
        } else if (TextUtils.isEmpty(customAppSecret)) {
            Log.e(TAG, "getAGPS_data: no appSecret)");
            throw new IllegalStateException("No appSecret. Please init with appKey and appSecret");
        }

        CloudClient client = CloudClient.getInstance(this.context);

        // The request path is built natively from the URL-encoded app id, the app version, the
        // fixed value "43", false and id, then signed with the chosen credentials.
        String r = StreamUtils.decodeString(client.signedRequest(Jni.getInstance()
                .b(URLEncoder.encode(client.appId, "UTF-8"), client.appVersion + "", "43", false, id),
                customAppKey, customAppSecret));
        if (TextUtils.isEmpty(r)) {
            throw new Exception("no AGPS data found");
        }
        String data;
        try {
            // A JSON error becomes a generic "server error", and an empty data field throws "there
            // is no AGPS data".
            data = JsonUtils.extractData(r);
            if (TextUtils.isEmpty(data)) {
                throw new Exception("there is no AGPS data");
            }
        } catch (JSONException e) {
            throw new Exception("server error");
        }
        return StreamUtils.decodeBytes(data);
    }

    /**
     * Requires both credentials. Queries dial items for info's panelId and feature string, and
     * maps each JSON entry to a CustomClockDialItem. A null array from the parser gives an empty
     * list, and any JSON error becomes "invalid response from server".
     */
    public List<CustomClockDialItem> downloadDialItems(CustomClockDialCompatInfo info) throws Exception {
        if (TextUtils.isEmpty(appKey)) {
            Log.e(TAG, "downloadDialItemList: no appKey)");
            throw new IllegalStateException("No appKey. Please init with appKey and appSecret");
        }
        if (TextUtils.isEmpty(appSecret)) {
            Log.e(TAG, "downloadDialItemList: no appSecret)");
            throw new IllegalStateException("No appSecret. Please init with appKey and appSecret");
        }

        String dialFeaturesHex = info.getFeatures();

        CloudClient client = CloudClient.getInstance(this.context);
        String customAppKey = appKey;
        String customAppSecret = appSecret;
        int panelId = info.panelId;

        String r = StreamUtils.decodeString(client.signedRequest(Jni.getInstance()
                .c(URLEncoder.encode(client.appId, "UTF-8"), client.appVersion + "", "43", false,
                        panelId, dialFeaturesHex, "Cw=="), customAppKey, customAppSecret));
        if (TextUtils.isEmpty(r)) {
            throw new Exception("no data response");
        }
        try {
            List<CustomClockDialItem> items = new ArrayList<>();
            JSONArray jsonArray = JsonUtils.parseArray(r);
            if (jsonArray == null) {
                return items;
            }
            for (int i = 0; i < jsonArray.length(); i += 1) {
                JSONObject json = jsonArray.getJSONObject(i);
                int dialPanelId = json.getInt("dialPanelId");
                String name = json.getString("name");
                String features = json.getString("dialFeaturesRaw");
                int screenW = json.getInt("width");
                int screenH = json.getInt("height");
                long size = json.getLong("dialSize");
                // screenType false means a circular screen.
                boolean isCircleScreen = !json.getBoolean("screenType");
                boolean supportChangeBackground = json.getBoolean("supportSwitchBg");
                CustomClockDialItem item = new CustomClockDialItem(dialPanelId, name,
                        features, screenW, screenH, size, isCircleScreen,
                        supportChangeBackground);
                items.add(item);
            }
            return items;
        } catch (JSONException e) {
            throw new Exception("invalid response from server");
        }
    }

    /**
     * Single-flight fetch of the device's custom-dial compat info. Every caller's callback joins
     * compatCallbacks; only the first call starts a query, and later calls during it return at
     * once. r hands one info object to all queued callbacks and clears the cache, so each round
     * queries afresh.
     */
    public void getCompatInfo(androidx.core.util.Consumer<CustomClockDialCompatInfo> callback) {
        // An array, so the inner runnables can share the chosen info.
        final CustomClockDialCompatInfo[] infoHolder = { null };
        final CallbackHandler handler = backgroundScheduler;

        Runnable r = new Runnable() {
            @Override
            public void run() {
                boolean delayed;
                List<androidx.core.util.Consumer<CustomClockDialCompatInfo>> list;
                synchronized (BluetoothHelper.this) {
                    // No cache here means the query failed or never ran, and a default info is
                    // delivered after 50 ms.
                    if (compatInfoCache == null) {
                        delayed = true;
                        infoHolder[0] = new CustomClockDialCompatInfo();
                    } else {
                        infoHolder[0] = compatInfoCache[0];
                        delayed = false;
                    }
                    // An empty slot, as after an unsupported reply, delivers nothing; the queued
                    // callbacks wait for the next call.
                    if (infoHolder[0] != null) {
                        list = new ArrayList<>(compatCallbacks);
                        compatCallbacks.clear();
                    } else {
                        list = null;
                    }
                    // Clearing the cache ends the round, whether or not anything was delivered.
                    compatInfoCache = null;
                }
                if (infoHolder[0] != null) {
                    final List<androidx.core.util.Consumer<CustomClockDialCompatInfo>> list1 = list;
                    // The outer post applies the 50 ms delay, and each callback is then posted on
                    // its own to backgroundScheduler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (final androidx.core.util.Consumer<CustomClockDialCompatInfo> callback : list1) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.accept(infoHolder[0]);
                                    }
                                });
                            }
                        }
                    }, delayed ? 50L : 0L);
                }
            }
        };

        synchronized (this) {
            // The same callback object queued twice gets one answer.
            if (callback != null && !compatCallbacks.contains(callback)) {
                compatCallbacks.add(callback);
            }
            // A holder with an empty slot means a query is pending and will serve this callback
            // too.
            if (compatInfoCache != null) {
                if (compatInfoCache[0] == null) {
                    return; // in query progress, do nothing
                }
            } else {
                compatInfoCache = new CustomClockDialCompatInfo[1];

                // Uses targetDevice, which survives plain disconnects, not activeDevice.
                BluetoothLeDevice device = targetDevice;
                if (device == null) {
                    Log.w(TAG, "customClockDialGetCompatInfo: not connect any device");

                    // No device, or an unsupported type, still answers with a default info,
                    // without the 50 ms delay.
                    compatInfoCache[0] = new CustomClockDialCompatInfo();
                } else if (device.getDeviceType() != 1) {
                    Log.w(TAG, "customClockDialGetCompatInfo: this device not supported this operation");

                    compatInfoCache[0] = new CustomClockDialCompatInfo();
                } else {
                    LeDeviceConnection connection = this.connection;
                    if ((connectState == 3) && (connection != null)) {

                        RequestBuilder builder = RequestBuilderFactory.create(BluetoothHelper.this);
                        DeviceRequest<DeviceInfoResponse> req = new DeviceRequest<>(builder,
                                FunDoMessageBuilder.newBuilder().setCommand(18).build(),
                                null, new DeviceInfoParser(builder, builder));
                        // Bound to this connection so the outcome handler can detect a replaced
                        // link.
                        req.connection = connection;
                        req.background = Boolean.FALSE;
                        // r runs from CompatInfoFetcher when its chain of queries ends in a
                        // reply, failure or unsupported answer.
                        req.execute(new CompatInfoFetcher(this, connection, r));
                        return; // pending async query
                    }
                    Log.w(TAG, "customClockDialGetCompatInfo: not yet connected");

                    // Not ready: the cache is dropped, so r takes the delayed default branch.
                    compatInfoCache = null;
                }
            }
            // Runs under the instance lock; r takes the same lock again, which Java's reentrant
            // monitors allow.
            r.run();
        }
    }

    /**
     * Outcome handler for a compat query sent on sent. Each outcome first checks that the link is
     * still current and the cache still exists. If not, it clears the cache and returns without
     * running callback, so waiting callers are served by a later call.
     */
    private static class CompatInfoCallback extends RequestCallback<CustomClockDialCompatInfo> {

        private final Runnable callback;

        private final BluetoothHelper host;

        private final LeDeviceConnection sent;

        public CompatInfoCallback(BluetoothHelper host, LeDeviceConnection sent, Runnable callback) {
            this.host = host;
            this.sent = sent;
            this.callback = callback;
        }

        @Override
        public void onDone(
                BluetoothLeDevice device,
                LeDeviceConnection connection, PacketRequest request,
                List<Packet> responses, CustomClockDialCompatInfo val
        ) {
            synchronized (host) {
                if (!(connection == host.connection
                        && connection == sent
                        && host.compatInfoCache != null
                )) {
                    Log.e(TAG, "customClockDialGetCompatInfo: customClockDialGetCompatInfo: connection lost");

                    host.compatInfoCache = null; // clear cache if lost

                    return;
                }
                // Fills the slot, so the delivery step hands out val instead of a default.
                host.compatInfoCache[0] = val;

                Log.v(TAG, "customClockDialGetCompatInfo: customClockDialGetCompatInfo: " + val);
            }
            callback.run();
        }

        @Override
        public void onFailure(
                BluetoothLeDevice device,
                LeDeviceConnection connection, PacketRequest request, Throwable e
        ) {
            synchronized (host) {
                if (!(connection == host.connection
                        && connection == sent
                        && host.compatInfoCache != null
                )) {
                    Log.e(TAG, "customClockDialGetCompatInfo: customClockDialGetCompatInfo: connection lost");

                    host.compatInfoCache = null; // clear cache if lost

                    return;
                }
                // Clearing the cache, unlike the lost-link branch, still runs callback afterwards.
                host.compatInfoCache = null;

                Log.e(TAG, "customClockDialGetCompatInfo: customClockDialGetCompatInfo: onFailure: " + Utils.describe(e));
            }
            callback.run();
        }

        @Override
        public void onUnsupported(
                BluetoothLeDevice device,
                LeDeviceConnection connection, PacketRequest request,
                List<Packet> responses
        ) {
            synchronized (host) {
                if (!(connection == host.connection
                        && connection == sent
                        && host.compatInfoCache != null
                )) {
                    Log.e(TAG, "customClockDialGetCompatInfo: customClockDialGetCompatInfo: connection lost");
                    host.compatInfoCache = null; // clear cache if lost
                    return;
                }
                // The slot stays empty, unlike in onDone, and callback still runs.
                Log.w(TAG, "customClockDialGetCompatInfo: customClockDialGetCompatInfo: onUnsupported");
            }
            callback.run();
        }
    }

    /**
     * Queries the current dial and background support on deviceType 1 devices. statusHolder stays
     * null unless the device reports custom-dial support. finish, a StatusCallbackTask built with
     * the callback, the holder and backgroundScheduler, runs once on every path.
     */
    public void getDialStatus(androidx.core.util.Consumer<CustomClockDialStatus> callback) {
        final CustomClockDialStatus[] statusHolder = { null };

        final BackgroundScheduler<BluetoothHelper> dispatch = backgroundScheduler;
        final Runnable finish = new StatusCallbackTask(this, callback, statusHolder, dispatch);
        synchronized (this) {
            String errMsg;
            BluetoothLeDevice device = targetDevice;
            if (device == null) {
                errMsg = "customClockDialGetStatus: not connect any device";
            } else if (device.getDeviceType() != 1) {
                errMsg = "customClockDialGetStatus: this device not supported this operation";
            } else {
                LeDeviceConnection connection = this.connection;
                if ((connectState == 3) && (connection != null)) {

                    DeviceRequest<DialStatusResponse> req = RequestBuilderFactory.create(BluetoothHelper.this).queryStatus();
                    req.connection = connection;
                    req.background = Boolean.FALSE;
                    req.execute(new RequestCallback<DialStatusResponse>() {
                        @Override
                        public void onDone(
                                BluetoothLeDevice device2,
                                LeDeviceConnection connection2,
                                PacketRequest request, List<Packet> responses,
                                DialStatusResponse s
                        ) {
                            Log.v(TAG, "customClockDialGetStatus: customClockDialGetStatus: " + s);

                            if (s == null) { // invalid response
                                Log.w(TAG, "customClockDialGetStatus: customClockDialGetStatus: device invalid response");

                            } else if (!s.supportsFace) {
                                Log.i(TAG, "customClockDialGetStatus: customClockDialGetStatus: device not supportCustom");
                            } else {
                                boolean supportChangeBackground = s.supportsBackground;
                                int dialId = s.currentId;
                                // Ids below 65536 never report background support. Example:
                                // currentId 300 forces false, while 70000 keeps the device's flag.
                                if (dialId < 65536) {
                                    supportChangeBackground = false;
                                }

                                // The reported id has its top bit cleared.
                                statusHolder[0] = new CustomClockDialStatus(
                                    dialId & 0x7fffffff,
                                    supportChangeBackground
                                );
                            }
                            finish.run();
                        }

                        @Override
                        public void onFailure(
                                BluetoothLeDevice device2,
                                LeDeviceConnection connection2, PacketRequest request, Throwable e
                        ) {
                            Log.w(TAG, "customClockDialGetStatus: customClockDialGetStatus: onFailure: "
                                    + Utils.describe(e));
                            finish.run();
                        }

                        @Override
                        public void onUnsupported(
                                BluetoothLeDevice device2,
                                LeDeviceConnection connection2,
                                PacketRequest request, List<Packet> responses
                        ) {
                            Log.w(TAG, "customClockDialGetStatus: customClockDialGetStatus: onUnsupported");

                            finish.run();
                        }
                    });
                    return; // pending async query
                }
                errMsg = "customClockDialGetStatus: not yet connected";
            }
            Log.w(TAG, errMsg);
            finish.run();
        }
    }

    /**
     * Asks the device, through queryLevel, to drop the dial background; needs deviceType 1 with a
     * ready LE link and throws otherwise. callback gets TRUE only for a result of 1 and runs on
     * the request's callback thread, not reposted.
     */
    public synchronized void deleteDialBackground(androidx.core.util.Consumer<Boolean> callback) throws Exception {
        BluetoothLeDevice defaultDevice = activeDevice;
        if (defaultDevice == null) {
            Log.w(TAG, "deleteDialBackground: not connect any device");
            throw new IOException("not connect any device");
        }
        if (defaultDevice.getDeviceType() != 1) {
            Log.w(TAG, "deleteDialBackground: this device not supported this operation");
            throw new UnsupportedOperationException("this device not supported this operation");
        }
        if ((connectState != 3) || (connection == null)) {
            Log.w(TAG, "deleteDialBackground: not yet connected");
            throw new IOException("not yet connected");
        }
        DeviceRequest<Integer> req = RequestBuilderFactory.create(this).queryLevel();
        req.connection = connection;
        req.background = Boolean.FALSE;
        req.execute(new RequestCallback<Integer>() {
            @Override
            public void onFailure(BluetoothLeDevice device, LeDeviceConnection connection2, PacketRequest request, Throwable e) {
                Log.w(TAG, "deleteDialBackground: customClockDialDeleteBackground: onFailure: " + Utils.describe(e));
                if (callback != null) {
                    callback.accept(Boolean.FALSE);
                }
            }

            @Override
            public void onUnsupported(BluetoothLeDevice device, LeDeviceConnection connection2, PacketRequest request, List<Packet> responses) {
                Log.w(TAG, "deleteDialBackground: customClockDialDeleteBackground: onUnsupported");
                if (callback != null) {
                    callback.accept(Boolean.FALSE);
                }
            }

            @Override
            public void onDone(BluetoothLeDevice device, LeDeviceConnection connection2, PacketRequest request, List<Packet> responses, Integer val) {
                Log.v(TAG, "deleteDialBackground: customClockDialDeleteBackground: onDone: " + val);
                if (val != null && val == 1) {
                    if (callback != null) {
                        callback.accept(Boolean.TRUE);
                    }
                    return;
                }
                if (callback != null) {
                    callback.accept(Boolean.FALSE);
                }
            }
        });
    }

    /**
     * Deletes a dial by id. Ids above 65535 are first matched against the device's dial list by
     * their low 31 bits, so a listed id with the top bit set is used as listed. When nothing
     * matches or the list query fails, the masked id goes to queryMode1.
     */
    public synchronized void deleteDial(int dialId, androidx.core.util.Consumer<Boolean> callback) throws Exception {
        BluetoothLeDevice defaultDevice = activeDevice;
        if (defaultDevice == null) {
            Log.w(TAG, "customClockDialDeleteDial(" + dialId + "): not connect any device");
            throw new IOException("not connect any device");
        }
        if (defaultDevice.getDeviceType() != 1) {
            Log.w(TAG, "customClockDialDeleteDial(" + dialId + "): this device not supported this operation");
            throw new UnsupportedOperationException("this device not supported this operation");
        }
        if ((connectState != 3) || (connection == null)) {
            Log.w(TAG, "customClockDialDeleteDial(" + dialId + "): not yet connected");
            throw new IOException("not yet connected");
        }
        // Sends queryMode1 for the resolved id on the current connection and reports TRUE only for
        // a result of 1.
        final androidx.core.util.Consumer<Integer> deleteById = new androidx.core.util.Consumer<Integer>() {
            @Override
            public void accept(final Integer result) {

                DeviceRequest<Integer> req = RequestBuilderFactory.create(BluetoothHelper.this).queryMode1(result);
                req.connection = connection;
                req.background = Boolean.FALSE;
                req.execute(new RequestCallback<Integer>() {
                    @Override
                    public void onFailure(BluetoothLeDevice device, LeDeviceConnection connection2, PacketRequest request, Throwable e) {
                        Log.w(TAG, "customClockDialDeleteDial(" + result + "(" + (result.intValue() & 0x7fffffff)
                                + ")): customClockDialDeleteBackground: onFailure: " + Utils.describe(e));
                        if (callback != null) {
                            callback.accept(Boolean.FALSE);
                        }
                    }

                    @Override
                    public void onUnsupported(BluetoothLeDevice device, LeDeviceConnection connection2, PacketRequest request, List<Packet> responses) {
                        Log.w(TAG, "customClockDialDeleteDial(" + result + "(" + (result.intValue() & 0x7fffffff)
                                + ")): customClockDialDeleteBackground: onUnsupported");
                        if (callback != null) {
                            callback.accept(Boolean.FALSE);
                        }
                    }

                    @Override
                    public void onDone(BluetoothLeDevice device, LeDeviceConnection connection2, PacketRequest request, List<Packet> responses, Integer val) {
                        Log.v(TAG, "customClockDialDeleteDial(" + result + "(" + (result.intValue() & 0x7fffffff)
                                + ")): customClockDialDeleteBackground: " + val);
                        if (val != null && val == 1) {
                            if (callback != null) {
                                callback.accept(Boolean.TRUE);
                            }
                            return;
                        }
                        if (callback != null) {
                            callback.accept(Boolean.FALSE);
                        }
                    }
                });
            }
        };
        if (dialId > 65535) {
            DeviceRequest<DialListResponse> req = RequestBuilderFactory.create(BluetoothHelper.this).queryDataTables();
            req.connection = connection;
            req.background = Boolean.FALSE;
            req.execute(new RequestCallback<DialListResponse>() {
                @Override
                public void onDone(
                        BluetoothLeDevice device,
                        LeDeviceConnection connection2,
                        PacketRequest request, List<Packet> responses,
                        DialListResponse ids
                ) {
                    if (ids != null) {
                        for (int supportId : ids.dialIds) {
                            // Example: dialId 70000 matches a listed 0x80011170, whose low 31 bits
                            // are 70000, and the listed value is what gets deleted.
                            if ((supportId & 0x7fffffff) == (dialId & 0x7fffffff)) {
                                deleteById.accept(supportId);
                                return;
                            }
                        }
                    }
                    deleteById.accept(dialId & 0x7fffffff);
                }

                @Override
                public void onFailure(
                        BluetoothLeDevice device,
                        LeDeviceConnection connection2,
                        PacketRequest request, Throwable e
                ) {
                    deleteById.accept(dialId & 0x7fffffff);
                }

                @Override
                public void onUnsupported(
                        BluetoothLeDevice device,
                        LeDeviceConnection connection2,
                        PacketRequest request, List<Packet> responses
                ) {
                    deleteById.accept(dialId & 0x7fffffff);
                }
            });
        } else {
            // Ids up to 65535 are sent as given, without the list query.
            deleteById.accept(dialId);
        }
    }

    /**
     * Wraps the bytes in a BtRequest; sendBtRequest adds the default listener.
     */
    private void sendCommandBytes(byte[] datas) {
        BtRequest req = new BtRequest(datas);
        sendBtRequest(req);
    }

    /**
     * Asks the cloud, once per distinct value, whether appKey is restricted for this device, and
     * stores the answer in ckValid. Skipped when flag 0x10000000000000 is set, credentials are
     * missing or a verdict already exists.
     */
    private void checkCk(int dialPanelId) {
        if (lastCheckedValue == dialPanelId) {
            return;
        }
        // Recorded before the other checks, so a value skipped for any reason is not checked again
        // until a different value arrives.
        lastCheckedValue = dialPanelId;
        if ((flags & 0x10000000000000L) != 0L) {
            return;
        }
        String appKey = this.appKey;
        String appSecret = this.appSecret;
        BluetoothLeDevice device = activeDevice;
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret) || ckValid != null) {
            return;
        }
        // Code compared with the response's code field; only this code marks the key as
        // restricted.
        final byte[] msg = {
                (byte)'A', (byte)'P', (byte)'P',
                (byte)'_', (byte)'K', (byte)'E', (byte)'Y',
                (byte)'_', (byte)'R', (byte)'E', (byte)'S', (byte)'T',
                (byte)'R', (byte)'I', (byte)'C', (byte)'T', (byte)'E',
                (byte)'D'
        };
        k.z.a.b(new Runnable() {
            @Override
            public void run() {
                // Network and parsing run in this runnable. Any error is logged and ckValid stays
                // null, so a later different value can try again.
                boolean restricted = false;
                try {
                    CloudClient client = CloudClient.getInstance(context);
                    String r = StreamUtils.decodeString(client.queryCk(appKey, appSecret,
                            device != null ? device.getAddress() : null,
                            device != null ? device.getName() : null,
                            Integer.valueOf(dialPanelId)));
                    if (!TextUtils.isEmpty(r)) {
                        JSONObject json = new JSONObject(r);
                        // A successful response, or a failure with another code, stores false; an
                        // empty response stores nothing.
                        if (!json.getBoolean("success")
                                && new String(msg).equals(json.getString("code"))) {
                            restricted = true;
                        }
                        Log.v(TAG, "CK " + ckValid + " -> " + restricted);
                        final boolean finalValid = restricted;
                        // The verdict is stored from a task posted to mainScheduler.
                        mainScheduler.post(new Runnable() {
                            @Override
                            public void run() {
                                ckValid = Boolean.valueOf(finalValid);
                            }
                        });
                    }
                } catch (Throwable t) {
                    Log.v(TAG, "CK " + Utils.describe(t));
                }
            }
        });
    }

    /**
     * Switches the dial shown on the device. Id resolution is the same as in deleteDial, using
     * queryMode0, with TRUE only for a result of 1. Precondition failures throw instead of
     * reaching callback.
     */
    public synchronized void switchDial(final int dialId, androidx.core.util.Consumer<Boolean> callback) throws Exception {
        BluetoothLeDevice defaultDevice = activeDevice;
        if (defaultDevice == null) {
            Log.w(TAG, "customClockDialSwitchTo(" + dialId + "): not connect any device");
            throw new IOException("not connect any device");
        }
        if (defaultDevice.getDeviceType() != 1) {
            Log.w(TAG, "customClockDialSwitchTo(" + dialId + "): this device not supported this operation");
            throw new UnsupportedOperationException("this device not supported this operation");
        }
        if ((connectState != 3) || (connection == null)) {
            Log.w(TAG, "customClockDialSwitchTo(" + dialId + "): not yet connected");
            throw new IOException("not yet connected");
        }
        final androidx.core.util.Consumer<Integer> switchById = new androidx.core.util.Consumer<Integer>() {
            @Override
            public void accept(final Integer result) {
                DeviceRequest<Integer> req = RequestBuilderFactory.create(BluetoothHelper.this).queryMode0(result);
                req.connection = connection;
                req.background = Boolean.FALSE;
                req.execute(new RequestCallback<Integer>() {

                    @Override
                    public void onFailure(BluetoothLeDevice device, LeDeviceConnection connection2, PacketRequest request, Throwable e) {
                        Log.w(TAG, "customClockDialSwitchTo(" + dialId + "(" + (result.intValue() & 0x7fffffff)
                                + ")): customClockDialSwitchTo: onFailure: " + Utils.describe(e));
                        if (callback != null) {
                            callback.accept(Boolean.FALSE);
                        }
                    }

                    @Override
                    public void onUnsupported(BluetoothLeDevice device, LeDeviceConnection connection2, PacketRequest request, List<Packet> responses) {
                        Log.w(TAG, "customClockDialSwitchTo(" + dialId + "(" + (result.intValue() & 0x7fffffff)
                                + ")): customClockDialSwitchTo: onUnsupported");
                        if (callback != null) {
                            callback.accept(Boolean.FALSE);
                        }
                    }

                    @Override
                    public void onDone(BluetoothLeDevice device, LeDeviceConnection connection2, PacketRequest request, List<Packet> responses, Integer val) {
                        Log.v(TAG, "customClockDialSwitchTo(" + result + "(" + (result.intValue() & 0x7fffffff)
                                + ")): customClockDialSwitchTo: " + val);
                        if (val != null && val == 1) {
                            if (callback != null) {
                                callback.accept(Boolean.TRUE);
                            }
                            return;
                        }
                        if (callback != null) {
                            callback.accept(Boolean.FALSE);
                        }
                    }
                });
            }
        };
        if (dialId > 65535) {
            DeviceRequest<DialListResponse> req = RequestBuilderFactory.create(BluetoothHelper.this).queryDataTables();
            req.connection = connection;
            req.background = Boolean.FALSE;
            req.execute(new RequestCallback<DialListResponse>() {
                @Override
                public void onDone(
                        BluetoothLeDevice device,
                        LeDeviceConnection connection2,
                        PacketRequest request, List<Packet> responses,
                        DialListResponse s
                ) {
                    if (s != null) {
                        for (int dialId2 : s.dialIds) {
                            if ((dialId2 & 0x7fffffff) == (dialId & 0x7fffffff)) {
                                switchById.accept(dialId2);
                                return;
                            }
                        }
                    }
                    switchById.accept(dialId & 0x7fffffff);
                }

                @Override
                public void onFailure(
                        BluetoothLeDevice device,
                        LeDeviceConnection connection2,
                        PacketRequest request, Throwable e
                ) {
                    switchById.accept(dialId & 0x7fffffff);
                }

                @Override
                public void onUnsupported(
                        BluetoothLeDevice device,
                        LeDeviceConnection connection2,
                        PacketRequest request, List<Packet> responses
                ) {
                    switchById.accept(dialId & 0x7fffffff);
                }
            });
        } else {
            switchById.accept(dialId);
        }
    }

    /**
     * Compat info for either transport. deviceType 1 maps getCompatInfo's result,
     * wearable-category devices ask BtConnection, and any other case or no ready device yields
     * WatchFaceCompatInfo(-1). Results are reposted on backgroundScheduler.
     */
    public void getWatchFaceCompatInfo(androidx.core.util.Consumer<WatchFaceCompatInfo> callback) {
        final CallbackHandler handler = backgroundScheduler;
        final androidx.core.util.Consumer<WatchFaceCompatInfo> finalCallback = new androidx.core.util.Consumer<WatchFaceCompatInfo>() {
            @Override
            public void accept(final WatchFaceCompatInfo result) {
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.accept(result);
                        }
                    });
                }
            }
        };
        dispatchDeviceAction(new DeviceAction() {
            @Override
            public void onDeviceUnavailable(BluetoothLeDevice device) {
                String errMsg;
                if (device == null) {
                    errMsg = "watchFaceGetCompatInfo: not connect any device";
                } else {
                    errMsg = "watchFaceGetCompatInfo: not yet connected";
                }
                Log.w(TAG, errMsg);
                finalCallback.accept(new WatchFaceCompatInfo(-1));
            }

            @Override
            public void onDeviceReady(BluetoothLeDevice device, LeDeviceConnection connection) {
                // Type 1 is checked before the category, so a type-1 device uses the LE query
                // whatever its category.
                if (device.getDeviceType() == 1) {
                    BluetoothHelper.this.getCompatInfo(new androidx.core.util.Consumer<CustomClockDialCompatInfo>() {
                        @Override
                        public void accept(CustomClockDialCompatInfo info) {
                            finalCallback.accept(new WatchFaceCompatInfo(
                                info.panelId,
                                info.supportCustomDial,
                                info.screenW,
                                info.screenH,
                                info.isCircleScreen,
                                info.supportBackground
                            ));
                        }
                    });
                } else if (device.isMtkCategory()) {
                    BtConnection.getInstance(wearableController).getWatchFaceCompatInfo(new androidx.core.util.Consumer<WatchFaceCompatInfo>() {
                        @Override
                        public void accept(WatchFaceCompatInfo result) {
                            finalCallback.accept(result);
                        }
                    });
                } else {
                    Log.w(TAG, "watchFaceGetCompatInfo: this device not supported this operation");

                    finalCallback.accept(new WatchFaceCompatInfo(-1));
                }
            }
        });
    }

    /**
     * Status for either transport; failures and wearable-category devices get an empty
     * WatchFaceStatus.
     */
    public void getWatchFaceStatus(androidx.core.util.Consumer<WatchFaceStatus> callback) {
        final CallbackHandler handler = backgroundScheduler;
        final androidx.core.util.Consumer<WatchFaceStatus> finalCallback = new androidx.core.util.Consumer<WatchFaceStatus>() {
            @Override
            public void accept(final WatchFaceStatus result) {
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.accept(result);
                        }
                    });
                }
            }
        };
        dispatchDeviceAction(new DeviceAction() {
            @Override
            public void onDeviceUnavailable(BluetoothLeDevice device) {
                String errMsg;
                if (device == null) {
                    errMsg = "watchFaceGetCompatInfo: not connect any device";
                } else {
                    errMsg = "watchFaceGetCompatInfo: not yet connected";
                }
                Log.w(TAG, errMsg);
                finalCallback.accept(new WatchFaceStatus());
            }

            @Override
            public void onDeviceReady(BluetoothLeDevice device, LeDeviceConnection connection) {
                if (device.getDeviceType() == 1) {
                    BluetoothHelper.this.getDialStatus(new androidx.core.util.Consumer<CustomClockDialStatus>() {
                        @Override
                        public void accept(CustomClockDialStatus status) {
                            // A null status means the query failed or the device lacks custom-dial
                            // support.
                            if (status == null) {
                                finalCallback.accept(new WatchFaceStatus());
                                return;
                            }
                            // A real status goes to callback directly on the thread getDialStatus
                            // delivered it on, without finalCallback's repost.
                            if (callback != null) {
                                callback.accept(
                                    new WatchFaceStatus(
                                    status.dialId,
                                    status.supportChangeBackground
                                ));
                            }
                        }
                    });
                } else if (device.isMtkCategory()) {
                    // Wearable-category devices have no status query here and get the empty
                    // status.
                    finalCallback.accept(new WatchFaceStatus());
                } else {
                    Log.w(TAG, "watchFaceGetStatus: this device not supported this operation");

                    finalCallback.accept(new WatchFaceStatus());
                }
            }
        });
    }

    /**
     * Removes the dial background. A ready device other than deviceType 1 reports TRUE without
     * sending anything, and an LE device with no connection reports FALSE.
     */
    public void deleteWatchFaceBackground(androidx.core.util.Consumer<Boolean> callback) {
        final CallbackHandler handler = backgroundScheduler;
        final androidx.core.util.Consumer<Boolean> finalCallback = new androidx.core.util.Consumer<Boolean>() {
            @Override
            public void accept(final Boolean result) {
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.accept(result);
                        }
                    });
                }
            }
        };
        dispatchDeviceAction(new DeviceAction() {
            @Override
            public void onDeviceUnavailable(BluetoothLeDevice device) {
                String errMsg;
                if (device == null) {
                    errMsg = "watchFaceDeleteBackground: not connect any device";
                } else {
                    errMsg = "watchFaceDeleteBackground: not yet connected";
                }
                Log.w(TAG, errMsg);
                finalCallback.accept(Boolean.FALSE);
            }

            @Override
            public void onDeviceReady(BluetoothLeDevice device, LeDeviceConnection connection) {
                if (device.getDeviceType() != 1) {
                    finalCallback.accept(Boolean.TRUE);
                    return;
                }
                if (connection == null) {
                    finalCallback.accept(Boolean.FALSE);
                    return;
                }

                DeviceRequest<Integer> req = RequestBuilderFactory.create(BluetoothHelper.this).queryLevel();
                req.connection = connection;
                req.background = Boolean.FALSE;
                req.execute(new RequestCallback<Integer>() {
                    @Override
                    public void onDone(
                            BluetoothLeDevice device,
                            LeDeviceConnection connection,
                            PacketRequest request, List<Packet> responses,
                            Integer val
                    ) {
                        Log.v(TAG, "watchFaceDeleteBackground: customClockDialDeleteBackground: onDone: " + val);

                        // Result 1 is success; null or any other value is failure.
                        if (val != null && val == 1) {
                            finalCallback.accept(Boolean.TRUE);
                        } else {
                            finalCallback.accept(Boolean.FALSE);
                        }
                    }

                    @Override
                    public void onFailure(
                            BluetoothLeDevice device,
                            LeDeviceConnection connection,
                            PacketRequest request, Throwable e
                    ) {
                        Log.w(TAG, "watchFaceDeleteBackground: customClockDialDeleteBackground: onFailure: "
                                + Utils.describe(e));
                        finalCallback.accept(Boolean.FALSE);
                    }

                    @Override
                    public void onUnsupported(
                            BluetoothLeDevice device,
                            LeDeviceConnection connection,
                            PacketRequest request, List<Packet> responses
                    ) {
                        Log.w(TAG, "watchFaceDeleteBackground: customClockDialDeleteBackground: onUnsupported");

                        finalCallback.accept(Boolean.FALSE);
                    }
                });
            }
        });
    }

    /**
     * Pushes a watch face over whichever transport the device uses: startImagePush on the LE link
     * for deviceType 1, BtConnection for wearable-category devices. Both need state 3, and
     * unsupported or unready devices throw.
     */
    public synchronized PushHandle pushWatchFace(
            Integer id, InputStream watchFaceData,
            boolean isAssetId, Bitmap bg, Bitmap preview,
            boolean isColor, boolean bg_support, PushListener callback
    ) throws Exception {
        BluetoothLeDevice defaultDevice = activeDevice;
        if (defaultDevice == null) {
            Log.w(TAG, "watchFacePush: not connect any device");
            throw new IOException("not connect any device");
        }
        if (defaultDevice.getDeviceType() == 1) {
            if (connectState == 3) {
                LeDeviceConnection c = connection;
                if (c != null) {
                    return c.startImagePush(id, watchFaceData, isAssetId, bg, preview, isColor, bg_support, callback, true, appKey, appSecret);
                }
            }
            Log.w(TAG, "pushClockDial: not yet connected");
            throw new IOException("not yet connected");
        }
        // The type is checked first, so this branch sees only devices whose type is not 1.
        if (!this.activeDevice.isMtkCategory()) {
            Log.w(TAG, "watchFacePush: this device not supported this operation");
            throw new UnsupportedOperationException("this device not supported this operation");
        }
        if (connectState != 3) {
            Log.w(TAG, "watchFacePush: not yet connected");
            throw new IOException("not yet connected");
        }
        return BtConnection.getInstance(wearableController)
                .pushWatchFace(id, watchFaceData, isAssetId, bg, preview, callback, true, appKey, appSecret);
    }
}
