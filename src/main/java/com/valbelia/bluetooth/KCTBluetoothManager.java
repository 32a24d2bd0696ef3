/*
 * Exposes a process-wide singleton facade over a Bluetooth helper. init builds the helper from the
 * application context, an app key and secret, and a bit mask of mode flags; destroy closes the
 * helper and sets it back to null. Nearly every public method copies the helper reference while
 * holding the instance monitor and stops when it is null, by logging and then returning a neutral
 * value or throwing IllegalStateException. Otherwise it forwards to one helper call outside the
 * lock. Overload families (connect, upgrade_DFU, pushFlashData, watch-face and custom dial pushes,
 * sendCommand_a2d) funnel into a few full-argument forms that validate input first, while the log
 * controls rely only on the stored application context.
 */
package com.valbelia.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import ble.sdk.core.Command;
import app.watchface.push.PushHandle;
import app.watchface.push.PushListener;
import app.watchface.push.WatchFaceCompatInfo;
import sdk.device.protocol.watchface.WatchFaceItem;
import app.watchface.push.WatchFaceStatus;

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
import com.valbelia.bluetooth.callback.ScanCallback;
import com.valbelia.bluetooth.conn.ClockDialPushController;
import com.valbelia.bluetooth.conn.PacketRequest;
import com.valbelia.bluetooth.conn.PushFlashDataController;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;
import com.valbelia.bluetooth.utils.Log;
import com.valbelia.bluetooth.utils.Utils;
import com.mediatek.leprofiles.LocalBluetoothLEManager;
import com.mediatek.wearable.WearableManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class KCTBluetoothManager {
    private static final String TAG = KCTBluetoothManager.class.getSimpleName();

    /**
     * Connection state codes returned by getConnectState. 0 is also the value that method returns
     * before init. No constant uses 1, and the failure code 4 is numbered after connected (3), so
     * the codes cannot be treated as an ordered progression.
     */
    public static final int STATE_NONE                  = 0;
    public static final int STATE_CONNECT_FAIL          = 4;

    public static final int STATE_CONNECTED             = 3;

    public static final int STATE_CONNECTING            = 2;

    // 鉴权模式连接的时候，出现的状态
    public static final int STATE_BOND_AUTH_IN_PROGRESS         = 5;
    public static final int STATE_BOND_AUTH_REJECTED            = 6;

    // pair模式连接的时候，出现的状态
    public static final int STATE_PAIRING                       = 7;
    public static final int STATE_PAIRING_REQUEST               = 8;
    public static final int STATE_PAIR_SUCCESS                  = 9;
    public static final int STATE_PAIR_FAIL                     = 10;

    /**
     * Reverse lookup from state code to constant name, filled once by the static block below and
     * read by getStateName. It is written only in the static initializer, so later reads need no
     * locking.
     */
    private static final androidx.collection.SparseArrayCompat<String> STATE_NAMES = new androidx.collection.SparseArrayCompat<>();
    static {
        STATE_NAMES.put(KCTBluetoothManager.STATE_NONE,                     "STATE_NONE");
        STATE_NAMES.put(KCTBluetoothManager.STATE_CONNECT_FAIL,     "STATE_CONNECT_FAIL");
        STATE_NAMES.put(KCTBluetoothManager.STATE_CONNECTED,                "STATE_CONNECTED");
        STATE_NAMES.put(KCTBluetoothManager.STATE_CONNECTING,               "STATE_CONNECTING");

        STATE_NAMES.put(KCTBluetoothManager.STATE_BOND_AUTH_IN_PROGRESS,    "STATE_BOND_AUTH_IN_PROGRESS");
        STATE_NAMES.put(KCTBluetoothManager.STATE_BOND_AUTH_REJECTED,       "STATE_BOND_AUTH_REJECTED");

        STATE_NAMES.put(KCTBluetoothManager.STATE_PAIRING,                  "STATE_PAIRING");
        STATE_NAMES.put(KCTBluetoothManager.STATE_PAIRING_REQUEST,          "STATE_PAIRING_REQUEST");
        STATE_NAMES.put(KCTBluetoothManager.STATE_PAIR_SUCCESS,             "STATE_PAIR_SUCCESS");
        STATE_NAMES.put(KCTBluetoothManager.STATE_PAIR_FAIL,                "STATE_PAIR_FAIL");

    }

    /**
     *
     * DEVICE_NONE:未连接
     * DEVICE_BLE:已连接BLE设备
     * DEVICE_MTK:已连接mtk设备
     * DEVICE_ANDROID:已连接Android设备
     */
    public static final int DEVICE_NONE = 0;
    public static final int DEVICE_BLE = 1;
    public static final int DEVICE_MTK = 2;
    public static final int DEVICE_ANDROID = 3;

    public static final int DEVICE_MTK_SPP = 131074;

    /**
     * Reverse lookup for device codes, used by getDeviceName. A sparse array holds the large
     * DEVICE_MTK_SPP code next to 0–3 without sizing anything by the largest key.
     * getDeviceName(131074) returns "DEVICE_MTK_SPP", and any code not put here returns null.
     */
    private static final androidx.collection.SparseArrayCompat<String> DEVICE_NAMES = new androidx.collection.SparseArrayCompat<>();
    static {
        KCTBluetoothManager.DEVICE_NAMES.put(KCTBluetoothManager.DEVICE_NONE, "DEVICE_NONE");
        KCTBluetoothManager.DEVICE_NAMES.put(KCTBluetoothManager.DEVICE_BLE, "DEVICE_BLE");
        KCTBluetoothManager.DEVICE_NAMES.put(KCTBluetoothManager.DEVICE_MTK, "DEVICE_MTK");
        KCTBluetoothManager.DEVICE_NAMES.put(KCTBluetoothManager.DEVICE_ANDROID, "DEVICE_ANDROID");

        KCTBluetoothManager.DEVICE_NAMES.put(KCTBluetoothManager.DEVICE_MTK_SPP, "DEVICE_MTK_SPP");
    }

    public static final long FLAG_BIT_52      = 0x0010000000000000L;

    /**
     * Numerically 0x5 = bit 0 | bit 2, the same value as INIT_MODE_SCAN_DEFAULT (BLE and MTK
     * scanning) with none of the higher behaviour flags set. The three-argument init passes this
     * value.
     */
    public static final long INIT_MODE_DEFAULT = 0x00000005;

    /**
     * Scan flags occupy bits 0 through 3, one device family per bit. Combine them with bitwise OR
     * and test them with AND, the way init tests the log flag.
     */
    public static final long INIT_MODE_SCAN_CONTAIN_BLE     = 0x00000001L << 0;
    public static final long INIT_MODE_SCAN_CONTAIN_Android = 0x00000001L << 1;
    public static final long INIT_MODE_SCAN_CONTAIN_MTK     = 0x00000001L << 2;
    public static final long INIT_MODE_SCAN_CONTAIN_HENG_YUN= 0x00000001L << 3;

    /** 扫描的默认行为 */
    public static final long INIT_MODE_SCAN_DEFAULT      = INIT_MODE_SCAN_CONTAIN_BLE | INIT_MODE_SCAN_CONTAIN_MTK;
    /**
     * Evaluates to 0x1 | 0x4 | 0x2 | 0x8 = 0xF, so all four scan bits are set and no behaviour
     * bits.
     */
    public static final long INIT_MODE_SCAN_FULL         = INIT_MODE_SCAN_DEFAULT | INIT_MODE_SCAN_CONTAIN_Android | INIT_MODE_SCAN_CONTAIN_HENG_YUN;

    /**
     * Behaviour flags sit in higher bits (16, 24, 32–34, 40 and 48), so they can be OR-ed onto the
     * scan bits without overlap. In this class only the bit-48 log flag is read directly. The
     * whole mask, including this bit, is handed to the helper constructor unchanged.
     */
    public static final long INIT_MODE_RETRY_CONNECT_ON_GATT_133_ERROR = 0x00000001L << 16;

    public static final long INIT_MODE_BOND_AUTH_ALWAYS_HIDE  = 0x00000001L << 24;

    public static final long INIT_MODE_DISABLE_MTK_GET0_ON_CONNECTED = 0x00000001L << 40;

    /** 不输出Log信息到默认日志文件 */
    public static final long INIT_MODE_DISABLE_LOG_TO_DEFAULT_FILE = 0x00000001L << 48;

    public static final long INIT_MODE_DISPATCH_DATA_ON_CMD_TIMEOUT = 0x00000001L << 32;

    public static final long INIT_MODE_DISPATCH_DATA_ON_NON_UI_THREAD = 0x00000001L << 33;

    public static final long INIT_MODE_CALLBACK_ON_NON_UI_THREAD = 0x00000001L << 34;

    /**
     * Equals 0xF, the same value as INIT_MODE_SCAN_FULL: the four scan bits only, with no
     * behaviour flags.
     */
    public static final long INIT_MODE_FULL = 0x0000000FL;

    /**
     * Created lazily by getInstance. It is volatile so that threads taking the unsynchronized fast
     * path in the double-checked lock see a fully constructed object.
     */
    private static volatile KCTBluetoothManager instance;
    /**
     * Non-null only between a successful init and destroy, and every forwarding method treats null
     * as "not initialized". It is written only inside the synchronized init and destroy and is
     * read by callers as a local snapshot taken under the same monitor.
     */
    private BluetoothHelper core;
    /**
     * Mode mask stored by the init call that builds the helper. Later init calls return early
     * before reaching the assignment, so the first mask stays in effect until destroy.
     */
    private long initMode;
    /**
     * Application context saved by init. destroy does not clear it, so the log configuration
     * methods keep working after destroy while every helper-backed call reports not initialized.
     */
    private Context appContext;

    /**
     * Shared back end for the BluetoothDevice-based upgrade_DFU overloads. At least one of uri and
     * file must be non-null, and the callers always pass one of them with null for the other. Bad
     * input and a missing helper are logged and reported as a null controller rather than an
     * exception, so callers must null-check the result.
     */
    private KCTDFUServiceController startDfu(Uri uri, File file, BluetoothDevice device, final boolean needBind) {
        if (uri == null && file == null) {
            Log.e(TAG, "one of Uri and File must non null");
            return null;
        }

        if (device == null) {
            Log.e(TAG, "device is null");
            return null;
        }

        // The field is copied under the lock so that a concurrent destroy cannot set it to null
        // between the check and the use. The DFU start then runs without holding the monitor, so
        // other calls on this manager are not held behind it.
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return null;
            }
        }

        return core.startDfu(uri, file, device, needBind);
    }

    /**
     * Address-based twin of the method above. TextUtils.isEmpty rejects both null and ""
     * addresses, and the result is then null. This method's own checks never throw, so the
     * declared IllegalArgumentException can only come out of the helper's startDfu.
     */
    private KCTDFUServiceController startDfu(Uri uri, File file, String address, final boolean needBind)
            throws IllegalArgumentException
    {
        if (uri == null && file == null) {
            Log.e(TAG, "one of Uri and File must non null");
            return null;
        }

        if (TextUtils.isEmpty(address)) {
            Log.e(TAG, "address is empty");
            return null;
        }

        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return null;
            }
        }

        return core.startDfu(uri, file, address, needBind);
    }

    /**
     * Common end point of every public pushFlashData overload. A null stream, a negative offset or
     * a null callback raises IllegalArgumentException before the init check raises
     * IllegalStateException, so argument errors are reported even when not initialized.
     * closeStream is true only for streams this class opened itself (the Uri and File overloads)
     * and false for caller streams and byte arrays. Null timeouts are passed to the helper as
     * null.
     */
    private PushFlashDataController pushFlashDataInternal(final int sessionId, final int packetType,
                                                          final InputStream inputStream, final boolean closeStream,
                                                          final long offset, Integer sessionTimeout,
                                                          Long packetTimeout, PushFlashDataCallback callback)
            throws Exception
    {
        if (inputStream == null){
            Log.d(TAG, "pushFlashData: the inputStream is null");
            throw new IllegalArgumentException("the inputStream is null");
        }
        // Zero is allowed and only negative offsets are refused here. The byte-array overload
        // additionally caps the offset at the array length before reaching this point.
        if (offset < 0) {
            Log.d(TAG, "pushFlashData: the offset is negative");
            throw new IllegalArgumentException("the offset negative not allowed");
        }
        if (callback == null) {
            Log.d(TAG, "pushFlashData: the callback is null");
            throw new IllegalArgumentException("the callback is null");
        }

        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "pushFlashData: not init. please call init(Context context)");
                throw new IllegalStateException("not init. please call init(Context context)");
            }
        }

        return core.pushFlashData(sessionId, packetType, inputStream, closeStream, offset, sessionTimeout, packetTimeout, callback);
    }

    /**
     * Returns null for any code without an entry. For example, getStateName(1) is null because no
     * state uses 1, while getStateName(3) returns "STATE_CONNECTED".
     */
    public static String getStateName(int state) {
        return STATE_NAMES.get(state);
    }

    /**
     * Same lookup for device codes: getDeviceName(2) gives "DEVICE_MTK", and an unknown code gives
     * null.
     */
    public static String getDeviceName(int device) {
        return DEVICE_NAMES.get(device);
    }

    /**
     * Double-checked locking. The unsynchronized first test skips the class lock once the instance
     * exists, and the second test inside the lock stops two racing threads from each creating one.
     * Obtaining the singleton does not initialize it, so init must still be called before the
     * helper-backed methods do anything.
     */
    public static KCTBluetoothManager getInstance() {
        if (instance == null) {
            synchronized (KCTBluetoothManager.class) {
                if (instance == null) {
                    instance = new KCTBluetoothManager();
                }
            }
        }

        return instance;
    }

    /**
     * Pushes only a background image, with a null dial id, through the same helper push path as
     * watchFacePush. The bitmap is checked before the init check, so a null bitmap raises
     * IllegalArgumentException even before init. A missing helper raises IllegalStateException.
     */
    public PushHandle watchFacePushBackground(Bitmap background, PushListener listener) throws Exception {
        if (background == null) {
            Log.d(TAG, "watchFacePushBackground: the background bitmap is null");
            throw new IllegalArgumentException("the background bitmap is null");
        }

        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "watchFacePushBackground: not init. please call init(Context context)");
                throw new IllegalStateException("not init. please call init(Context context)");
            }
        }

        return core.pushWatchFace(null, null, true, background, null, true, true, listener);
    }

    /**
     * Same flags as the one-argument form, but item.dialId is forwarded where that form passes
     * null. Both item and background must be non-null, and item is checked first.
     */
    public PushHandle watchFacePushBackground(WatchFaceItem item, Bitmap background, PushListener listener) throws Exception {
        if (item == null) {
            Log.d(TAG, "watchFacePushBackground: the WatchFaceItem is null");
            throw new IllegalArgumentException("the background bitmap is null");
        }

        if (background == null) {
            Log.d(TAG, "watchFacePushBackground: the background bitmap is null");
            throw new IllegalArgumentException("the background bitmap is null");
        }

        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "watchFacePushBackground: not init. please call init(Context context)");
                throw new IllegalStateException("not init. please call init(Context context)");
            }
        }

        return core.pushWatchFace(item.dialId, null, true, background, null, true, true, listener);
    }

    /**
     * Returns null rather than an empty list when not initialized, so callers must tell that case
     * apart from a helper reporting no connected devices.
     */
    public List<BluetoothLeDevice> getDeviceList(){
        BluetoothHelper core;
        synchronized (this){
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return null;
            }
        }

        return core.getConnectedDevices();
    }

    /**
     * Forwards dialId and resultHandler to the helper's queryDialState. The outcome reaches
     * resultHandler through the helper rather than as a return value, and IllegalStateException is
     * thrown before init.
     */
    public void watchFaceSwitchTo(int dialId, androidx.core.util.Consumer<Boolean> resultHandler) throws Exception{
        BluetoothHelper core;
        synchronized (this){
            core = this.core;
            if (core == null){
                Log.e(TAG, "watchFaceSwitchTo: not init. please call init(Context context)");
                throw new IllegalStateException("not init. please call init(Context context)");
            }
        }

        core.queryDialState(dialId, resultHandler);
    }

    /**
     * Downloads a preview for item.dialId into saveFile using the "transPreview" selector, while
     * watchFaceDownloadPreview passes "preview". item is dereferenced directly, so it must be
     * non-null.
     */
    public void watchFaceDownloadPreviewForeground(WatchFaceItem item, File saveFile) throws Exception {
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "watchFaceDownloadPreviewForeground: not init. please call init(Context context, String appKey)");
                throw new IllegalStateException("not init. please call init(Context context, String appKey)");
            }
        }

        core.downloadWatchFaceFile(item.dialId, saveFile, "transPreview");
    }

    /**
     * Declares only IllegalStateException, which is thrown before init. The status itself is
     * delivered to ret by the helper.
     */
    public void watchFaceGetStatus(androidx.core.util.Consumer<WatchFaceStatus> ret) throws  IllegalStateException{
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "watchFaceGetStatus: not init. please call init(Context context)");
                throw new IllegalStateException("not init. please call init(Context context)");
            }
        }

        core.getWatchFaceStatus(ret);
    }

    /**
     * The four sendCommand overloads share one contract: a null argument or a missing helper
     * returns false without throwing, and otherwise the helper's exec result is returned. This
     * overload takes a Command object, and the others take a PacketRequest, a device plus a
     * PacketRequest, or a PacketRequest.Builder.
     */
    public boolean sendCommand(Command cmd){
        if(cmd == null){
            Log.d(TAG,"the cmd is null");
            return false;
        }
        BluetoothHelper core;
        synchronized (this){
            core = this.core;
            if (core == null){
                Log.e(TAG,"not init. please call init(Context context)");
                return false;
            }
        }
        return core.exec(cmd);
    }

    /**
     * Routes the request to one specific device. The device is checked before the command, so when
     * both are null only the device is named in the log.
     */
    public boolean sendCommand(BluetoothLeDevice bluetoothLeDevice, PacketRequest cmd){
        if(bluetoothLeDevice == null){
            Log.d(TAG,"the BluetoothLeDevice is null");
            return false;
        }

        if(cmd == null){
            Log.d(TAG,"the cmd is null");
            return false;
        }

        BluetoothHelper core;
        synchronized (this){
            core = this.core;
            if (core == null){
                Log.e(TAG,"not init. please call init(Context context)");
                return false;
            }
        }
        return core.exec(bluetoothLeDevice, cmd);
    }

    /**
     * The builder is handed to the helper's builder overload of exec as it is. Nothing is built in
     * this class.
     */
    public boolean sendCommand(PacketRequest.Builder cmdBuilder){
        if(cmdBuilder == null){
            Log.d(TAG,"the cmdBuilder is null");
            return false;
        }

        BluetoothHelper core;
        synchronized (this){
            core = this.core;
            if (core == null){
                Log.e(TAG,"not init. please call init(Context context)");
                return false;
            }
        }
        return core.exec(cmdBuilder);
    }

    /**
     * Plain PacketRequest without a target device. The helper's exec overload for requests picks
     * how it is sent.
     */
    public boolean sendCommand(PacketRequest cmd){
        if(cmd == null){
            Log.d(TAG,"the cmd is null");
            return false;
        }

        BluetoothHelper core;
        synchronized (this){
            core = this.core;
            if (core == null){
                Log.e(TAG,"not init. please call init(Context context)");
                return false;
            }
        }
        return core.exec(cmd);
    }

    /**
     * Forwards cmdMode and resultHandler to the helper's queryDialInfo. The Boolean outcome is
     * delivered to resultHandler, and IllegalStateException is thrown before init.
     */
    public void watchFaceDelete(final int cmdMode, final androidx.core.util.Consumer<Boolean> resultHandler) throws Exception{
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "watchFaceDelete: not init. please call init(Context context)");
                throw new IllegalStateException("not init. please call init(Context context)");
            }
        }

        core.queryDialInfo(cmdMode, resultHandler);
    }

    /**
     * Declares no checked exception, but still throws the unchecked IllegalStateException before
     * init. It uses the helper's deleteWatchFaceBackground, while customClockDialDeleteBackground
     * uses deleteDialBackground.
     */
    public void watchFaceDeleteBackground(androidx.core.util.Consumer<Boolean> resultHandler) {
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "watchFaceDeleteBackground: not init. please call init(Context context)");
                throw new IllegalStateException("not init. please call init(Context context)");
            }
        }

        core.deleteWatchFaceBackground(resultHandler);
    }

    /**
     * Returns the helper's getDfuVersion string for res. Before init it returns null instead of
     * throwing, and exceptions from the helper propagate to the caller.
     */
    public String checkDFU_upgrade(int res) throws Exception{
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return null;
            }
        }

        return core.getDfuVersion(res);
    }

    /**
     * Calls the helper's clearLastDevice. Before init it does nothing apart from an error log.
     */
    public void cleanBondAuthInfo(){
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return;
            }
        }
        Log.i(TAG, "cleanBondAuthInfo()");
        core.clearLastDevice();
    }

    /**
     * Calls disconnect3 with a null device and true, whereas disConnect_a2d passes false. close
     * does not release the helper; only destroy does that.
     */
    public void close(){
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return;
            }
        }

        core.disconnect3(null, true);
    }

    /**
     * Stream form: the helper reads in and writes out at the given level. Before init it returns
     * silently without touching either stream, so out is left as the caller provided it.
     */
    public void cmprs1(InputStream in, OutputStream out, int level) throws Exception {
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return;
            }
        }

        core.compressStream(in, out, level);
    }

    /**
     * Array form of the same compression. It returns null before init instead of throwing.
     */
    public byte[] cmprs1(byte[] data) throws Exception {
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return null;
            }
        }

        return core.compress(data);
    }

    /**
     * Convenience chain: a bare device is wrapped with type DEVICE_BLE, and bond, needRxPhy and
     * resetLcd all default to false.
     */
    public void connect(final BluetoothDevice device) {
        connect(device, DEVICE_BLE);
    }

    public void connect(final BluetoothDevice device, int deviceType) {
        connect(device, deviceType, false);
    }

    /**
     * Wraps the platform device and the caller's type code in a BluetoothLeDevice. The primitive
     * bond autoboxes, so the helper receives TRUE or FALSE here, never null.
     */
    public void connect(final BluetoothDevice device, int deviceType, boolean bond) {
        connect(new BluetoothLeDevice(device, deviceType), bond, false, false);
    }

    public void connect(final BluetoothDevice device, int deviceType, boolean bond, boolean needRxPhy, boolean resetLcd) {
        connect(new BluetoothLeDevice(device, deviceType), bond, needRxPhy, resetLcd);
    }

    /**
     * Goes through the three-argument overload, which passes null for bond. Connecting a
     * BluetoothLeDevice this way therefore sends null, whereas the BluetoothDevice overloads send
     * false.
     */
    public void connect(final BluetoothLeDevice bluetoothLeDevice){
        connect(bluetoothLeDevice, false, false);
    }

    /**
     * Final connect target. bond is a nullable Boolean and is forwarded unchanged to connect2. A
     * null device or a missing helper only produces a log line and a return, so these failures
     * throw nothing.
     */
    public void connect(final BluetoothLeDevice bluetoothLeDevice, Boolean bond, boolean needRxPhy, boolean resetLcd){
        if(bluetoothLeDevice == null){
            Log.w(TAG,"BluetoothLeDevice is null");
            return;
        }

        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return;
            }
        }
        core.connect2(bluetoothLeDevice, bond, needRxPhy, resetLcd);
    }

    public void connect(final BluetoothLeDevice bluetoothLeDevice, boolean needRxPhy, boolean resetLcd){
        connect(bluetoothLeDevice, null, needRxPhy, resetLcd);
    }

    /**
     * Calls the helper's deleteDialBackground and delivers the outcome to resultHandler.
     * IllegalStateException is thrown before init.
     */
    public void customClockDialDeleteBackground(final androidx.core.util.Consumer<Boolean> resultHandler) throws Exception{
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "customClockDialDeleteBackground: not init. please call init(Context context)");
                throw new IllegalStateException("not init. please call init(Context context)");
            }
        }

        core.deleteDialBackground(resultHandler);
    }

    /**
     * cmdMode goes unchanged to the helper's deleteDial, and the Boolean outcome goes to
     * resultHandler.
     */
    public void customClockDialDeleteDial(final int cmdMode, final androidx.core.util.Consumer<Boolean> resultHandler) throws Exception{
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "customClockDialDeleteDial: not init. please call init(Context context)");
                throw new IllegalStateException("not init. please call init(Context context)");
            }
        }

        core.deleteDial(cmdMode, resultHandler);
    }

    /**
     * Returns the helper's list as it is. watchFaceDownloadItemList wraps the same helper call and
     * converts each entry into a WatchFaceItem.
     */
    public List<CustomClockDialItem> customClockDialDownloadDialItemList(CustomClockDialCompatInfo compatInfo) throws Exception{
        BluetoothHelper core;
        synchronized (this){
            core = this.core;
            if (core == null){
                Log.e(TAG, "customClockDialDownloadDialItemList: not init. please call init(Context context, String appKey)");
                throw new IllegalStateException("not init. please call init(Context context, String appKey)");
            }
        }
        List<CustomClockDialItem> items = core.downloadDialItems(compatInfo);
        return items;
    }

    /**
     * Uses the "preview" selector for item.dialId. item must be non-null because its field is read
     * directly.
     */
    public void customClockDialDownloadDialPreview(CustomClockDialItem item, File saveFile) throws Exception {
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "customClockDialDownloadDialPreview: not init. please call init(Context context, String appKey)");
                throw new IllegalStateException("not init. please call init(Context context, String appKey)");
            }
        }

        core.downloadWatchFaceFile(item.dialId, saveFile, "preview");
    }

    /**
     * The compatibility info is delivered to ret by the helper. IllegalStateException is thrown
     * before init.
     */
    public void customClockDialGetCompatInfo(androidx.core.util.Consumer<CustomClockDialCompatInfo> ret) throws IllegalStateException{
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "customClockDialGetCompatInfo: not init. please call init(Context context)");
                throw new IllegalStateException("not init. please call init(Context context)");
            }
        }

        core.getCompatInfo(ret);
    }

    /**
     * The dial status is delivered to ret by the helper. IllegalStateException is thrown before
     * init.
     */
    public void customClockDialGetStatus(androidx.core.util.Consumer<CustomClockDialStatus> ret) throws IllegalStateException{
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "customClockDialGetStatus: not init. please call init(Context context)");
                throw new IllegalStateException("not init. please call init(Context context)");
            }
        }

        core.getDialStatus(ret);
    }

    /**
     * Pushes a background with no dial id. Compared with watchFacePushBackground, it passes false
     * for the third, sixth and seventh helper arguments and returns a ClockDialPushController
     * instead of a PushHandle. A null bitmap is refused before the init check.
     */
    public ClockDialPushController customClockDialPushBackground(Bitmap background, ClockDialPushCallback callback) throws Exception {
        if (background == null) {
            Log.d(TAG, "pushClockDialBackground: the background bitmap is null");
            throw new IllegalArgumentException("the background bitmap is null");
        }

        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "customClockDialPushBackground: not init. please call init(Context context)");
                throw new IllegalStateException("not init. please call init(Context context)");
            }
        }

        return core.pushClockDial(null, null, false, background, null, false, false, callback);
    }

    /**
     * Default form: both extra flags are true and no background bitmap is sent.
     */
    public ClockDialPushController customClockDialPushDial(final int dialId, ClockDialPushCallback callback)
            throws Exception
    {
        return customClockDialPushDial(dialId, true, true, callback);
    }

    /**
     * reserved and buildInData are passed by position to the five-argument overload, where they
     * become its customBg and reserved parameters, with a null background.
     */
    public ClockDialPushController customClockDialPushDial(int dialId, boolean reserved, boolean buildInData, ClockDialPushCallback callback)
            throws Exception
    {
        return customClockDialPushDial(dialId, reserved, buildInData, null, callback);
    }

    /**
     * The id check treats dialId as an unsigned 32-bit value: 65535 is rejected, 65536 is
     * accepted, and a negative int such as -1 becomes 4294967295 and passes. Every other
     * customClockDialPushDial overload ends here, so all of them get this check.
     */
    public ClockDialPushController customClockDialPushDial(int dialId, boolean customBg, boolean reserved, Bitmap background, ClockDialPushCallback callback) throws Exception {
        if ((dialId & 0xFFFFFFFFL) < 0x10000) {
            Log.d(TAG, "customClockDialPushDial: the dialId invalid");
            throw new IllegalArgumentException("the dialId invalid");
        }

        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "customClockDialPushDial: not init. please call init(Context context)");
                throw new IllegalStateException("not init. please call init(Context context)");
            }
        }

        // The helper receives dialId in the first slot, customBg and reserved in the sixth and
        // seventh, and false fixed in the third.
        return core.pushClockDial(dialId, null, false, background, null, customBg, reserved, callback);
    }

    /**
     * dial must be non-null because dial.dialId is read directly. The id is then validated by the
     * five-argument overload.
     */
    public ClockDialPushController customClockDialPushDial(CustomClockDialItem dial, ClockDialPushCallback callback)
            throws Exception
    {
        return customClockDialPushDial(dial, true, true, callback);
    }

    public ClockDialPushController customClockDialPushDial(CustomClockDialItem dial, boolean reserved, boolean buildInData, ClockDialPushCallback callback)
            throws Exception
    {
        return customClockDialPushDial(dial.dialId, reserved, buildInData, callback);
    }

    /**
     * Forwards to the helper's switchDial. The Boolean outcome arrives through resultHandler.
     */
    public void customClockDialSwitchTo(final int dialId, final androidx.core.util.Consumer<Boolean> resultHandler) throws Exception{
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "customClockDialSwitchTo: not init. please call init(Context context)");
                throw new IllegalStateException("not init. please call init(Context context)");
            }
        }

        core.switchDial(dialId, resultHandler);
    }

    /**
     * Mirrors cmprs1: before init it returns quietly without reading in or writing out.
     */
    public void dcmprs1(InputStream in, OutputStream out, int mode) throws  Exception{
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return;
            }
        }

        core.decompressStream(in, out, mode);
    }

    /**
     * Array form of decompression. It returns null before init, and exceptions from the helper
     * propagate.
     */
    public byte[] dcmprs1(byte[] in, int mode) throws  Exception{
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return null;
            }
        }

        return core.decompress(in, mode);
    }

    /**
     * Synchronized on the same monitor as init, so the two cannot interleave. It closes the
     * helper, clears the field so a later init can build a new one, and destroys the
     * WearableManager singleton that init set up. When there is no helper it only logs. appContext
     * and initMode are kept.
     */
    public synchronized void destroy(){
        Log.i(TAG, "destroy KctBluetooth");

        BluetoothHelper core = this.core;
        if (core != null) {
            core.close();
            this.core = null;
            WearableManager.getInstance().destroy();
        }
    }

    /**
     * A null device is passed on to disconnect3 together with false.
     */
    public void disConnect_a2d() {
        disConnect_a2d(null);
    }

    /**
     * Passes false as disconnect3's second argument, where close passes true. Before init it only
     * logs.
     */
    public void disConnect_a2d(BluetoothLeDevice bluetoothLeDevice){
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return;
            }
        }
        Log.i(TAG, "disConnect_a2d");
        core.disconnect3(bluetoothLeDevice, false);
    }

    /**
     * Reads the helper's default AGPS data. It returns null before init and lets helper exceptions
     * propagate.
     */
    public byte[] getAGPS_data() throws Exception{
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return null;
            }
        }

        return core.getAgpsDataDefault();
    }

    /**
     * Selects the AGPS data by gpsType through the helper's getAgpsData. It has the same
     * null-before-init behaviour as the default form.
     */
    public byte[] getAGPS_data(final int gpsType) throws Exception{
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return null;
            }
        }

        return core.getAgpsData(gpsType);
    }

    /**
     * Deprecated use {@link #getMtu()}
     */
    @Deprecated
    public int getBluetoothGattMtu() {
        return getMtu();
    }

    /**
     * Unwraps the platform device from getConnectLeDevice. It returns null both before init and
     * when the helper has no device.
     */
    public BluetoothDevice getConnectDevice() {
        BluetoothLeDevice device = getConnectLeDevice();
        return device != null ? device.getDevice() : null;
    }

    /**
     * Answers with the helper's getPendingDevice, while getDeviceList is the call that asks the
     * helper for connected devices.
     */
    public BluetoothLeDevice getConnectLeDevice(){
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return null;
            }
        }
        return core.getPendingDevice();
    }

    /**
     * Returns 0 before init, which equals STATE_NONE. Otherwise it returns the helper's code,
     * which getStateName turns into a name.
     */
    public int getConnectState(){
        BluetoothHelper core;
        synchronized (this){
            core = this.core;
            if (core == null){
                Log.e(TAG, "not init. please call init(Context context)");
                return 0;
            }
        }
        return core.getConnectState2();
    }

    /**
     * Raw DFU bytes for res from the helper. It returns null before init.
     */
    public byte[] getDFU_data(final int res) throws Exception{
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return null;
            }
        }
        return core.getDfuBytes(res);
    }

    /**
     * String form of the DFU data via the helper's getDfuData. It returns null before init.
     */
    public String getDFU_dataForBK(final int res) throws Exception{
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return null;
            }
        }
        return core.getDfuData(res);
    }

    /**
     * Returns 0 before init, which equals DEVICE_NONE. The result can be passed to getDeviceName
     * for logging.
     */
    public int getDeviceType(){
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return 0;
            }
        }

        return core.getDeviceType2();
    }

    /**
     * Fetches the block for packIndex from the helper's getDataBlock. No index checks are made
     * here, and null is returned before init.
     */
    public int[] getEcgData(int packIndex){
        BluetoothHelper core;
        synchronized (this){
            core = this.core;
            if (core == null){
                Log.e(TAG, "not init. please call init(Context context)");
                return null;
            }
        }
        return core.getDataBlock(packIndex);
    }

    /**
     * start and end go unchanged to the helper's getDataRange. Null is returned before init.
     */
    public int[] getEcgData(int start, int end){
        BluetoothHelper core;
        synchronized (this){
            core = this.core;
            if (core == null){
                Log.e(TAG, "not init. please call init(Context context)");
                return null;
            }
        }
        return core.getDataRange(start, end);
    }

    /**
     * Uses the helper's getFlashData2. It returns null before init, and exceptions propagate.
     */
    public byte[] getFlash_data() throws Exception{
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return null;
            }
        }
        return core.getFlashData2();
    }

    /**
     * Answers from the helper's getSettingsVersion. It returns 0 before init.
     */
    public int getGPSChipType(){
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return 0;
            }
        }
        return core.getSettingsVersion();
    }

    /**
     * Adds 3 to the helper's value, so a helper value of 20 gives 23 and 244 gives 247. Before
     * init it returns 23, the default ATT MTU in the Bluetooth LE standard. getBluetoothGattMtu
     * returns the same adjusted value.
     */
    public int getMtu() {
        BluetoothHelper core;
        synchronized (this){
            core = this.core;
            if(core == null){
                Log.e(TAG, "not init. please call init(Context context)");
                return 23;
            }
        }
        return core.getMtu() + 3;
    }

    /**
     * Returns the helper's getMaxPayloadSize, or the fixed 190 before init.
     */
    public int getSupportedPktLength() {
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null){
                Log.e(TAG, "not init. please call init(Context context)");
                return 190;
            }
        }
        return core.getMaxPayloadSize();
    }

    /**
     * Answers from the helper's getBondMode. It returns 0 before init.
     */
    public int getWeatherSupportType(){
        BluetoothHelper core;
        synchronized (this){
            core = this.core;
            if(core == null){
                Log.e(TAG, "not init. please call init(Context context)");
                return 0;
            }
        }
        return core.getBondMode();
    }

    /**
     * Returns the helper's isPairable answer for device. It returns false before init.
     */
    public boolean hidConnect(BluetoothDevice device) {
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }
        return core.isPairable(device);
    }

    /**
     * Returns the helper's canUnpair answer for device. It returns false before init.
     */
    public boolean hidDisConnect(BluetoothDevice device){
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }
        return core.canUnpair(device);
    }

    /**
     * Defers to the four-argument init with a null key and secret, so both are looked up in the
     * manifest meta-data, and with INIT_MODE_DEFAULT.
     */
    public void init(final Context context){
        init(context, null, null);
    }

    /**
     * Explicit mode mask, with the key and secret taken from meta-data.
     */
    public void init(Context context, long initMode) {
        init(context, null, null, initMode);
    }

    /**
     * {@link #init(Context, String, String, long)}
     * */
    public void init(Context context, String key, String appSecret) {
        // The caller's key and secret are used with INIT_MODE_DEFAULT. Meta-data is consulted only
        // for whichever of the two is null.
        init(context, key, appSecret, INIT_MODE_DEFAULT);
    }

    /**
     * Init KctBluetooth
     * <p>appKey and appSecret will read from manifest meta-data if {@code null}</p>
     * */
    public synchronized void init(Context context, String appKey, String appSecret, long initMode){
        // Repeated calls are ignored once a helper exists, so the first call's context, keys and
        // mode stay in effect until destroy. Because the method is synchronized, two racing init
        // calls build only one helper.
        if(core!=null) return;
        Log.i(TAG, "init");

        // Only the application context is stored, so an Activity passed in is not retained by the
        // singleton.
        appContext = context.getApplicationContext();
        this.initMode = initMode;

        // 根据配置 设置日志功能
        setLogToConsole(true);
        // appContext must already be assigned, because both log setters return false when it is
        // null. They lock this same monitor, which init already holds, and Java monitors are
        // reentrant. Default-file logging stays on unless bit 48 is set, so INIT_MODE_DEFAULT |
        // INIT_MODE_DISABLE_LOG_TO_DEFAULT_FILE turns it off.
        setLogToDefaultFile((initMode & INIT_MODE_DISABLE_LOG_TO_DEFAULT_FILE) == 0);

        // 根据配置 是否自动从当前包信息中获取app标识
        final String mate_key_appKey = "com.obvelio.fundo.sdk.appKey";
        final String mate_key_appSecret = "com.obvelio.fundo.sdk.appSecret";
        // Meta-data is read only for values the caller left null, so a caller-supplied key or
        // secret is never overwritten. An empty string from meta-data is kept and only warned
        // about, while a missing entry leaves null and is logged at info level.
        if (appKey == null || appSecret == null) {
            try {
                // Any exception from the package lookup or from reading the meta-data bundle,
                // including a null bundle, is caught and logged once for each value that is still
                // null. init then continues with those values left null.
                ApplicationInfo applicationInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appKey == null) {
                    appKey = applicationInfo.metaData.getString(mate_key_appKey);
                    if (appKey == null) {
                        Log.i(TAG, "init: meta-data: " + mate_key_appKey + " is null");
                    } else if (appKey.isEmpty()) {
                        Log.w(TAG, "init: meta-data: " + mate_key_appKey + " is empty");
                    }
                }
                if (appSecret == null) {
                    appSecret = applicationInfo.metaData.getString(mate_key_appSecret);
                    if (appSecret == null) {
                        Log.i(TAG, "init: meta-data: " + mate_key_appSecret + " is null");
                    } else if (appSecret.isEmpty()) {
                        Log.w(TAG, "init: meta-data: " + mate_key_appSecret + " is empty");
                    }
                }
            } catch (Exception e) {
                if (appKey == null) {
                    Log.w(TAG, "init: meta-data: com.obvelio.fundo.sdk.appkey error: " + Utils.describe(e));
                }
                if (appSecret == null) {
                    Log.w(TAG, "init: meta-data: " + mate_key_appSecret + " error: " + Utils.describe(e));
                }
            }
        }

        final String _appKey = appKey;
        final String _appSecret = appSecret;

        // The platform-side managers are initialized before the helper is built. A WearableManager
        // init failure is only logged and does not stop init. Its configuration comes from an xml
        // resource named wearable_config, found at run time through Utils.getResourceId.
        LocalBluetoothLEManager.getInstance().init(appContext, 511);
        if (WearableManager.getInstance().init(true, appContext, "we had", Utils.getResourceId(appContext, "xml", "wearable_config"))) {
            Log.i(TAG, "init: WearableManager.getInstance().init result success");
        } else {
            Log.e(TAG, "init: WearableManager.getInstance().init result failure");
        }
        // Assigning core last marks the manager as initialized, and every forwarding method starts
        // working only after this line.
        core = new BluetoothHelper(appContext, _appKey, _appSecret, this.initMode);
    }

    /**
     * Answers from the helper's isEncrypted. It returns false before init.
     */
    public boolean isPktLengthExchanged() {
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "isPktLengthExchanged: not init. please call init(Context context)");
                return false;
            }
        }

        return core.isEncrypted();
    }

    /**
     * Throws IllegalStateException before init. items is forwarded as the varargs array, which may
     * be empty, and progress and outcome arrive through callback.
     */
    public PushFlashDataController medicineRemindPush(PushFlashDataCallback callback, MedicineRemindItem... items)
            throws Exception
    {
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "medicineRemindPush: not init. please call init(Context context)");
                throw new IllegalStateException("not init. please call init(Context context)");
            }
        }

        return core.pushMedicineRemind(callback, items);
    }

    public void medicineRemindPush(androidx.core.util.Consumer<Void> onComplete, androidx.core.util.Consumer<Throwable> onError, MedicineRemindItem... items)
            throws Exception
    {
        // Adapts the callback to two handlers. Pre-push and progress events are dropped, and
        // success calls onComplete with null. Both errors and cancellation go to onError, with
        // cancellation passed as a new OperationCanceledException. Either handler may be null.
        medicineRemindPush(new PushFlashDataCallback() {
            @Override
            public void onPrePush(PushFlashDataController controller, long startTime, long startMTU) {

            }

            @Override
            public void onProgress(PushFlashDataController controller, int packetIndex, int packetCount, long sent, long total) {

            }

            @Override
            public void onSuccess(PushFlashDataController controller) {
                if (onComplete != null) {
                    onComplete.accept(null);
                }
            }

            @Override
            public void onError(PushFlashDataController controller, Throwable e) {
                if (onError != null) {
                    onError.accept(e);
                }
            }

            @Override
            public void onCancelled(PushFlashDataController controller) {
                if (onError != null) {
                    onError.accept(new androidx.core.os.OperationCanceledException());
                }
            }
        }, items);

    }

    /**
     * Defaults to no session timeout and no packet timeout, both passed as null.
     */
    public PushFlashDataController pushFlashData(final int sessionId, final int packetType, Uri fileUri, int offset, PushFlashDataCallback callback)
            throws Exception
    {
        return pushFlashData(sessionId, packetType, fileUri, offset, null, null, callback);
    }

    /**
     * Opens fileUri through the stored application context's content resolver and hands the stream
     * on with closeStream true. If opening, validation or the helper call throws, a stream opened
     * here is closed before the exception is rethrown. On success the stream is not closed here.
     */
    public PushFlashDataController pushFlashData(final int sessionId, final int packetType, Uri fileUri, int offset, Integer sessionTimeout, Long packetTimeout, PushFlashDataCallback callback)
            throws Exception
    {
        if (fileUri == null) {
            Log.d(TAG, "pushClockDial: the file Uri is null");
            throw new IllegalArgumentException("the file Uri is null");
        }

        InputStream inputStream = null;
        try {
            inputStream = this.appContext.getContentResolver().openInputStream(fileUri);
            return pushFlashDataInternal(sessionId, packetType, inputStream, true, offset, sessionTimeout, packetTimeout, callback);
        } catch (Throwable e) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable ignore) { }
            }
            throw e;
        }
    }

    /**
     * Starts at offset 0 with null timeouts.
     */
    public PushFlashDataController pushFlashData(final int sessionId, final int packetType, Uri fileUri
            , PushFlashDataCallback callback)
            throws Exception
    {
        return pushFlashData(sessionId, packetType, fileUri, 0, callback);
    }

    public PushFlashDataController pushFlashData(final int sessionId, final int packetType, File file, int offset, PushFlashDataCallback callback)
            throws Exception
    {
        return pushFlashData(sessionId, packetType, file, offset, null, null, callback);
    }

    /**
     * Same ownership rule as the Uri overload: the FileInputStream opened here goes to the helper
     * with closeStream true, and this method closes it only when something throws.
     */
    public PushFlashDataController pushFlashData(final int sessionId, final int packetType, File file, int offset, Integer sessionTimeout, Long packetTimeout, PushFlashDataCallback callback)
            throws Exception
    {
        if (file == null) {
            Log.d(TAG, "pushFlashData: the file is null");
            throw new IllegalArgumentException("the file is null");
        }

        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            return pushFlashDataInternal(sessionId, packetType, inputStream, true, offset, sessionTimeout, packetTimeout, callback);
        } catch (Throwable e) {
            try {
                inputStream.close();
            } catch (Throwable ignore) { }
            throw e;
        }
    }

    public PushFlashDataController pushFlashData(final int sessionId, final int packetType, File file
            , PushFlashDataCallback callback)
            throws Exception
    {
        return pushFlashData(sessionId, packetType, file, 0, callback);
    }

    /**
     * The int or long offset is forwarded with null timeouts.
     */
    public PushFlashDataController pushFlashData(final int sessionId, final int packetType, InputStream inputStream, long offset, PushFlashDataCallback callback)
            throws Exception
    {
        return pushFlashData(sessionId, packetType, inputStream, offset, null, null, callback);
    }

    /**
     * Caller-supplied stream: it is passed with closeStream false, and nothing in this class
     * closes it.
     */
    public PushFlashDataController pushFlashData(final int sessionId, final int packetType, InputStream inputStream, long offset, Integer sessionTimeout, Long packetTimeout, PushFlashDataCallback callback)
            throws Exception
    {
        return pushFlashDataInternal(sessionId, packetType, inputStream, false, offset, sessionTimeout, packetTimeout, callback);
    }

    public PushFlashDataController pushFlashData(final int sessionId, final int packetType, InputStream inputStream
            , PushFlashDataCallback callback)
            throws Exception
    {
        return pushFlashData(sessionId, packetType, inputStream, 0L, callback);
    }

    /**
     * The array is pushed from offset with null timeouts.
     */
    public PushFlashDataController pushFlashData(final int sessionId, final int packetType, byte[] data, int offset, PushFlashDataCallback callback)
            throws Exception
    {
        return pushFlashData(sessionId, packetType, data, offset, null, null, callback);
    }

    /**
     * offset may equal data.length: a 10-byte array with offset 10 passes this check, and 11 is
     * rejected. Negative offsets pass here and are refused later by pushFlashDataInternal. An
     * empty array is only logged at verbose level and then pushed.
     */
    public PushFlashDataController pushFlashData(final int sessionId, final int packetType, byte[] data, int offset, Integer sessionTimeout, Long packetTimeout, PushFlashDataCallback callback)
            throws Exception
    {
        if (data == null) {
            Log.d(TAG, "pushFlashData: the data is null");
            throw new IllegalArgumentException("the data is null");
        }

        if (data.length == 0) {
            Log.v(TAG, "pushFlashData: the data is empty");
        }

        if (offset > data.length) {
            Log.d(TAG, "pushFlashData: the offset is greater than data.length");
            throw new IllegalArgumentException("the offset greater than data.length");
        }
        // The bytes are wrapped in a ByteArrayInputStream and sent through the InputStream
        // overload, so closeStream is false.
        return pushFlashData(sessionId, packetType, new ByteArrayInputStream(data), offset, sessionTimeout, packetTimeout, callback);
    }

    public PushFlashDataController pushFlashData(final int sessionId, final int packetType, byte[] data
            , PushFlashDataCallback callback)
            throws Exception
    {
        return pushFlashData(sessionId, packetType, data, 0, callback);
    }

    /**
     * Registers the DFU progress callback with the helper. Before init the callback is dropped
     * with only a log line, so register after init.
     */
    public void registerDFUProgressListener(IDFUProgressCallback iDUPProgressListener){
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return;
            }
        }

        core.registerDfuProgress(iDUPProgressListener);
    }

    /**
     * Adds a connection listener to the helper. Before init the listener is dropped with only a
     * log line, so register after init and again after a destroy/init cycle.
     */
    public void registerListener(IConnectListener iConnectListener){
        BluetoothHelper core;
        synchronized (this){
            core = this.core;
            if (core == null){
                Log.e(TAG, "not init. please call init(Context context)");
                return;
            }
        }
        core.addListener(iConnectListener);
    }

    /**
     * Depends only on appContext, not on the helper, so it works after destroy but returns false
     * before the first init. It returns the Log registry's own answer.
     */
    public boolean registerLogTo(ILogger logger) {
        if (logger == null) {
            Log.w(TAG, "ILogger is null");
            return false;
        }

        Context context;
        synchronized (this) {
            context = appContext;
            if (context == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }

        boolean result = Log.getInstance(context).registerLogger(logger);
        return result;
    }

    /**
     * Same appContext rule as the ILogger form. IOException from registering the file propagates
     * to the caller.
     */
    public boolean registerLogTo(File file) throws IOException {
        if (file == null) {
            Log.w(TAG, "File is null");
            return false;
        }

        Context context;
        synchronized (this) {
            context = appContext;
            if (context == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }

        boolean result = Log.getInstance(context).registerLogFile(file);
        return result;
    }

    /**
     * Forwards en to the helper's scanDevice2. Before init it only logs.
     */
    public void scanDevice(boolean en){
        BluetoothHelper core;
        synchronized (this){
            core = this.core;
            if (core == null){
                Log.e(TAG, "not init. please call init(Context context)");
                return;
            }
        }
        core.scanDevice2(en);
    }

    /**
     * Defaults down the chain: skipLater true, no timeout (null) and syncOrder true.
     */
    public boolean sendCommand_a2d(byte[] data) {
        return sendCommand_a2d(data, true);
    }

    public boolean sendCommand_a2d(byte[] data, boolean skipLater) {
        return sendCommand_a2d(data, skipLater, null);
    }

    public boolean sendCommand_a2d(byte[] data, boolean skipLater, java.lang.Long timeout) {
        return sendCommand_a2d(data, skipLater, timeout, true);
    }

    /**
     * Null or zero-length data returns false before the init check, so an empty payload never
     * reaches the helper. Otherwise the helper's a2d result is returned.
     */
    public boolean sendCommand_a2d(byte[] data, boolean skipLater, java.lang.Long timeout, boolean syncOrder) {
        if (data == null) {
            Log.d(TAG, "the data is null");
            return false;
        }

        if (data.length == 0) {
            Log.d(TAG, "the data is empty");
            return false;
        }

        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }

        return core.a2d(data, skipLater, timeout, syncOrder);
    }

    /**
     * Same as the four-argument form with a null timeout.
     */
    public boolean sendCommand_a2d(byte[] data, boolean skipLater, boolean syncOrder) {
        return sendCommand_a2d(data, skipLater, null, syncOrder);
    }

    /**
     * localNotifyId is a nullable Integer forwarded unchanged. The outcome goes to
     * onResultReceived, and IllegalStateException is thrown before init.
     */
    public void sendNotification(java.lang.Integer localNotifyId, String title, String content, String data, androidx.core.util.Consumer<Boolean> onResultReceived)
            throws IllegalStateException
    {
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "sendNotification: not init. please call init(Context context)");
                throw new IllegalStateException("not init. please call init(Context context)");
            }
        }

        core.sendNotification(localNotifyId, title, content, data, onResultReceived);
    }

    /**
     * Forwards enable and callback to the helper's scanDeviceLegacy. Before init it only logs.
     */
    @Deprecated
    public void setDilog(boolean enable, ILogger callback){
        BluetoothHelper core;
        synchronized (this){
            core = this.core;
            if (core == null){
                Log.e(TAG, "not init. please call init(Context context)");
                return;
            }
        }
        core.scanDeviceLegacy(enable, callback);
    }

    /** 控制Log信息是否输出到控制台 */
    public boolean setLogToConsole(boolean enable) {
        // Returns true whenever appContext is set, without reporting what the Log registry did
        // with the setting.
        Context context;
        synchronized (this) {
            context = appContext;
            if (context == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }

        Log.getInstance(context).setLogToConsole(enable);
        return true;
    }

    /** 控制Log信息是否输出到默认文件 */
    public boolean setLogToDefaultFile(boolean enable) {
        // Unlike setLogToConsole, this returns the registry's own result.
        Context context;
        synchronized (this) {
            context = appContext;
            if (context == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }

        return Log.getInstance(context).setLogToDefaultFile(enable);
    }

    /**
     * A null callback throws IllegalArgumentException even before init, whereas a missing helper
     * only returns false.
     */
    public boolean startScan(ScanSettings settings, ScanCallback callback)
            throws IllegalArgumentException, IllegalStateException
    {
        if (callback == null)
            throw new IllegalArgumentException("callback is null");

        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }

        return core.startScan2(settings, callback);
    }

    /**
     * Filtered form, going to the helper's startScan3. It has the same null-callback and
     * before-init rules as the unfiltered form.
     */
    public boolean startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback)
            throws IllegalArgumentException, IllegalStateException
    {
        if (callback == null)
            throw new IllegalArgumentException("callback is null");

        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }

        return core.startScan3(filters, settings, callback);
    }

    /**
     * A null callback throws, while a missing helper just logs and returns.
     */
    public void stopScan(ScanCallback callback) throws IllegalArgumentException {
        if (callback == null) {
            throw new IllegalArgumentException("callback is null");
        }

        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return;
            }
        }

        core.stopScan2(callback);
    }

    /**
     * Asks the helper's isLongMessagePushSupported. It returns false before init.
     */
    public boolean supportLongMessagePush() {
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }

        return core.isLongMessagePushSupported();
    }

    /**
     * Returns the helper's unPair result. It returns false before init.
     */
    public boolean unPair(BluetoothDevice device) {
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }
        return core.unPair(device);
    }

    /**
     * Takes no listener argument and calls the helper's releaseDfuListener.
     */
    public void unregisterDFUProgressListener(){
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return;
            }
        }
        core.releaseDfuListener();
    }

    /**
     * Removes the listener from the helper. Before init it only logs.
     */
    public void unregisterListener(IConnectListener iConnectListener){
        BluetoothHelper core;
        synchronized (this){
            core = this.core;
            if (core == null){
                Log.e(TAG, "not init. please call init(Context context)");
                return;
            }
        }
        core.removeListener(iConnectListener);
    }

    /**
     * Needs appContext only. It returns false for a null logger or before the first init.
     */
    public boolean unregisterLogTo(ILogger logger) {
        if (logger == null) {
            Log.w(TAG, "ILogger is null");
            return false;
        }

        Context context;
        synchronized (this) {
            context = appContext;
            if (context == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }

        boolean result = Log.getInstance(context).unregisterLogger(logger);
        return result;
    }

    /**
     * Needs appContext only, and returns the registry's result for that file.
     */
    public boolean unregisterLogTo(File file) {
        if (file == null) {
            Log.w(TAG, "File is null");
            return false;
        }

        Context context;
        synchronized (this) {
            context = appContext;
            if (context == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }

        boolean result = Log.getInstance(context).unregisterLogFile(file);
        return result;
    }

    /**
     * unregisterLogToFiles and unregisterLogToILoggers both return true once appContext is set,
     * without reporting what was removed.
     */
    public boolean unregisterLogToFiles() {
        Context context;
        synchronized (this) {
            context = appContext;
            if (context == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }

        Log.getInstance(context).unregisterLogFiles();
        return true;
    }

    public boolean unregisterLogToILoggers() {
        Context context;
        synchronized (this) {
            context = appContext;
            if (context == null) {
                Log.e(TAG, "not init. please call init(Context context)");
                return false;
            }
        }

        Log.getInstance(context).unregisterLoggers();
        return true;
    }

    // region upgrade DFU

    public KCTDFUServiceController upgrade_DFU(Uri fileUri, BluetoothDevice device) {
        // Every upgrade_DFU overload ends in one of the two startDfu methods. The shorter forms
        // default needBind to false, and all of them report bad input or a missing init as a null
        // controller.
        return upgrade_DFU(fileUri, device, false);
    }

    public KCTDFUServiceController upgrade_DFU(Uri file, BluetoothDevice device, final boolean needBind) {
        return startDfu(file, null, device, needBind);
    }

    public KCTDFUServiceController upgrade_DFU(Uri fileUri, String address) throws IllegalArgumentException {
        return upgrade_DFU(fileUri, address, false);
    }

    public KCTDFUServiceController upgrade_DFU(Uri file, String address, final boolean needBind)
            throws IllegalArgumentException
    {
        return startDfu(file, null, address, needBind);
    }

    public KCTDFUServiceController upgrade_DFU(File file, BluetoothDevice device) {
        return upgrade_DFU(file, device, false);
    }

    public KCTDFUServiceController upgrade_DFU(File file, BluetoothDevice device, final boolean needBind) {
        return startDfu(null, file, device, needBind);
    }

    public KCTDFUServiceController upgrade_DFU(File file, String address) throws IllegalArgumentException {
        return upgrade_DFU(file, address, false);
    }

    public KCTDFUServiceController upgrade_DFU(File file, String address, final boolean needBind)
            throws IllegalArgumentException
    {
        return startDfu(null, file, address, needBind);
    }

    public KCTDFUServiceController upgrade_DFU(String filePath, BluetoothDevice device) {
        return upgrade_DFU(filePath, device, false);
    }

    public KCTDFUServiceController upgrade_DFU(String filePath, BluetoothDevice device, final boolean needBind) {
        // The path string is wrapped in a File and follows the File overload. It is not checked
        // for existence here.
        return upgrade_DFU(new File(filePath), device, needBind);
    }

    public KCTDFUServiceController upgrade_DFU(String filePath, String address) throws IllegalArgumentException {
        return upgrade_DFU(filePath, address, false);
    }

    public KCTDFUServiceController upgrade_DFU(String filePath, String address, final boolean needBind)
            throws IllegalArgumentException
    {
        return upgrade_DFU(new File(filePath), address, needBind);
    }


    // endregion

    public List<WatchFaceItem> watchFaceDownloadItemList(WatchFaceCompatInfo compatInfo) throws Exception {
        // Converts the watch-face request into the custom-dial format, calls the helper, and
        // converts the result back.
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "watchFaceDownloadItemList: not init. please call init(Context context, String appKey)");
                throw new IllegalStateException("not init. please call init(Context context, String appKey)");
            }
        }

        List<WatchFaceItem> ret = new ArrayList<>();
        // compatInfo must be non-null. compatVersion is converted to a String, and the third
        // argument is fixed to false.
        List<CustomClockDialItem> items = core.downloadDialItems(new CustomClockDialCompatInfo(
                String.valueOf(compatInfo.compatVersion), compatInfo.panelType, false,
                compatInfo.maxWidth, compatInfo.maxHeight
        ));

        // An empty helper result returns the empty mutable list created above.
        if (items.isEmpty()) {
            return ret;
        }

        // Each dial item is copied field by field into a WatchFaceItem, keeping the helper's
        // order.
        for (CustomClockDialItem item : items) {
            ret.add(new WatchFaceItem(item.dialId, item.name, item.previewUrl, item.width, item.height,
                    item.dialFileSize, item.isCircle, item.dialUrl));
        }
        return ret;
    }

    /**
     * Same download as watchFaceDownloadPreviewForeground but with the "preview" selector. item
     * must be non-null.
     */
    public void watchFaceDownloadPreview(WatchFaceItem item, File saveFile) throws Exception {
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "watchFaceDownloadPreview: not init. please call init(Context context, String appKey)");
                throw new IllegalStateException("not init. please call init(Context context, String appKey)");
            }
        }

        core.downloadWatchFaceFile(item.dialId, saveFile, "preview");
    }

    public void watchFaceGetCompatInfo(androidx.core.util.Consumer<WatchFaceCompatInfo> resultHandler) throws IllegalStateException {
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "watchFaceGetCompatInfo: not init. please call init(Context context)");
                throw new IllegalStateException("not init. please call init(Context context)");
            }
        }

        core.getWatchFaceCompatInfo(resultHandler);
    }

    /**
     * Full form: every other watchFacePush overload ends here, with background and preview
     * defaulting to null. The helper gets true for the third, sixth and seventh arguments. Unlike
     * customClockDialPushDial, no dialId range check is made.
     */
    public PushHandle watchFacePush(int dialId, Bitmap background, Bitmap preview, PushListener listener) throws Exception {
        BluetoothHelper core;
        synchronized (this) {
            core = this.core;
            if (core == null) {
                Log.e(TAG, "watchFacePush: not init. please call init(Context context)");
                throw new IllegalStateException("not init. please call init(Context context)");
            }
        }

        return core.pushWatchFace(dialId, null, true, background, preview, true, true, listener);
    }

    /**
     * No preview is sent.
     */
    public PushHandle watchFacePush(int dialId, Bitmap background, PushListener listener) throws Exception {
        return watchFacePush(dialId, background, null, listener);
    }

    public PushHandle watchFacePush(int dialId, PushListener listener) throws Exception {
        return watchFacePush(dialId, null, listener);
    }

    /**
     * item must be non-null because item.dialId is read directly.
     */
    public PushHandle watchFacePush(WatchFaceItem item, Bitmap background, Bitmap preview, PushListener listener) throws Exception {
        return watchFacePush(item.dialId, background, preview, listener);
    }

    public PushHandle watchFacePush(WatchFaceItem item, Bitmap background, PushListener listener) throws Exception {
        return watchFacePush(item, background, null, listener);
    }

    public PushHandle watchFacePush(WatchFaceItem item, PushListener listener) throws Exception {
        return watchFacePush(item, null, listener);
    }
}
