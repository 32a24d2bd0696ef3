/*
 * Connects a wearable Controller to a protocol of comma-separated text packets, in both
 * directions. Outgoing commands become BtRequests that wait in a priority queue. Each passes
 * through a PacketHandler that may rewrite or drop it, and is sent with a length prefix. Incoming
 * frames from onReceive are split into space-separated tokens and parsed into MtkPackets. They run
 * through the same handler tree, then either complete the oldest request waiting on that packet
 * class or go to the listener's onReceiveData. execute, cancel(BtRequest), reorder and stop post
 * their work to the work looper, where the queue and pending maps are changed. A GET,0 reply
 * becomes the DeviceProfile that later shapes SET,18 packets and watch-face compatibility results.
 * Watch faces are uploaded in checksummed SETNEW chunks, and LE find-me events are mirrored as
 * simulated SET,40 traffic.
 */
package com.valbelia.bluetooth;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.core.os.OperationCanceledException;
import androidx.core.util.Consumer;

import ble.sdk.core.Command;
import ble.response.CommandSender;
import ble.response.DeviceCharsets;
import app.watchface.push.PushHandle;
import app.watchface.push.PushListener;
import app.watchface.push.WatchFaceCompatInfo;
import app.watchface.push.WatchFacePusher;

import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.pkt.mtk.MtkPacket;
import com.valbelia.bluetooth.utils.ByteCodec;
import com.valbelia.bluetooth.utils.Checksum;
import com.valbelia.bluetooth.utils.HexUtil;
import com.valbelia.bluetooth.utils.IoUtil;
import com.valbelia.bluetooth.utils.Log;
import com.mediatek.leprofiles.LocalBluetoothLEManager;
import com.mediatek.leprofiles.PxpFmStatusChangeListener;
import com.mediatek.leprofiles.PxpFmStatusRegister;
import com.mediatek.leprofiles.fmppxp.FmpServerAlerter;
import com.mediatek.wearable.Controller;
import com.mediatek.wearable.WearableManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Created only through getInstance. The 9 passed to the super constructor is the command type that
 * onReceive compares with other controllers' getCmdType() when deciding whether to leave a frame
 * to them.
 */
public class BtConnection extends Controller implements CommandSender {
    /**
     * Global counter that enqueue stamps on each request; the queue comparator uses it to keep
     * requests of equal state in submission order.
     */
    private static final AtomicLong sequence = new AtomicLong();

    /**
     * Host-side hooks. The context and both loopers are read once in the constructor.
     * isAutoConnect decides whether start sends GET,0 and whether the first GET,0 reply gets the
     * first-init marker. onReceiveData gets every frame not consumed by a waiting request, and
     * onStatus gets the timeout field of a GET,0 reply.
     */
    public static interface WearableControllerListener {
        Context getContext();

        boolean isAutoConnect();

        Looper getMainLooper();
        Looper getWorkLooper();

        /**
         * rawData is the frame as received or as a handler rebuilt it, data the parsed packet
         * bytes (null when the frame was not parsed), and command the packet's command text.
         */
        void onReceiveData(byte[] rawData, byte[] data, String command);

        /**
         * Called from GetHandler each time a GET,0 reply carries field 17.
         */
        void onStatus(int timeoutSeconds);
    }


    private static final String TAG = "EXCDController";
    private static final String LOG_TAG = "EXCDController";

    /**
     * Application context, so the long-lived singleton does not hold on to an activity.
     */
    private final Context context;

    private final WearableControllerListener callbacks;

    /**
     * Looper wrappers for callback delivery; the work looper also runs the queue, the timeouts and
     * the watch-face uploader.
     */
    private final CallbackHandler<BtConnection> mainHandler;
    private final CallbackHandler<BtConnection> workHandler;

    /**
     * Larger getState() values come first, then smaller timestamps, so among equal states the
     * earliest enqueued request is polled first. For example, states 2 and 1 put the state-2
     * request ahead whatever its timestamp. The position is fixed on insertion, which is why
     * reorder removes and re-offers a request.
     */
    private final Queue<BtRequest> requestQueue = new PriorityQueue<>(8, new Comparator<BtRequest>() {
        @Override
        public int compare(BtRequest o1, BtRequest o2) {
            int cmp = o2.getState() - o1.getState();
            if (cmp != 0) {
                return cmp;
            }
            // Timestamps are longs, so they are compared rather than subtracted, keeping the int
            // result from overflowing.
            if (o1.getTimestamp() > o2.getTimestamp()) {
                return 1;
            }
            else if (o1.getTimestamp() == o2.getTimestamp()) {
                return 0;
            }
            else {
                return -1;
            }
        }
    });

    /**
     * Requests that were sent and now await a reply, listed under each packet class their sent
     * packet supports. Each list is in send order and completeWithPacket takes its head;
     * finishRequest drops lists that become empty.
     */
    private final Map<Class<? extends MtkPacket>, LinkedList<BtRequest>> pendingByClass = new HashMap<>();
    /**
     * The same waiting requests as a flat list, kept in step with pendingByClass by sendRequest
     * and finishRequest.
     */
    private final List<BtRequest> pendingRequests = new LinkedList<>();
    /**
     * Request most recently taken from the queue; while it is non-null, pollNext(false) sends
     * nothing. It is cleared by finishRequest and replaced by pollNext(true) once a sent request
     * starts waiting for its reply.
     */
    private BtRequest currentRequest;
    /**
     * Last parsed GET,0 reply, replaced on every GET,0 received and read by Set18Handler,
     * handleWatchFaceResponse and getWatchFaceCompatInfo.
     */
    private DeviceProfile deviceProfile;
    /**
     * Created lazily by pushWatchFace under the instance lock and reused for later pushes.
     */
    private volatile BtConnection.WatchFaceUploader watchFacePusher;
    /**
     * Callers waiting for the next GETNEW,1 result; null means no such request is in flight. It is
     * guarded by this and swapped to null by handleWatchFaceResponse before delivery, so one
     * result answers the whole batch.
     */
    private List<Consumer<WatchFaceCompatInfo>> pendingCompatCallbacks;
    /**
     * Set by start so that only the first GET,0 reply after it is marked for auto-connect.
     */
    private boolean firstInit;
    /**
     * Built at construction and installed by the constructor as the LE manager's customized
     * alerter.
     */
    private final FindMeAlerter findMeAlerter = new FindMeAlerter();

    /**
     * Keeps LE find-me alerts and SET,40 packets in step. alert() turns an alert level into a
     * simulated SET,40 seen by the host. A sent SET,40 drives the LE manager and arms
     * pendingStatus, and the status listener answers with a simulated RET,SET,40,1. Once a SET,40
     * or RET,SET,40 arrives through onReceive, busy stays set until enable() runs again, and the
     * simulations stop.
     */
    public class FindMeAlerter implements FmpServerAlerter {
        /*guarded by this*/
        private boolean enabled;
        /**
         * Set by the first SET,40 or RET,SET,40 that arrives from the device; reset only by
         * enable().
         */
        public boolean busy;
        /**
         * Direction of the last simulated SET,40; onReceiveSet40 compares the device's SET,40
         * against it.
         */
        public boolean alerting;
        /**
         * Armed when a SET,40 is sent while not busy. Whichever of the status listener or an
         * incoming RET,SET,40 sees it first clears it, so the host gets the reply from one of
         * them.
         */
        public boolean pendingStatus;

        private FindMeAlerter() {
            // The listener checks the flags under the alerter's lock but calls simulateReceive
            // outside it; simulateReceive moves the actual work onto the work looper.
            PxpFmStatusRegister fmpStatus = PxpFmStatusRegister.getInstance();
            fmpStatus.registerFmListener(new PxpFmStatusChangeListener() {
                @Override
                public void onStatusChange() {
                    int status = PxpFmStatusRegister.getInstance().getFindMeStatus();
                    Log.i(LOG_TAG, "FmpServerAlerter: PxpFmStatusChangeListener.onStatusChange: getFindMeStatus=" + status);
                    synchronized (FindMeAlerter.this) {
                        if (!FindMeAlerter.this.enabled) {
                            return;
                        }
                        if (busy) {
                            return;
                        }
                        if (!pendingStatus) {
                            return;
                        }
                        // Clearing here means a later incoming RET,SET,40 finds pendingStatus
                        // false and is dropped by onReceiveRetSet40 as already answered.
                        pendingStatus = false;
                    }
                    Log.i(LOG_TAG, "FmpServerAlerter: PxpFmStatusChangeListener.onStatusChange: getFindMeStatus=" + status +
                            ": simulateReceive: RET,SET,40,1");
                    simulateReceive("RET,SET,40,1");
                }
            });
        }

        /**
         * Called by start; clearing busy lets simulation resume for the new session.
         */
        private void enable() {
            synchronized (this) {
                enabled = true;
                busy = false;
                pendingStatus = false;
            }
        }
        /**
         * Called by stop; the other flags stay as they are, and alert() returns false while
         * disabled.
         */
        private void disable() {
            synchronized (this) {
                enabled = false;
            }
        }
        /**
         * Handles a SET,40 arriving from the device. The first one sets busy and is dropped (true)
         * when its on/off state equals alerting, since alert() already showed that state to the
         * host; later ones return false and pass through. Example: alerting true and "SET,40,1"
         * gives true, so the packet is dropped.
         */
        private boolean onReceiveSet40(String rawData) {
            synchronized (this) {
                if (busy) {
                    return false;
                }
                busy = true;

                if (rawData.startsWith("SET,40,1") == alerting) {
                    Log.i(LOG_TAG, "FmpServerAlerter: onReceiveSet40: already simulateReceive: " + rawData +
                            " in FmpServerAlerter, skip");
                    return true;
                }
                return false;
            }
        }
        /**
         * Handles a RET,SET,40 arriving from the device. The first one sets busy. If the status
         * listener already simulated the reply (pendingStatus false) it is dropped; otherwise
         * pendingStatus is cleared and the packet passes through. Later ones always pass through.
         */
        private boolean onReceiveRetSet40(String rawData) {
            synchronized (this) {
                if (busy) {
                    return false;
                }
                busy = true;

                if (!pendingStatus) {
                    Log.i(LOG_TAG, "FmpServerAlerter: onReceiveRetSet40: already simulateReceive: " + rawData +
                            " in PxpFmStatusChangeListener, skip");
                    return true;
                }
                pendingStatus = false;
                return false;
            }
        }
        /**
         * Runs when the host sends SET,40: a value of 1 calls findTargetDevice(2), 0 calls
         * findTargetDevice(0), and other values do nothing. pendingStatus is armed only while not
         * busy, because once busy the listener no longer simulates replies.
         */
        private void handleSet40Command(String rawData) {
            synchronized (this) {
                if (rawData.startsWith("SET,40,1")) {
                    if (!busy) {
                        pendingStatus = true;
                    }
                    LocalBluetoothLEManager manager = LocalBluetoothLEManager.getInstance();
                    manager.findTargetDevice(2);
                } else if (rawData.startsWith("SET,40,0")) {
                    if (!busy) {
                        pendingStatus = true;
                    }
                    LocalBluetoothLEManager manager = LocalBluetoothLEManager.getInstance();
                    manager.findTargetDevice(0);
                }
            }
        }
        /**
         * Called by the LE manager. Returns false while disabled; while busy it returns true
         * without simulating. Otherwise a level above zero becomes a simulated SET,40,1 and zero
         * or below SET,40,0, and alerting records the direction for onReceiveSet40.
         */
        @Override
        public boolean alert(int level) {
            Log.i(LOG_TAG, "FmpServerAlerter: alert level=" + level);
            synchronized (this) {
                if (!enabled) {
                    return false;
                }
                if (busy) {
                    return true;
                }
                alerting = level > 0;
            }
            String rawData;
            if (level > 0) {
                rawData = "SET,40,1";
            } else {
                rawData = "SET,40,0";
            }
            Log.i(LOG_TAG, "FmpServerAlerter: alert level=" + level + ": simulateReceive: " + rawData);
            // Runs outside the lock. The simulated frame goes straight to onReceiveData without
            // passing through the handler tree.
            simulateReceive(rawData);
            return true;
        }
    }

    /**
     * Hook for packets whose fields match a HANDLERS path; a returned packet replaces the
     * original, and null drops it. The private constructor limits subclasses to the nested classes
     * here.
     */
    public abstract static class PacketHandler {
        private PacketHandler() {
        }

        /**
         * @return packet to receive instead of the original one, or null to ignore packet.
         */
        public MtkPacket onReceive(BtConnection conn, MtkPacket packet) {
            return packet;
        }

        /**
         * @return packet to send instead of the original one, or null to send nothing.
         */
        public MtkPacket onSend(BtConnection conn, MtkPacket packet) {
            return packet;
        }
    }
    /**
     * Handler tree keyed by successive packet fields: GET,0; SET,18, SET,40 and SET,44;
     * RET,SET,40. Leaves are PacketHandlers and inner nodes are HashMaps.
     */
    private static final Map<String, Object> HANDLERS = new HashMap<>();
    static {
        HashMap<String, Object> handlerMap;
        handlerMap = new HashMap<>();
        handlerMap.put("0", new GetHandler());
        HANDLERS.put("GET", handlerMap);
        handlerMap = new HashMap<>();
        handlerMap.put("18", new Set18Handler());
        handlerMap.put("40", new Set40Handler());
        handlerMap.put("44", new Set44Handler());
        HANDLERS.put("SET", handlerMap);
        handlerMap = new HashMap<>();
        // Declared as Map but built as a HashMap, which is the type findHandler tests for when
        // descending.
        Map<String, PacketHandler> handlerMap2 = new HashMap<>();
        handlerMap2.put("40", new RetSet40Handler());
        handlerMap.put("SET", handlerMap2);
        HANDLERS.put("RET", handlerMap);
    }
    /**
     * Walks HANDLERS with fields 0, 1 and 2 in turn and returns the first PacketHandler it meets;
     * a missing key or a non-map value ends with null. Example: RET,SET,40,1 goes RET, then SET,
     * then 40 to RetSet40Handler, while SET,41 stops at null. Packets with fewer than two fields
     * never match.
     */
    private static PacketHandler findHandler(MtkPacket packet) {
        Object result;
        if (packet.fields == null || packet.fields.length < 2) {
            return null;
        }

        Map<String, Object> map = HANDLERS;
        for (int i = 0; i < 3; i++) {
            if (i >= packet.fields.length) {
                break;
            }
            result = map.get(packet.fields[i]);
            if (result instanceof PacketHandler) {
                return (PacketHandler) result;
            }
            if (!(result instanceof HashMap)) {
                return null;
            }
            map = (Map<String, Object>) result;
        }
        return null;
    }

    /**
     * Parses a received GET,0 reply into a fresh DeviceProfile and stores it on the connection.
     * Field 3, which the error log calls the device protocol version, is stored in speed and picks
     * the layout of every later field. The ranges are below 1.1 (split again at 1.091), 1.1 up to
     * 2.0, and 2.0 or more. Most fields keep their raw text in a string member beside the parsed
     * value.
     */
    public static class GetHandler extends PacketHandler {
        private GetHandler() {
            super();
        }

        @Override
        public MtkPacket onReceive(BtConnection conn, MtkPacket packet) {
            String[] fields = packet.fields;
            DeviceProfile profile = new DeviceProfile();
            // idx walks the fields in order and every block ends by advancing it, so blocks must
            // stay in field order even where a branch stores nothing.
            int idx = 2;
            Integer value;
            if (fields.length > idx) {
                profile.token = fields[idx];
            }
            ++idx;
            if (fields.length > idx) {
                // A parse failure is only logged; speed stays null, and everything after
                // displayName is skipped.
                try {
                    profile.speed = Double.parseDouble(fields[idx]);
                } catch (Throwable e) {
                    Log.e(LOG_TAG, new StringBuilder().append("device protocol version (").append(fields[idx]).append(") format error").toString());
                }
                profile.displayName = fields[idx];
            }
            ++idx;
            if (profile.speed != null) {
                if (fields.length > idx) {
                    // Field 4 is a plain number below 1.1; from 1.1 on it is the pipe-separated
                    // text parsed into goal at the end.
                    if (profile.speed < 1.1) {
                        profile.sleepMinutes = DeviceCharsets.parseInteger(fields[idx]);
                        profile.category = fields[idx];
                    } else {
                        profile.profile = fields[idx];
                    }
                }
                // Field 5 is cadence below 1.091, rank from 1.091 to 1.1, and a pipe list from 1.1
                // on.
                ++idx;
                if (fields.length > idx) {
                    if (profile.speed < 1.1) {
                        if (profile.speed < 1.091) {
                            profile.cadence = DeviceCharsets.parseInteger(fields[idx]);
                            profile.route = fields[idx];
                        } else {
                            profile.rank = DeviceCharsets.parseInteger(fields[idx]);
                            profile.status = fields[idx];
                        }
                    } else {
                        // split with limit -1 keeps empty parts, so positions stay fixed: "5||7"
                        // still puts 7 at index 2, which is read into startTime.
                        String[] arr = fields[idx].split("\\|", -1);
                        if (arr.length > 0) {
                            profile.pace = DeviceCharsets.parseInteger(arr[0]);
                            profile.comment = arr[0];
                        }
                        if (arr.length > 1) {
                            profile.distanceMeters = DeviceCharsets.parseInteger(arr[1]);
                            profile.path = arr[1];
                        }
                        if (arr.length > 2) {
                            profile.startTime = DeviceCharsets.parseLong(arr[2]);
                            profile.address = arr[2];
                        }
                        if (arr.length > 3) {
                            value = DeviceCharsets.parseInteger(arr[3]);
                            // Non-zero means true, zero false, and an unparsable value null; the
                            // flags below use the same mapping.
                            profile.enabled = value != null ? value != 0 : null;
                            profile.email = arr[3];
                        }
                        if (arr.length > 4) {
                            profile.age = DeviceCharsets.parseInteger(arr[4]);
                            profile.phone = arr[4];
                        }
                        if (arr.length > 5) {
                            // Parsed with Float.parseFloat rather than DeviceCharsets, and any
                            // failure leaves height null.
                            Float height = null;
                            try {
                                height = Float.parseFloat(arr[5]);
                            } catch (Throwable e) {
                            }
                            profile.height = height;
                            profile.city = arr[5];
                        }
                        if (arr.length > 6) {
                            profile.distance = DeviceCharsets.parseFloat(arr[6]);
                            profile.alias = arr[6];
                        }
                        if (arr.length > 7) {
                            profile.weight = DeviceCharsets.parseFloat(arr[7]);
                            profile.gender = arr[7];
                        }
                        if (arr.length > 8) {
                            profile.endTime = DeviceCharsets.parseLong(arr[8]);
                            profile.avatarUrl = arr[8];
                        }
                        if (arr.length > 9) {
                            profile.birthday = DeviceCharsets.parseDate(arr[9], DeviceCharsets.DATE_CHARSET);
                            profile.remark = arr[9];
                        }
                    }
                }
                ++idx;
                // Field 6 exists only from 1.1 on; below that it is skipped and field 7 is read
                // next.
                if (fields.length > idx && !(profile.speed < 1.1)) {
                    String[] arr = fields[idx].split("\\|", -1);
                    if (arr.length > 0) {
                        profile.rank = DeviceCharsets.parseInteger(arr[0]);
                        profile.status = arr[0];
                    }
                    if (arr.length > 1) {
                        profile.level = DeviceCharsets.parseInteger(arr[1]);
                        profile.summary = arr[1];
                    }
                    if (arr.length > 2) {
                        profile.detail = arr[2];
                    }
                    if (arr.length > 3) {
                        profile.extra = arr[3];
                    }
                }
                ++idx;
                if (fields.length > idx) {
                    if (profile.speed < 1.1) {
                        profile.index = DeviceCharsets.parseInteger(fields[idx]);
                        profile.hint = fields[idx];
                    } else if (!(profile.speed < 2.0) && (!(profile.speed <= 2.01) || fields.length != 14)) {
                        profile.count = DeviceCharsets.parseInteger(fields[idx]);
                        profile.name = fields[idx];
                    } else {
                        // A single number switches the session on when non-zero and is also stored
                        // as times; a null parse leaves an empty Session.
                        value = DeviceCharsets.parseInteger(fields[idx]);
                        profile.session = new DeviceProfile.Session();
                        if (value != null) {
                            profile.session.on = value != 0;
                            profile.session.times = value;
                        }
                        profile.title = fields[idx];
                    }
                }
                ++idx;
                if (fields.length > idx) {
                    if (profile.speed < 1.1) {
                        profile.stepGoal = DeviceCharsets.parseInteger(fields[idx]);
                        profile.sport = fields[idx];
                    } else if (!(profile.speed < 2.0) && (!(profile.speed <= 2.01) || fields.length != 14)) {
                        // Inside the 2.0 layout, devices reporting at most 2.01 with exactly 10
                        // fields send a plain tag here instead of the session list.
                        if (profile.speed <= 2.01 && fields.length == 10) {
                            profile.tag = fields[idx];
                        } else {
                            profile.session = new DeviceProfile.Session();
                            // Pipe list of on flag, times, begin and finish; begin and finish are
                            // parsed as dates with TIME_CHARSET.
                            String[] arr = fields[idx].split("\\|", -1);
                            if (arr.length > 0) {
                                value = DeviceCharsets.parseInteger(arr[0]);
                                profile.session.on = value != null ? value != 0 : null;
                            }
                            if (arr.length > 1) {
                                profile.session.times = DeviceCharsets.parseInteger(arr[1]);
                            }
                            if (arr.length > 2) {
                                profile.session.begin = DeviceCharsets.parseDate(arr[2], DeviceCharsets.TIME_CHARSET);
                            }
                            if (arr.length > 3) {
                                profile.session.finish = DeviceCharsets.parseDate(arr[3], DeviceCharsets.TIME_CHARSET);
                            }
                            profile.title = fields[idx];
                        }
                    } else {
                        // For 1.1 up to 2.0, and for the 14-field 2.0x case, field 8 is count.
                        profile.count = DeviceCharsets.parseInteger(fields[idx]);
                        profile.name = fields[idx];
                    }
                }
                ++idx;
                if (fields.length > idx) {
                    // Below 1.091 this is altitude; between 1.091 and 1.1 the field is present but
                    // nothing is stored.
                    if (profile.speed < 1.1) {
                        if (profile.speed < 1.091) {
                            profile.altitude = DeviceCharsets.parseInteger(fields[idx]);
                            profile.zone = fields[idx];
                        }
                    } else if (!(profile.speed < 2.0) && (!(profile.speed <= 2.01) || fields.length != 14)) {
                        if (profile.speed <= 2.01 && fields.length == 10) {
                            profile.label = fields[idx];
                        } else {
                            // Same entries as field 5's 1.1 pipe list from startTime onward, each
                            // shifted two places left.
                            String[] arr = fields[idx].split("\\|", -1);
                            if (arr.length > 0) {
                                profile.startTime = DeviceCharsets.parseLong(arr[0]);
                                profile.address = arr[0];
                            }
                            if (arr.length > 1) {
                                value = DeviceCharsets.parseInteger(arr[1]);
                                profile.enabled = value != null ? value != 0 : null;
                                profile.email = arr[1];
                            }
                            if (arr.length > 2) {
                                profile.age = DeviceCharsets.parseInteger(arr[2]);
                                profile.phone = arr[2];
                            }
                            if (arr.length > 3) {
                                Float height = null;
                                try {
                                    height = Float.parseFloat(arr[3]);
                                } catch (Throwable e) {
                                }
                                profile.height = height;
                                profile.city = arr[3];
                            }
                            if (arr.length > 4) {
                                profile.distance = DeviceCharsets.parseFloat(arr[4]);
                                profile.alias = arr[4];
                            }
                            if (arr.length > 5) {
                                profile.weight = DeviceCharsets.parseFloat(arr[5]);
                                profile.gender = arr[5];
                            }
                            if (arr.length > 6) {
                                profile.endTime = DeviceCharsets.parseLong(arr[6]);
                                profile.avatarUrl = arr[6];
                            }
                            if (arr.length > 7) {
                                profile.birthday = DeviceCharsets.parseDate(arr[7], DeviceCharsets.DATE_CHARSET);
                                profile.remark = arr[7];
                            }
                        }
                    } else {
                        // Field 9 is steps for 1.1 up to 2.0 and for the 14-field case.
                        profile.steps = DeviceCharsets.parseInteger(fields[idx]);
                        profile.unit = fields[idx];
                    }
                }
                ++idx;
                if (fields.length > idx) {
                    if (profile.speed < 1.1) {
                        // Below 1.1 the goal text arrives here, in field 10, instead of field 4.
                        profile.profile = fields[idx];
                    } else if (!(profile.speed < 2.0) && (!(profile.speed <= 2.01) || fields.length != 14)) {
                        profile.steps = DeviceCharsets.parseInteger(fields[idx]);
                        profile.unit = fields[idx];
                    } else {
                        profile.heartRate = DeviceCharsets.parseInteger(fields[idx]);
                        profile.note = fields[idx];
                    }
                }
                ++idx;
                if (fields.length > idx) {
                    // Field 11 is calories in the 2.0 layout and tag otherwise, including below
                    // 1.1.
                    if (!(profile.speed < 2.0) && (!(profile.speed <= 2.01) || fields.length != 14)) {
                        profile.calories = DeviceCharsets.parseInteger(fields[idx]);
                        profile.sessionKey = fields[idx];
                    } else {
                        profile.tag = fields[idx];
                    }
                }
                ++idx;
                if (fields.length > idx) {
                    // Field 12 is heartRate in the 2.0 layout and label otherwise.
                    if (!(profile.speed < 2.0) && (!(profile.speed <= 2.01) || fields.length != 14)) {
                        profile.heartRate = DeviceCharsets.parseInteger(fields[idx]);
                        profile.note = fields[idx];
                    } else {
                        profile.label = fields[idx];
                    }
                }
                ++idx;
                // Field 13 is a vibrate flag below 2.0, calories for the 14-field 2.0x case, and
                // tag otherwise.
                if (fields.length > idx) {
                    if (profile.speed < 2.0) {
                        value = DeviceCharsets.parseInteger(fields[idx]);
                        profile.vibrate = value != null ? value != 0 : null;
                        profile.ringtone = fields[idx];
                    } else if (profile.speed <= 2.01 && fields.length == 14) {
                        profile.calories = DeviceCharsets.parseInteger(fields[idx]);
                        profile.sessionKey = fields[idx];
                    } else {
                        profile.tag = fields[idx];
                    }
                }
                ++idx;
                // Fields 14 to 24 are read only from 2.0 on, each at one fixed position.
                if (fields.length > idx && profile.speed >= 2.0) {
                    profile.label = fields[idx];
                }
                ++idx;
                if (fields.length > idx && profile.speed >= 2.0) {
                    profile.volume = DeviceCharsets.parseInteger(fields[idx]);
                    profile.locale = fields[idx];
                }
                ++idx;
                if (fields.length > idx && profile.speed >= 2.0) {
                    profile.brightness = DeviceCharsets.parseInteger(fields[idx]);
                    profile.theme = fields[idx];
                }
                ++idx;
                if (fields.length > idx && profile.speed >= 2.0) {
                    profile.timeoutSeconds = DeviceCharsets.parseInteger(fields[idx]);
                    profile.firmware = fields[idx];
                }
                ++idx;
                if (fields.length > idx && profile.speed >= 2.0) {
                    profile.hardware = fields[idx];
                }
                ++idx;
                // Field 19 is a pipe list of active, from-hour, from-minute, to-hour, to-minute
                // and interval. Hours and minutes are joined as hour:minute without padding before
                // date parsing, so 7 and 5 give "7:5". Each bound is set only when both of its
                // parts parse.
                if (fields.length > idx && profile.speed >= 2.0) {
                    profile.schedule = new DeviceProfile.Reminder();
                    Integer hour1 = null;
                    Integer minute1 = null;
                    Integer hour2 = null;
                    Integer minute2 = null;
                    String[] arr = fields[idx].split("\\|", -1);
                    if (arr.length > 0) {
                        value = DeviceCharsets.parseInteger(arr[0]);
                        profile.schedule.active = value != null ? value != 0 : null;
                    }
                    if (arr.length > 1) {
                        hour1 = DeviceCharsets.parseInteger(arr[1]);
                    }
                    if (arr.length > 2) {
                        minute1 = DeviceCharsets.parseInteger(arr[2]);
                    }
                    if (hour1 != null && minute1 != null) {
                        String timeValue = hour1 + ":" + minute1;
                        profile.schedule.from = DeviceCharsets.parseDate(timeValue, DeviceCharsets.TIME_CHARSET);
                    }
                    if (arr.length > 3) {
                        hour2 = DeviceCharsets.parseInteger(arr[3]);
                    }
                    if (arr.length > 4) {
                        minute2 = DeviceCharsets.parseInteger(arr[4]);
                    }
                    if (hour2 != null && minute2 != null) {
                        String timeValue = hour2 + ":" + minute2;
                        profile.schedule.to = DeviceCharsets.parseDate(timeValue, DeviceCharsets.TIME_CHARSET);
                    }
                    if (arr.length > 5) {
                        profile.schedule.interval = DeviceCharsets.parseInteger(arr[5]);
                    }
                    profile.serial = fields[idx];
                }
                ++idx;
                if (fields.length > idx && profile.speed >= 2.0) {
                    // Field 20 is a pipe list of repeat, enabled, start and end.
                    profile.alarm = new DeviceProfile.Alarm();
                    String[] arr = fields[idx].split("\\|", -1);
                    if (arr.length > 0) {
                        profile.alarm.repeat = DeviceCharsets.parseInteger(arr[0]);
                    }
                    if (arr.length > 1) {
                        value = DeviceCharsets.parseInteger(arr[1]);
                        profile.alarm.enabled = value != null ? value != 0 : null;
                    }
                    if (arr.length > 2) {
                        profile.alarm.start = DeviceCharsets.parseDate(arr[2], DeviceCharsets.TIME_CHARSET);
                    }
                    if (arr.length > 3) {
                        profile.alarm.end = DeviceCharsets.parseDate(arr[3], DeviceCharsets.TIME_CHARSET);
                    }
                    profile.region = fields[idx];
                }
                ++idx;
                if (fields.length > idx && profile.speed >= 2.0) {
                    // Field 21 holds five on/off flags in a fixed order.
                    profile.settings = new DeviceProfile.Settings2();
                    String[] arr = fields[idx].split("\\|", -1);
                    if (arr.length > 0) {
                        value = DeviceCharsets.parseInteger(arr[0]);
                        profile.settings.vibrate = value != null ? value != 0 : null;
                    }
                    if (arr.length > 1) {
                        value = DeviceCharsets.parseInteger(arr[1]);
                        profile.settings.sound = value != null ? value != 0 : null;
                    }
                    if (arr.length > 2) {
                        value = DeviceCharsets.parseInteger(arr[2]);
                        profile.settings.light = value != null ? value != 0 : null;
                    }
                    if (arr.length > 3) {
                        value = DeviceCharsets.parseInteger(arr[3]);
                        profile.settings.notify = value != null ? value != 0 : null;
                    }
                    if (arr.length > 4) {
                        value = DeviceCharsets.parseInteger(arr[4]);
                        profile.settings.silent = value != null ? value != 0 : null;
                    }
                    profile.language = fields[idx];
                }
                ++idx;
                if (fields.length > idx && profile.speed >= 2.0) {
                    profile.battery = DeviceCharsets.parseInteger(fields[idx]);
                    profile.model = fields[idx];
                }
                ++idx;
                if (fields.length > idx && profile.speed >= 2.0) {
                    value = DeviceCharsets.parseInteger(fields[idx]);
                    profile.connected = value != null ? value != 0 : null;
                    profile.version = fields[idx];
                }
                ++idx;
                if (fields.length > idx && profile.speed >= 2.0) {
                    profile.signal = DeviceCharsets.parseInteger(fields[idx]);
                    profile.vendor = fields[idx];
                }
                // The goal text's three parts become flag, minValue and maxValue.
                // handleWatchFaceResponse falls back on them for yaw, width and height.
                if (profile.profile != null) {
                    profile.goal = new DeviceProfile.Goal();
                    String[] arr = profile.profile.split("\\|", -1);
                    if (arr.length > 0) {
                        value = DeviceCharsets.parseInteger(arr[0]);
                        profile.goal.flag = value != null ? value != 0 : null;
                    }
                    if (arr.length > 1) {
                        profile.goal.minValue = DeviceCharsets.parseInteger(arr[1]);
                    }
                    if (arr.length > 2) {
                        profile.goal.maxValue = DeviceCharsets.parseInteger(arr[2]);
                    }
                }
            }
            // Replaces the stored profile even when speed failed to parse.
            conn.deviceProfile = profile;
            // Only the first GET,0 after start() is marked, and the flag is cleared whether or not
            // auto-connect is on.
            if (conn.firstInit) {
                conn.firstInit = false;
                if (conn.callbacks.isAutoConnect()) {
                    // Builds the marker followed by the original frame, and re-parses the packet
                    // from its own bytes so the marked copy is a different object. When no waiting
                    // request consumes the reply, dispatchReceived then delivers the copy's
                    // rawData, the marker followed by the received frame.
                    byte[] code = "_first_init_".getBytes();
                    byte[] newRaw = new byte[code.length + packet.rawData.length];
                    System.arraycopy(code, 0, newRaw, 0, code.length);
                    System.arraycopy(packet.rawData, 0, newRaw, code.length, packet.rawData.length);
                    packet = MtkPacket.PacketFactory.parseBytes(packet.toBytes());
                    packet.rawData = newRaw;
                }
            }
            // Reports field 17 to the host each time it is present.
            if (profile.timeoutSeconds != null) {
                if (conn.callbacks != null) {
                    conn.callbacks.onStatus(profile.timeoutSeconds);
                }
            }
            return packet;
        }
    }

    /**
     * Rewrites an outgoing SET,18 to the number of values and separator the device's version
     * takes. The default is seven values joined by |. When the profile has speed but no
     * timeoutSeconds: below 2.025 three values are sent, below 2.023 they are joined by commas,
     * and below 2.022 only one value is sent.
     */
    public static class Set18Handler extends PacketHandler {
        private Set18Handler() {
            super();
        }

        @Override
        public MtkPacket onSend(BtConnection conn, MtkPacket packet) {
            String[] inFields = packet.fields;
            StringBuilder sb = new StringBuilder("SET,18,");
            int idx = 2, cnt = 7;
            String sep = "|";
            if (conn.deviceProfile != null
                    && conn.deviceProfile.timeoutSeconds == null
                    && conn.deviceProfile.speed != null) {
                DeviceProfile p = conn.deviceProfile;
                if (p.speed < 2.025) {
                    cnt = 3;
                }
                sep = !(p.speed < 2.023) ? "|" : ",";
                if (p.speed < 2.022) {
                    cnt = 1;
                }
            }
            // A pipe in field 2 means the values are packed in that field; otherwise they are read
            // from field 2 onward as separate fields.
            if (inFields[idx].contains("|")) {
                inFields = inFields[idx].split("\\|",-1);
                idx = 0;
            }
            // Missing or empty values become 0. For field 2 "5|6": speed 2.024 gives
            // "SET,18,5|6|0", speed 2.0224 gives "SET,18,5,6,0", speed 2.0 gives "SET,18,5", and
            // no profile gives "SET,18,5|6|0|0|0|0|0".
            for (int i = 0; i < cnt; i++) {
                int fidx = idx + i;
                String value = fidx < inFields.length ? inFields[fidx] : "";
                if (value.isEmpty()) {
                    value = "0";
                }
                sb.append(i == 0 ? "" : sep).append(value);
            }
            // The rebuilt text is parsed into the packet that is sent in place of the original.
            return MtkPacket.PacketFactory.parseText(sb.toString());
        }
    }

    /**
     * Routes SET,40 through the find-me alerter. Incoming ones may be dropped as already
     * simulated; outgoing ones also trigger the LE find-me call and are then sent unchanged.
     */
    public static class Set40Handler extends PacketHandler {
        private Set40Handler() {
            super();
        }

        @Override
        public MtkPacket onReceive(BtConnection conn, MtkPacket packet) {
            if (conn.findMeAlerter.onReceiveSet40(packet.command)) {
                return null;
            } else {
                return super.onReceive(conn, packet);
            }
        }
        @Override
        public MtkPacket onSend(BtConnection conn, MtkPacket packet) {
            conn.findMeAlerter.handleSet40Command(packet.command);
            return super.onSend(conn, packet);
        }
    }

    /**
     * Drops an incoming RET,SET,40 when the alerter has already simulated that reply.
     */
    public static class RetSet40Handler extends PacketHandler {
        private RetSet40Handler() {
            super();
        }

        @Override
        public MtkPacket onReceive(BtConnection conn, MtkPacket packet) {
            if (conn.findMeAlerter.onReceiveRetSet40(packet.command)) {
                return null;
            } else {
                return super.onReceive(conn, packet);
            }
        }
    }

    /**
     * Replaces an outgoing SET,44 that carries a language in field 2 with a raw send. The protocol
     * text ends in the language's length and the data is the language bytes, so "en" gives
     * "language mtk_language 1 0 2 " plus the bytes of "en". Returning null makes sendRequest
     * complete the request without sending the SET,44. Without field 2 the packet goes out
     * unchanged.
     */
    public static class Set44Handler extends PacketHandler {
        private Set44Handler() {
            super();
        }

        @Override
        public MtkPacket onSend(BtConnection conn, MtkPacket packet) {
            String[] fields = packet.fields;
            if (fields.length > 2) {
                String language = fields[2];
                String newPacket = "language mtk_language 1 0 " + language.length() + " ";
                Log.i(LOG_TAG, "send conv: " + packet.command + " -> " + newPacket + language);
                conn.send(newPacket, language.getBytes(), false, false, 0);
                return null;
            }
            return super.onSend(conn, packet);
        }
    }


    /**
     * Private, so getInstance is the only way in. Reads the context and both loopers from
     * callbacks once and installs the alerter with the LE manager.
     */
    private BtConnection(WearableControllerListener callbacks) {
        super(TAG, 9);
        this.callbacks = callbacks;
        this.context = callbacks.getContext().getApplicationContext();
        this.mainHandler = new CallbackHandler<>(callbacks.getMainLooper(), this);
        this.workHandler = new CallbackHandler<>(callbacks.getWorkLooper(), this);
        LocalBluetoothLEManager manager = LocalBluetoothLEManager.getInstance();
        manager.setCustomizedAlerter(findMeAlerter);
    }

    private static volatile BtConnection INSTANCE;
    /**
     * Double-checked creation on the volatile INSTANCE; callbacks passed on later calls are
     * ignored once the instance exists.
     */
    public static BtConnection getInstance(WearableControllerListener callbacks) {
        if (INSTANCE == null) {
            synchronized (BtConnection.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BtConnection(callbacks);
                }
            }
        }
        return INSTANCE;
    }


    @Override
    public void init() {
        super.init();
    }

    @Override
    public void onConnectionStateChange(int newState) {
        super.onConnectionStateChange(newState);
    }

    /**
     * Splits a frame into four space-separated tokens plus the rest as body. Returns early when
     * another type-9 controller claims the second token as a receiver tag, and hands the rest to
     * dispatchReceived on the work looper. Example: "T G 10 16 payload" gives tokens T, G, 10 and
     * 16 and the body "payload".
     */
    @Override
    public void onReceive(byte[] rawData) {
        super.onReceive(rawData);

        Log.v(LOG_TAG, "super.recv: " + HexUtil.toHex(rawData));

        // cursor[0] holds the index of the last separator consumed; starting at -1 makes the first
        // token start at 0.
        int[] cursor = { -1 };
        final byte[] tag = extractToken(rawData, cursor);
        // Each token is read only if the previous one was found, so one missing token leaves all
        // later ones and the body null.
        final byte[] generation = tag != null ? extractToken(rawData, cursor) : null;
        if (generation != null) {
            // trim removes extra spaces that a run of separators leaves inside the token.
            String generationStr = new String(generation, DeviceCharsets.CHARSET).trim();
            HashSet<Controller> controllers = (HashSet<Controller>) WearableManager.getInstance().getControllers();
            boolean skip = false;
            for (Controller controller : controllers) {
                // Only controllers of this class's command type are consulted; a match on any of
                // their receiver tags leaves the frame to them.
                if (controller.getCmdType() != 9) {
                    continue;
                }
                HashSet<String> receiverTags = controller.getReceiverTags();
                if (receiverTags != null && receiverTags.size() > 0) {
                    if (receiverTags.contains(generationStr)) {
                        skip = true;
                        break;
                    }
                }
            }
            if (skip) {
                return;
            }
        }

        final byte[] payloadLengthHex = generation != null ? extractToken(rawData, cursor) : null;
        final byte[] payloadLengthText = payloadLengthHex != null ? extractToken(rawData, cursor) : null;
        // The body is everything after the separator that ended the fourth token. It is empty when
        // that separator is the last byte, and null when the fourth token is missing.
        final byte[] body = payloadLengthText != null && cursor[0] < rawData.length ?
                Arrays.copyOfRange(rawData, cursor[0] + 1, rawData.length) : null;
        // Parsing and dispatch happen on the work looper, inline when already there.
        postWorkChecked(new Runnable() {
            @Override
            public void run() {
                dispatchReceived(rawData, tag, generation, payloadLengthHex, payloadLengthText, body);
            }
        });
    }

    /**
     * Errors from the controller's send are logged and swallowed, so callers such as sendRequest
     * carry on as if the bytes went out.
     */
    @Override
    public void send(String protocol, byte[] dataBytes, boolean isFile, boolean isCode, int timeLimit) {
        Log.v(LOG_TAG, "super.send: " + protocol + HexUtil.toHex(dataBytes));
        try {
            super.send(protocol, dataBytes, isFile, isCode, timeLimit);
        } catch (Throwable t) {
            Log.w(LOG_TAG, "send " + t, t);
        }
    }

    @Override
    public void tearDown() {
        super.tearDown();
    }

    /**
     * Runs on the work looper. A frame is parsed only if HexUtil.indexOf finds MtkPacket.TAG_BYTES
     * in its tag token and it has a body; a handler may then replace or drop the packet. A parsed
     * packet first tries to complete a waiting request. Otherwise the frame, or the replacement's
     * raw data, goes to the host with the packet's bytes and command. Unparsed frames go to the
     * host with null packet bytes and command.
     */
    private void dispatchReceived(byte[] rawData, byte[] tag, byte[] generation, byte[] payloadLengthHex, byte[] payloadLengthText, byte[] body) {
        MtkPacket reqPacket = null;
        MtkPacket resPacket = null;
        byte[] respData = rawData;
        boolean accept = HexUtil.indexOf(tag, MtkPacket.TAG_BYTES) >= 0;
        if (accept && body != null) {
            reqPacket = MtkPacket.PacketFactory.parseBytes(body);
            // Keeps the whole received frame on the packet so a handler that builds a new packet
            // can derive raw data from it, as GetHandler does.
            reqPacket.rawData = rawData;
            PacketHandler packetHandler = findHandler(reqPacket);
            if (packetHandler != null) {
                resPacket = packetHandler.onReceive(this, reqPacket);
                // A dropped packet is not delivered, but a request waiting on its class is still
                // completed, with no response packet.
                if (resPacket == null) {
                    respData = null;
                }
                else if (resPacket != reqPacket) {
                    respData = resPacket.rawData;
                }
            }
            else {
                // Without a handler the packet passes on unchanged.
                resPacket = reqPacket;
            }
        }
        Log.i(LOG_TAG, new StringBuilder().append("recv: ").append(reqPacket != null ? reqPacket.command : new String(rawData, DeviceCharsets.CHARSET))
                .append(resPacket == null ? " skip" : "")
                .toString());
        if (reqPacket != null) {
            // A reply that completes a request is not also delivered to the host.
            if (completeWithPacket(reqPacket, resPacket)) {
                return;
            }
        }
        if (respData != null) {
            deliverData(respData, resPacket != null ? resPacket.toBytes() : null, resPacket != null ? resPacket.command : null);
        }
    }

    /**
     * Reads the next space-separated token after the position in cursor[0] and moves cursor[0] to
     * the separator that ended it.
     */
    private byte[] extractToken(byte[] data, int[] cursor) {
        return extractSegment(data, 32, cursor[0] + 1, cursor);
    }

    /**
     * Returns the bytes from {@code cursor} up to the next run of separators and stores the index of
     * the last separator of that run in {@code position[0]}.
     */
    private byte[] extractSegment(byte[] data, int sep, int cursor, int[] position) {
        if (data == null) {
            return null;
        }
        // Leading separators are skipped for the scan but stay in the token, which always starts
        // at cursor.
        int next = cursor;
        while (next < data.length && (data[next] & 0xff) == sep)
            ++next;
        int end = next;
        while (end < data.length && (data[end] & 0xff) != sep)
            ++end;
        // A token ended by the end of the data, with no separator after it, leaves next where the
        // scan began, so it is not returned; "ab cd" read from index 3 gives null.
        if (end < data.length) {
            next = end;
            while (next < data.length && (data[next] & 0xff) == sep)
                ++next;
        }
        // next steps back to the last separator of the run. With one space the token excludes it:
        // "ab cd" from 0 gives "ab" and position 2, while "ab  cd" gives "ab " and position 3.
        if (next > cursor) {
            next--;
            position[0] = next;
            byte[] token = new byte[next - cursor];
            System.arraycopy(data, cursor, token, 0, token.length);
            return token;
        }
        return null;
    }

    /**
     * Gives a received packet to the oldest request waiting on its class. responsePacket keeps
     * what the device sent; pendingPacket keeps the handler's version, null if dropped, which
     * completeRequest passes on and the SETNEW callbacks read. Returns false when nothing waits,
     * so the caller delivers the frame instead.
     */
    private boolean completeWithPacket(MtkPacket requestPacket, MtkPacket resPacket) {
        LinkedList<BtRequest> requests = pendingByClass.get(requestPacket.getClass());
        if (requests == null || requests.isEmpty()) {
            return false;
        }
        BtRequest request = requests.getFirst();
        request.responsePacket = requestPacket;
        notifyResponse(request, requestPacket);
        request.pendingPacket = resPacket;
        completeRequest(request);
        return true;
    }

    /**
     * The callback runs on the main or work looper according to isWorkDelivery. notifyStart,
     * notifySent, completeRequest and failRequest use the same rule.
     */
    private void notifyResponse(final BtRequest request, final MtkPacket responsePacket) {
        final Command.CommandListener callback = request.getCallback();
        if (callback != null) {
            CallbackHandler<BtConnection> handler = request.isWorkDelivery() ? mainHandler : workHandler;
            handler.dispatch(new Runnable() {
                @Override
                public void run() {
                    // Reports the received packet before completeRequest reports the result list.
                    callback.onCommandPacket(BtConnection.this, request, responsePacket);
                }
            });
        }
    }

    /**
     * Posts a text as if it had been received. On the work looper it is encoded with
     * DeviceCharsets.CHARSET and framed by the three-argument overload; failures are only logged.
     */
    private void simulateReceive(String recvCopy) {
        final String copy = recvCopy;
        postWorkChecked(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] assistSend = copy.getBytes(DeviceCharsets.CHARSET);
                    simulateReceive(assistSend, copy);
                } catch (Throwable t) {
                    Log.w(TAG, "simulateReceive " + copy + " failure: " + t, t);
                }
            }
        });
    }
    /**
     * Same as the text form but starting from bytes, which are decoded for the command argument.
     */
    private void simulateReceive(byte[] recvCopy) {
        final byte[] copy = recvCopy;
        postWorkChecked(new Runnable() {
            @Override
            public void run() {
                try {
                    simulateReceive(copy, new String(copy, DeviceCharsets.CHARSET));
                } catch (Throwable t) {
                    Log.w(TAG, "simulateReceive " + Arrays.toString(copy) + " failure: " + t, t);
                }
            }
        });
    }
    /**
     * Frames the payload as HEADER_BYTES, its decimal length, a space and the payload, so
     * "SET,40,1" becomes HEADER_BYTES followed by "8 SET,40,1". The frame goes straight to the
     * host, bypassing handlers and waiting requests.
     */
    private void simulateReceive(byte[] assistSend, String recv) {
        try {
            byte[] offset = Integer.toString(assistSend.length).getBytes(DeviceCharsets.CHARSET);
            byte[] dataBuf = new byte[MtkPacket.HEADER_BYTES.length + offset.length + 1 + assistSend.length];
            System.arraycopy(MtkPacket.HEADER_BYTES, 0, dataBuf, 0, MtkPacket.HEADER_BYTES.length);
            System.arraycopy(offset, 0, dataBuf, MtkPacket.HEADER_BYTES.length, offset.length);
            dataBuf[MtkPacket.HEADER_BYTES.length + offset.length] = 32;
            System.arraycopy(assistSend, 0, dataBuf, MtkPacket.HEADER_BYTES.length + offset.length + 1, assistSend.length);
            final byte[] dataBufCopy = dataBuf;
            final byte[] assistSendCopy = assistSend;
            final String recvCopy = recv;
            // Both callers already run on the work looper, so this runs inline.
            postWorkChecked(new Runnable() {
                @Override
                public void run() {
                    deliverData(dataBufCopy, assistSendCopy, recvCopy);
                }
            });
        } catch (Throwable t) {
            Log.w(TAG, "simulateReceive " + recv + " failure: " + t, t);
        }
    }

    /**
     * Single point where frames reach the host, for received and simulated frames alike.
     */
    private void deliverData(byte[] dataBufCopy, byte[] assistSendCopy, String recvCopy) {
        callbacks.onReceiveData(dataBufCopy, assistSendCopy, recvCopy);
    }

    /**
     * Builds raw request bytes from the packet text, a comma (byte 44) unless the text already
     * ends with one, and length bytes of data from offset. Example: "SETNEW,2,8,1,128,99" with 128
     * bytes gives that text, a comma, then the 128 bytes. With no data or a non-positive length
     * only the text is used.
     */
    private BtRequest createRequest(String packet, byte[] data, int offset, int length) {
        if (data == null || length <= 0) {
            return new BtRequest(packet);
        }
        boolean needSep = !packet.endsWith(",");
        byte[] packetBytes = packet.getBytes(DeviceCharsets.CHARSET);
        byte[] newRawData = new byte[packetBytes.length + (needSep ? 1 : 0) + length];
        System.arraycopy(packetBytes, 0, newRawData, 0, packetBytes.length);
        if (needSep) {
            newRawData[packetBytes.length] = 44;
        }
        System.arraycopy(data, offset, newRawData, packetBytes.length + (needSep ? 1 : 0), length);
        return new BtRequest(newRawData);
    }

    /**
     * Runs on the work looper through execute. The timestamp orders equal-state requests, and
     * pollNext(false) sends at once only when no request is current.
     */
    private void enqueue(BtRequest request) {
        request.setTimestamp(sequence.getAndIncrement());
        requestQueue.offer(request);
        pollNext(false);
    }

    /**
     * Like createRequest but appends several buffers, skipping null or empty ones. Called with no
     * buffers, varargs passes an empty array rather than null, so the comma is still added:
     * "SETNEW,1,500" becomes "SETNEW,1,500,". Only an explicit null array gives the bare text.
     */
    private BtRequest createRequestWithBytes(String packet, byte[]... data) {
        if (data == null) {
            return new BtRequest(packet);
        }
        byte[] packets = packet.getBytes(DeviceCharsets.CHARSET);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            stream.write(packets);
            if (!packet.endsWith(",")) {
                stream.write(44);
            }
            for (byte[] buf : data) {
                if (buf != null && buf.length > 0) {
                    stream.write(buf);
                }
            }
        } catch (IOException e) {
        }
        return new BtRequest(stream.toByteArray());
    }


    public Context getContext() {
        return context;
    }

    private void postMain(Runnable task) {
        if (task == null) {
            return;
        }
        mainHandler.post(task);
    }

    /**
     * Runs at once only for a zero or negative delay on the main looper; otherwise it is posted.
     */
    private void postMainDelayed(Runnable task, long delay) {
        if (task == null) {
            return;
        }
        if (delay <= 0 && Looper.myLooper() == mainHandler.getLooper()) {
            task.run();
        } else {
            mainHandler.postDelayed(task, delay);
        }
    }

    private void postWork(Runnable task) {
        if (task == null) {
            return;
        }
        workHandler.post(task);
    }

    /**
     * Runs inline when already on the work looper, keeping the order of work that the work looper
     * starts itself, and posts otherwise.
     */
    private void postWorkChecked(Runnable task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() != workHandler.getLooper()) {
            workHandler.post(task);
        } else {
            task.run();
        }
    }

    private void postWorkDelayed(Runnable task, long delay) {
        if (task == null) {
            return;
        }
        workHandler.postDelayed(task, delay);
    }

    /**
     * Runs inline only for a zero or negative delay on the work looper; sendRequest schedules
     * request timeouts through it.
     */
    private void runOrPostWorkDelayed(Runnable task, long delay) {
        if (task == null) {
            return;
        }
        if (delay <= 0 && Looper.myLooper() == workHandler.getLooper()) {
            task.run();
        } else {
            workHandler.postDelayed(task, delay);
        }
    }

    private void removeMainCallbacks(Runnable task) {
        if (task == null) {
            return;
        }
        mainHandler.removeCallbacks(task);
    }

    /**
     * finishRequest uses this to cancel a request's TimeoutRunnable, which is why each request
     * gets its own runnable instance.
     */
    private void removeWorkCallbacks(Runnable task) {
        if (task == null) {
            return;
        }
        workHandler.removeCallbacks(task);
    }

    private void postMainCallback(Runnable task) {
        if (task == null) {
            return;
        }
        mainHandler.post(task);
    }

    private void postMainCallbackDelayed(Runnable task, long delay) {
        if (task == null) {
            return;
        }
        mainHandler.postDelayed(task, delay);
    }

    /**
     * Fails everything still queued and answers waiting compat callers.
     * handleWatchFaceResponse(null) gives them valid false, with sizes taken from the profile if
     * there is one. Requests already sent and waiting for a reply stay in the pending maps until
     * they complete or time out.
     */
    private void onDisconnected() {
        handleWatchFaceResponse(null);
        WatchFacePusher uploader;
        synchronized (this) {
            uploader = watchFacePusher;
        }
        if (uploader != null) {
            uploader.onDisconnected();
        }
        // The queue is copied and cleared first, so the pollNext inside failRequest finds it empty
        // and sends nothing.
        ArrayList<BtRequest> requests = new ArrayList<>(requestQueue);
        requestQueue.clear();
        for (BtRequest request : requests) {
            failRequest(request, new IOException("disconnected"));
        }
    }


    /**
     * Enables the alerter, arms the first-init marker and, for auto-connect hosts, queues GET,0 so
     * the profile gets read.
     */
    public void start() {
        findMeAlerter.enable();
        firstInit = true;
        if (callbacks.isAutoConnect()) {
            createCommand("GET,0");
        }
    }

    /**
     * Disconnect handling runs on the work looper, where the queue is changed.
     */
    public void stop() {
        findMeAlerter.disable();
        postWorkChecked(new Runnable() {
            @Override
            public void run() {
                onDisconnected();
            }
        });
    }

    /**
     * Creates the uploader on first use, so modelType and soVersion from later calls are ignored,
     * and returns the library's handle for the push.
     */
    public PushHandle pushWatchFace(Integer key, InputStream transmitFile, boolean transmitFileIsFile,
                                    Bitmap dialBackground, Bitmap placeholder,
                                    PushListener listener, boolean isFileInfo, String modelType, String soVersion) {
        if (watchFacePusher == null) {
            synchronized (this) {
                if (watchFacePusher == null) {
                    watchFacePusher = new WatchFaceUploader(this, modelType, soVersion);
                }
            }
        }

        return watchFacePusher.pushFace(key, transmitFile, transmitFileIsFile,
                dialBackground, placeholder, false, false, listener, isFileInfo);
    }

    /**
     * Wraps the packet in a request and queues it, returning null when it is not an MtkPacket. The
     * command is returned before it is sent, since execute queues it asynchronously.
     */
    public Command createCommand(final Packet packet) {
        MtkPacket mtkPacket;
        try {
            mtkPacket = (MtkPacket) packet;
        } catch (Throwable t) {
            return null;
        }
        BtRequest request = new BtRequest(mtkPacket);
        execute(request);
        return request;
    }

    /**
     * The text is encoded with DeviceCharsets.CHARSET and parsed; null, empty or unparsable input
     * returns null and queues nothing.
     */
    public Command createCommand(String packet) {
        if (packet == null || packet.isEmpty()) {
            return null;
        }
        byte[] rawData = packet.getBytes(DeviceCharsets.CHARSET);
        return createCommand(rawData);
    }

    public Command createCommand(byte[] rawData) {
        if (rawData == null || rawData.length == 0) {
            return null;
        }
        MtkPacket packet;
        try {
            packet = MtkPacket.PacketFactory.parseBytes(rawData);
        } catch (Throwable t) {
            return null;
        }
        return createCommand((Packet) packet);
    }

    /**
     * Binds the request to this connection and enqueues it on the work looper; a request without a
     * packet is ignored.
     */
    public void execute(final BtRequest request) {
        if (request == null || request.packet == null) {
            return;
        }
        request.setConnection(this);
        postWorkChecked(new Runnable() {
            @Override
            public void run() {
                enqueue(request);
            }
        });
    }

    public void execute(Command command) {
        if (command instanceof BtRequest) {
            execute((BtRequest)command);
        }
    }

    /**
     * With inIoTask on the current request, it is failed with OperationCanceledException unless
     * already ended. Otherwise it is removed from the queue if still there. A sent request that
     * waits for a reply but is no longer current matches neither case and is logged as not found.
     */
    public void cancel(BtRequest current, boolean inIoTask) {
        String what;
        if (inIoTask && this.currentRequest == current) {
            if (this.currentRequest.commandState == Command.CommandState.END) {
                what = ": already end";
            } else {
                failRequest(this.currentRequest, new OperationCanceledException());
                what = ": called onFailure";
            }
        } else if (requestQueue.remove(current)) {
            what = ": removed";
        } else {
            what = ": not fond";
        }
        Log.v(LOG_TAG, new StringBuilder().append("cancel: ").append(current.packet.command).append(what).toString());
    }

    /**
     * Runs the cancel on the work looper with inIoTask true.
     */
    public void cancel(final BtRequest request) {
        postWorkChecked(new Runnable() {
            @Override
            public void run() {
                cancel(request, true);
            }
        });
    }

    /** Re-inserts a queued request so that the queue picks up its changed priority. */
    public void reorder(final BtRequest request) {
        postWorkChecked(new Runnable() {
            @Override
            public void run() {
                // remove returns false for a request already taken off the queue, which is then
                // left alone.
                if (requestQueue.remove(request)) {
                    requestQueue.offer(request);
                }
            }
        });
    }

    /**
     * force sends the next queued request even though one is current. sendRequest uses it once a
     * request starts waiting, so several requests can await replies at once while currentRequest
     * names the latest.
     */
    private void pollNext(boolean force) {
        if (currentRequest == null || force) {
            currentRequest = requestQueue.poll();
            if (currentRequest != null) {
                sendRequest(currentRequest);
            }
        }
    }

    /**
     * Sends one request: notify start, let a handler rewrite or drop the packet, send it with a
     * length prefix and notify sent. The request then completes at once, or is registered as
     * waiting with a timeout while the next request goes out. It completes at once when dropped,
     * when its timeout is null or not positive, or when its packet expects no response.
     */
    private void sendRequest(final BtRequest request) {
        String out;
        notifyStart(request);
        Log.i(LOG_TAG, new StringBuilder().append("send: ").append(request.packet.command).toString());
        PacketHandler packetHandler = findHandler(request.packet);
        // The handler sees the caller's packet; its result is kept apart in requestPacket, so
        // request.packet stays the original for logs and as a fallback.
        request.requestPacket = packetHandler != null ? packetHandler.onSend(this, request.packet) : request.packet;
        if (request.requestPacket == null) {
            out = "send compat: null";
            Log.i(LOG_TAG, out);
        } else if (request.requestPacket != request.packet) {
            out = new StringBuilder().append("send compat: ").append(request.requestPacket.command).toString();
            Log.i(LOG_TAG, out);
        }
        if (request.requestPacket != null) {
            // The prefix is HEADER_ZERO_BYTES plus the packet length, and isFile is passed as true
            // for every packet.
            send(buildLengthPrefix(request.requestPacket.toBytes()), request.requestPacket.toBytes(), true, false, 0);
            notifySent(request);
            // A timeout set on the request wins over the packet's default.
            if (request.timeout == null) {
                request.timeout = request.requestPacket.getDefaultTimeout();
            }
            // Waiting needs a positive timeout and a packet that expects a response; a timeout of
            // 0 completes right after sending.
            if (!((request.timeout == null || request.timeout <= 0L) ? false : request.requestPacket.expectsResponse())) {
                completeRequest(request);
            } else {
                LinkedList<BtRequest> linkedList;
                // Registered under every class the sent packet supports, so a reply of any of them
                // completes it.
                for (Class clazz : request.requestPacket.getSupportedClasses()) {
                    linkedList = pendingByClass.get(clazz);
                    if (linkedList == null) {
                        linkedList = new LinkedList<>();
                        pendingByClass.put(clazz, linkedList);
                    }
                    linkedList.add(request);
                }
                pendingRequests.add(request);
                request.timeoutTask = new TimeoutRunnable(request);
                // Scheduled on the work looper, so onTimeout runs there; finishRequest removes it
                // when a reply arrives first.
                runOrPostWorkDelayed(request.timeoutTask, request.timeout);
                pollNext(true);
            }
        } else {
            completeRequest(request);
        }
    }

    /**
     * Example: a 26-byte packet gives HEADER_ZERO_BYTES followed by "26 ", decoded with
     * DeviceCharsets.CHARSET for the controller's protocol argument.
     */
    private String buildLengthPrefix(byte[] bytes) {
        String l = Integer.toString(bytes.length);
        Charset cs = DeviceCharsets.CHARSET;
        byte[] data = l.getBytes(cs);
        byte[] b = new byte[MtkPacket.HEADER_ZERO_BYTES.length + data.length + 1];
        int sep = b.length - 1;
        System.arraycopy(MtkPacket.HEADER_ZERO_BYTES, 0, b, 0, MtkPacket.HEADER_ZERO_BYTES.length);
        System.arraycopy(data, 0, b, MtkPacket.HEADER_ZERO_BYTES.length, data.length);
        b[sep] = 32;
        return new String(b, cs);
    }

    /**
     * The start of sending is reported through onCommandTimeout with false.
     */
    private void notifyStart(final BtRequest request) {
        final Command.CommandListener callback = request.getCallback();
        if (callback != null) {
            CallbackHandler<BtConnection> handler = request.isWorkDelivery() ? mainHandler : workHandler;
            handler.dispatch(new Runnable() {
                @Override
                public void run() {
                    callback.onCommandTimeout(BtConnection.this, request, false);
                }
            });
        }
    }

    /**
     * State becomes SENT before the callback is queued.
     */
    private void notifySent(final BtRequest request) {
        request.commandState = Command.CommandState.SENT;
        final Command.CommandListener callback = request.getCallback();
        if (callback != null) {
            CallbackHandler<BtConnection> handler = request.isWorkDelivery() ? mainHandler : workHandler;
            handler.dispatch(new Runnable() {
                @Override
                public void run() {
                    callback.onCommandSent(BtConnection.this, request);
                }
            });
        }
    }

    /**
     * The END check turns repeat calls into no-ops. The result list holds pendingPacket when a
     * reply was taken and is empty otherwise. Afterwards the next queued request may be sent.
     */
    private void completeRequest(final BtRequest request) {
        if (request.commandState == Command.CommandState.END) {
            return;
        }
        Log.d(LOG_TAG, request.packet.command + " done");
        finishRequest(request);
        final Command.CommandListener callback = request.getCallback();
        if (callback != null) {
            final List<Packet> result = new ArrayList<>();
            if (request.pendingPacket != null) {
                result.add(request.pendingPacket);
            }
            CallbackHandler<BtConnection> handler = request.isWorkDelivery() ? mainHandler : workHandler;
            handler.dispatch(new Runnable() {
                @Override
                public void run() {
                    callback.onCommandResponses(BtConnection.this, request, result);
                }
            });
        }
        pollNext(false);
    }

    /**
     * Same single-shot rule as completeRequest, reporting the error instead of results.
     */
    private void failRequest(final BtRequest request, final Throwable error) {
        if (request.commandState == Command.CommandState.END) {
            return;
        }
        Log.d(LOG_TAG, request.packet.command + " " + error.getMessage());
        finishRequest(request);
        final Command.CommandListener callback = request.getCallback();
        if (callback != null) {
            CallbackHandler<BtConnection> handler = request.isWorkDelivery() ? mainHandler : workHandler;
            handler.dispatch(new Runnable() {
                @Override
                public void run() {
                    callback.onCommandError(BtConnection.this, request, error);
                }
            });
        }
        pollNext(false);
    }

    /**
     * Marks END and removes the request from every place it can be: its pending lists (registered
     * only with a positive timeout), its timeout task, the flat list and currentRequest. The sent
     * packet's classes are used, falling back to the original packet when nothing was sent yet.
     */
    private void finishRequest(BtRequest request) {
        request.commandState = Command.CommandState.END;
        MtkPacket requestPacket = request.requestPacket != null ? request.requestPacket : request.packet;
        if (request.timeout != null && request.timeout > 0L) {
            for (Class clazz : requestPacket.getSupportedClasses()) {
                LinkedList<BtRequest> linkedList = pendingByClass.get(clazz);
                if (linkedList != null) {
                    Iterator<BtRequest> iterator = linkedList.iterator();
                    while (iterator.hasNext()) {
                        BtRequest btRequest = iterator.next();
                        if (btRequest == request) {
                            iterator.remove();
                            break;
                        }
                    }
                    // Empty lists are dropped so completeWithPacket sees no waiter for the class.
                    if (linkedList.isEmpty()) {
                        pendingByClass.remove(clazz);
                    }
                }
            }
        }
        if (request.timeoutTask != null) {
            removeWorkCallbacks(request.timeoutTask);
        }
        pendingRequests.remove(request);
        if (request == currentRequest) {
            currentRequest = null;
        }
    }

    /**
     * Runs from the request's TimeoutRunnable on the work looper.
     */
    private void onTimeout(BtRequest request) {
        failRequest(request, new TimeoutException("timeout"));
    }


    /**
     * Builds the watch-face compatibility result from a GETNEW,1 request's pendingPacket, or from
     * the profile alone when request is null. The result is posted to every waiting callback on
     * the main looper.
     */
    private void handleWatchFaceResponse(BtRequest request) {
        DeviceProfile profile = deviceProfile;
        byte[] dataBuf = request != null && request.pendingPacket != null ? request.pendingPacket.toBytes() : null;
        byte[] dataBuf2;
        // Packets over 13 bytes lose their first 9 bytes, so 20 bytes leave 11; shorter or missing
        // packets give no data.
        if (dataBuf != null && dataBuf.length > 13) {
            dataBuf2 = new byte[dataBuf.length - 9];
            System.arraycopy(dataBuf, 9, dataBuf2, 0, dataBuf2.length);
            // without this leading value the payload is carried as hex text in field 2
            if (ByteCodec.ByteReader.readInt(dataBuf2, 0) != -469960084) {
                String hexStr = request.pendingPacket.fields[2];
                try {
                    dataBuf2 = HexUtil.fromHex(hexStr);
                } catch (Throwable t) {
                    Log.w(LOG_TAG, new StringBuilder().append("getWatchFaceCompatInfoResult: hexStrToRaw(\"")
                            .append(hexStr)
                            .append("\"): ")
                            .append(DeviceCharsets.describe(t))
                            .toString());
                }
            }
        } else {
            dataBuf2 = null;
        }
        Integer width;
        Integer height;
        boolean valid;
        Boolean yaw;
        // The binary form needs at least 16 bytes. Width is the unsigned short at 6 and height the
        // one at 8, and yaw is true when bit 0 of byte 15 is clear.
        if (dataBuf2 != null && dataBuf2.length > 15) {
            ByteCodec.ByteWriter.writeInt(dataBuf2, 0, ByteCodec.ByteReader.readInt(dataBuf2, 0));
            ByteCodec.ByteWriter.writeShort(dataBuf2, 4, ByteCodec.ByteReader.readUnsignedShort(dataBuf2, 4));
            width = ByteCodec.ByteReader.readUnsignedShort(dataBuf2, 6);
            ByteCodec.ByteWriter.writeShort(dataBuf2, 6, width);
            height = ByteCodec.ByteReader.readUnsignedShort(dataBuf2, 8);
            ByteCodec.ByteWriter.writeShort(dataBuf2, 8, height);
            byte screen = dataBuf2[10];
            ByteCodec.ByteWriter.writeInt(dataBuf2, 11, ByteCodec.ByteReader.readInt(dataBuf2, 11));
            yaw = (dataBuf2[15] & 1) == 0;
            valid = true;
        } else {
            yaw = null;
            width = null;
            height = null;
            dataBuf2 = null;
            valid = false;
        }
        // interval is -1 unless the profile has a timeout.
        int interval = -1;
        if (profile != null) {
            if (profile.timeoutSeconds != null) {
                interval = profile.timeoutSeconds;
            }
            // Values missing from the reply fall back to the goal parsed from GET,0; width or
            // height still missing become 0.
            if (profile.goal != null) {
                if (width == null) {
                    width = profile.goal.minValue;
                }
                if (height == null) {
                    height = profile.goal.maxValue;
                }
                if (yaw == null) {
                    yaw = profile.goal.flag;
                }
            }
        }
        if (width == null) {
            width = 0;
        }
        if (height == null) {
            height = 0;
        }
        final WatchFaceCompatInfo responseResult = new WatchFaceCompatInfo(interval, valid, width, height, yaw, dataBuf2);
        List<Consumer<WatchFaceCompatInfo>> callbacks;
        // Taken and cleared under the lock, so a getWatchFaceCompatInfo call after this point
        // starts a fresh GETNEW,1.
        synchronized (this) {
            callbacks = pendingCompatCallbacks;
            pendingCompatCallbacks = null;
        }
        if (callbacks != null) {
            // Each callback is posted on the main looper, however the request's own callbacks were
            // delivered.
            for (final Consumer<WatchFaceCompatInfo> callback : callbacks) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.accept(responseResult);
                    }
                });
            }
        }
    }

    /**
     * Asks the device for watch-face compatibility data. When no profile is known yet, GET,0 is
     * queued first so the fallbacks can be filled. Callers that arrive while a GETNEW,1 is
     * outstanding only join the list; the first caller of a batch sends the request. Success and
     * failure both end in handleWatchFaceResponse, which answers the whole batch.
     */
    public void getWatchFaceCompatInfo(Consumer<WatchFaceCompatInfo> callback) {
        int pendingCount = 0;
        if (deviceProfile == null) {
            BtRequest getRequest = new BtRequest("GET,0");
            getRequest.setMainDelivery(false);
            getRequest.setCallback(new BtRequest.Callback2() {
                @Override
                public void onFailure(CommandSender sender, Command request, Throwable error) {
                    Log.w(LOG_TAG, new StringBuilder().append("getWatchFaceCompatInfo: GET,0: onFailure: ").append(DeviceCharsets.describe(error)).toString());
                }
            });
            execute(getRequest);
        }
        synchronized (this) {
            if (pendingCompatCallbacks == null) {
                // pendingCount becomes 1 only for the caller that creates the list.
                ++pendingCount;
                pendingCompatCallbacks = new ArrayList<>();
            }
            pendingCompatCallbacks.add(callback);
        }
        if (pendingCount > 0) {
            BtRequest btRequest = new BtRequest("GETNEW,1,");
            btRequest.setMainDelivery(false);
            btRequest.setCallback(new BtRequest.Callback2() {
                @Override
                public void onFailure(CommandSender sender, Command info, Throwable error) {
                    Log.w(LOG_TAG, new StringBuilder().append("getWatchFaceCompatInfo: GETNEW,1,: onFailure: ").append(DeviceCharsets.describe(error)).toString());
                    // On failure the batch still gets an answer, built from the profile alone with
                    // valid false.
                    handleWatchFaceResponse(null);
                }

                @Override
                public void onDone(BtConnection connection, BtRequest request, List<Packet> response) {
                    Log.v(LOG_TAG, "getWatchFaceCompatInfo: GETNEW,1,: onDone");
                    // A missing reply is only logged; handleWatchFaceResponse then falls back to
                    // the profile.
                    if (request.responsePacket == null) {
                        Log.w(LOG_TAG, "getWatchFaceCompatInfo: GETNEW,1,: onDone: response is null");
                    }
                    handleWatchFaceResponse(request);
                }
            });
            execute(btRequest);
        }
    }


    /**
     * Uploads a watch face through the connection's command queue. pushDialWithBackground opens
     * the prepared temp file, and SETNEW,1 announces its size and gets back a chunk size and
     * status. pushChunk then sends each chunk as SETNEW,2 with index, size and checksum, moving on
     * only after the device answers with status 1. The library base is given the connection's work
     * looper.
     */
    public static class WatchFaceUploader extends WatchFacePusher {
        private static final String TAG = "EXCDController" + "." + WatchFaceUploader.class.getSimpleName();


        private final BtConnection btConnection;

        public WatchFaceUploader(BtConnection btConnection, String modelType, String soVersion) {
            super(btConnection.context, modelType, soVersion, btConnection.workHandler.getLooper());
            this.btConnection = btConnection;
        }

        /**
         * Every push gets an UploadTask, which pushDialWithBackground and pushChunk cast to.
         */
        @Override
        public PushTask createPushTask(boolean transmitFileIsFile, boolean isFileInfo, PushListener listener, boolean auth) {
            return new UploadTask(this, transmitFileIsFile, isFileInfo, listener, auth);
        }

        /**
         * Sends "SETNEW,1,<fileSize>," and reads field 3 of the reply as the chunk size and field
         * 4 as the status. Status 1 starts the upload at chunk 0; a missing status or any other
         * value fails the push.
         */
        private void requirePushWatchFace(final UploadTask task) {
            BtRequest btRequest = btConnection.createRequestWithBytes(new StringBuilder()
                    .append("SETNEW,1,").append(task.fileSize).toString());
            btRequest.setMainDelivery(false);
            btRequest.setCallback(new BtRequest.Callback2() {
                @Override
                public void onDone(BtConnection connection, BtRequest request, List<Packet> result) {
                    Integer packetSize = null;
                    Integer status = null;
                    // Both values stay null when the reply is missing or short, and a null status
                    // fails the push.
                    if (request.pendingPacket != null) {
                        packetSize = request.pendingPacket.fields.length > 3
                                ? DeviceCharsets.parseInteger(request.pendingPacket.fields[3]) : null;
                        status = request.pendingPacket.fields.length > 4
                                ? DeviceCharsets.parseInteger(request.pendingPacket.fields[4]) : null;
                    }
                    Log.v(TAG, new StringBuilder().append("requirePushWatchFace: SETNEW,1,: onDone: packetSize=")
                            .append(packetSize)
                            .append(", status=")
                            .append(status)
                            .toString());
                    if (status == null) {
                        Log.w(TAG, "requirePushWatchFace: SETNEW,1,: onDone: invalid response");
                        notifyPushError(task, new Exception("invalid response from device"));
                        return;
                    } else if (status == 1) {
                        // A missing or non-positive size becomes 128 through the assignment inside
                        // the log call, so that log line must keep it. Sizes above 1 MiB become 32
                        // KiB.
                        if (packetSize == null || packetSize <= 0) {
                            Log.i(TAG, new StringBuilder().append("requirePushWatchFace: SETNEW,1,: onDone: packetSize ").append(packetSize).append(" ==> ")
                                    .append(packetSize = 128)
                                    .toString());
                        }
                        else if (packetSize > 1048576/*1024*1024*/) {
                            int newSize = 32*1024;
                            Log.i(TAG, new StringBuilder().append("requirePushWatchFace: SETNEW,1,: onDone: packetSize ").append(packetSize).append(" ==> ")
                                    .append(newSize)
                                    .toString());
                            packetSize = newSize;
                        }
                        // Chunk count rounded up: a 1000-byte file in 128-byte chunks gives (1000
                        // + 127) / 128 = 8.
                        int packetTotal = (int)((task.fileSize + packetSize-1)/packetSize);
                        WatchFaceUploader.this.pushChunk(task, packetSize, packetTotal, 0);
                    }
                    else {
                        Log.d(TAG, "requirePushWatchFace: SETNEW,1,: onDone: response failure");
                        notifyPushError(task, new Exception("response failure from device"));
                        return;
                    }
                }

                @Override
                public void onFailure(CommandSender sender, Command info, Throwable error) {
                    Log.w(TAG, new StringBuilder().append("requirePushWatchFace: SETNEW,1,: onFailure: ").append(DeviceCharsets.describe(error)).toString());
                    notifyPushError(task, error);
                }
            });
            btConnection.execute(btRequest);
        }

        /**
         * Sends chunk i + 1 of packetTotal, where i counts chunks already accepted, and stops
         * quietly once the task is no longer active. Progress is reported before each chunk, so i
         * = 4 of 8 gives 50. When i reaches packetTotal, 100 is reported and the push succeeds.
         */
        private void pushChunk(final UploadTask task, final int byteCounts, final int packetTotal, final int i) {
            if (!isActive(task)) {
                return;
            }
            int progress = i*100/packetTotal;
            notifyProgress(task, progress);
            if (i == packetTotal) {
                notifySuccess(task);
                return;
            }
            final int packetCurrent = i + 1;
            // One buffer of the chunk size is allocated per task and reused for later chunks.
            if (task.buffer == null) {
                task.buffer = ByteBuffer.allocate(byteCounts);
            }
            // Chunk offset in the file: chunk 8 of the 1000-byte example starts at 7 * 128 = 896
            // and expects min(128, 104) = 104 bytes.
            int byteStart = (packetCurrent - 1)*byteCounts;
            final int expectByteReadCount = (int)Math.min((long)byteCounts, task.fileSize - byteStart);
            try {
                task.channel.position(byteStart);
                int n = task.channel.read(task.buffer);
                // A read of zero bytes or end of file fails the push.
                if (n <= 0) {
                    Log.w(TAG, new StringBuilder().append("FileChannel.read return n=").append(n).toString());
                    notifyPushError(task, new IOException("read transmit file return " + n));
                    return;
                }
                else {
                    ((Buffer) task.buffer).flip();
                    // After flip, the chunk runs from the buffer's position for its remaining
                    // bytes within the backing array. A short read is only logged, and the bytes
                    // actually read are sent.
                    byte[] blockContent = task.buffer.array();
                    byteStart = task.buffer.position();
                    n = task.buffer.remaining();
                    if (n != expectByteReadCount) {
                        Log.w(TAG, new StringBuilder().append("doPushWatchFace: read ").append(n).append(" bytes from file != expect ")
                                .append(expectByteReadCount).append(" bytes").toString());
                    }
                    // The checksum covers exactly the bytes being sent and goes out as the last
                    // text field.
                    Checksum checksum = new Checksum();
                    checksum.update(blockContent, byteStart, n);
                    int crc32 = checksum.value();
                    int readBytes = n;
                    // Text fields are total, current index, byte count and checksum, followed by a
                    // comma and the raw bytes.
                    BtRequest btRequest = btConnection.createRequest(
                            new StringBuilder().append("SETNEW,2,").append(packetTotal)
                                    .append(",").append(packetCurrent)
                                    .append(",").append(readBytes)
                                    .append(",").append(crc32).toString(),
                            blockContent, byteStart, readBytes);
                    btRequest.setMainDelivery(false);
                    btRequest.setCallback(new BtRequest.Callback2() {
                        @Override
                        public void onDone(BtConnection connection, BtRequest request, List<Packet> result) {
                            Log.v(TAG, "doPushWatchFace: SETNEW,2,: onDone");
                            if (request.pendingPacket == null) {
                                Log.w(TAG, "doPushWatchFace: SETNEW,2,: onDone: no response data");
                                notifyPushError(task, new Exception("Device invalid response"));
                                return;
                            } else {
                                // Fields 3, 4 and 5 of the reply are total, index and status. They
                                // default to 0 when absent, so a short reply fails the total
                                // check.
                                Integer packetSum = 0;
                                Integer packetIdx = 0;
                                Integer status = 0;
                                if (request.pendingPacket.fields.length > 3) {
                                    packetSum = DeviceCharsets.parseInteger(request.pendingPacket.fields[3]);
                                }
                                if (request.pendingPacket.fields.length > 4) {
                                    packetIdx = DeviceCharsets.parseInteger(request.pendingPacket.fields[4]);
                                }
                                if (request.pendingPacket.fields.length > 5) {
                                    status = DeviceCharsets.parseInteger(request.pendingPacket.fields[5]);
                                }
                                Log.i(TAG, "doPushWatchFace: " + packetIdx + "/" + packetSum + " status=" + status);
                                if (packetSum == null || packetIdx == null || status == null) {
                                    Log.w(TAG, new StringBuilder().append("doPushWatchFace: SETNEW,2,: onDone: packetSum=")
                                            .append(packetSum).append(", packetIdx=").append(packetIdx)
                                            .append(", status=").append(status).toString());
                                    notifyPushError(task, new Exception("Device invalid response"));
                                    return;
                                } else {
                                    // A different total fails the push; a different index is only
                                    // logged.
                                    if (packetSum != packetTotal) {
                                        Log.w(TAG, new StringBuilder().append("doPushWatchFace: response packetSum=")
                                                .append(packetSum).append(" != require packetTotal=")
                                                .append(packetTotal).toString());
                                        notifyPushError(task, new Exception("Device invalid response"));
                                        return;
                                    }
                                    if (packetIdx != packetCurrent) {
                                        Log.w(TAG, new StringBuilder().append("doPushWatchFace: response packetIdx=")
                                                .append(packetIdx).append(" != require packetCurrent=")
                                                .append(packetCurrent).toString());
                                    }
                                    if (status != 1) {
                                        Log.w(TAG, new StringBuilder().append("doPushWatchFace: ").append(packetCurrent).append("/").append(packetTotal)
                                                .append(" fail (status=").append(status).append(")").toString());
                                        notifyPushError(task, new Exception("Device response with " + status));
                                        return;
                                    } else {
                                        // Continues from the index and total the device
                                        // acknowledged, so the device's packetIdx decides which
                                        // chunk goes next.
                                        pushChunk(task, byteCounts, packetSum, packetIdx);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(CommandSender sender, Command request, Throwable error) {
                            Log.w(TAG, new StringBuilder().append("doPushWatchFace: SETNEW,2,: onFailure: ").append(DeviceCharsets.describe(error)).toString());
                            notifyPushError(task, error);
                        }
                    });
                    btConnection.execute(btRequest);
                }
            } catch (Throwable t) {
                Log.w(TAG, new StringBuilder().append("doPushWatchFace: read transmit file: ").append(t).toString(), t);
                notifyPushError(task, new IOException("read transmit file", t));
            }
        }

        @Override
        public void beginTransfer(PushTask task) {

        }
        /**
         * The bitmaps are unused. The file already in tempFile is sent, with its size taken from
         * header.totalLength rather than from the file.
         */
        @Override
        public void pushDialWithBackground(PushTask task, Bitmap dialBackground, Bitmap placeholder) {
            try {
                UploadTask uploadTask = (UploadTask) task;
                // The channel is closed by UploadTask.deleteTempFile.
                uploadTask.channel = new FileInputStream(task.tempFile).getChannel();
                uploadTask.fileSize = uploadTask.header.totalLength;
                requirePushWatchFace(uploadTask);
            } catch (Throwable t) {
                Log.w(TAG, new StringBuilder().append("platformPushFace: ").append(DeviceCharsets.describe(t)).toString());
                notifyPushError(task, t);
            }
        }

        @Override
        public void pushDialFromBitmap(PushTask task, Integer key, Bitmap placeholder) {
            // Pushing from a bitmap alone is rejected with an error to the listener.
            notifyPushError(task, new UnsupportedOperationException("unsupported push background"));
        }

        @Override
        public void releaseResources(PushTask task) {

        }

        /**
         * Per-push state: pushDialWithBackground opens channel and sets fileSize from the header,
         * and the first pushChunk allocates buffer.
         */
        public static class UploadTask extends PushTask {
            public FileChannel channel;
            private long fileSize;
            private ByteBuffer buffer;

            private UploadTask(WatchFaceUploader owner,
                               boolean transmitFileIsFile, boolean isFileInfo, PushListener listener, boolean auth) {
                super(owner, transmitFileIsFile, isFileInfo, listener, auth);
            }

            @Override
            public void deleteTempFile() {
                // Closes the channel before the base class deletes the file.
                IoUtil.closeQuietly((Closeable) channel);
                super.deleteTempFile();
            }
        }
    }


    /**
     * One instance per request, so finishRequest can cancel exactly that request's timeout.
     */
    public class TimeoutRunnable implements Runnable {
        private final BtRequest request;
        private TimeoutRunnable(BtRequest info) {
            this.request = info;
        }
        @Override
        public void run() {
            onTimeout(request);
        }
    }

}
