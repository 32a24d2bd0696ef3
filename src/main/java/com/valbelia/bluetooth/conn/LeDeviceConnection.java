/*
 * Runs one Bluetooth LE link: connecting with optional bonding first, finding the write and notify
 * characteristics, an optional key-exchange handshake that turns on frame encryption, and a
 * priority queue that sends one command at a time and matches replies to it. State changes happen
 * on the work handler; Bluetooth and broadcast callbacks hop there through postToWork, while GATT
 * requests are built on the main-looper callbackHandler. A command flows from enqueueCommand to
 * sendCommand, which splits it into packets and chunks; each confirmed write in onNotifyReceived
 * releases the next, and notifications pass through parsePackets to handleResponse. A per-command
 * timer, restarted on every sign of progress, drives timeouts and retries through failCommand.
 */
package com.valbelia.bluetooth.conn;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import ble.request.BaseConnection;
import vendor.ble.gatt.manager.BaseRequest;
import ble.request.DeviceRequest;
import vendor.ble.gatt.manager.DisconnectRequest;
import vendor.ble.gatt.manager.MtuRequest;
import vendor.ble.gatt.manager.WriteRequest;
import ble.event.DataReceivedListener;
import vendor.ble.gatt.manager.callback.DataSentListener;
import ble.event.DeviceLostListener;
import vendor.ble.gatt.manager.callback.MtuListener;
import vendor.ble.gatt.manager.callback.RequestStartListener;
import ble.event.RssiListener;
import ble.event.TimeoutListener;
import ble.callback.DeviceCallback;
import ble.callback.GattCallback;
import ble.sdk.core.Command;
import ble.response.CommandSender;
import vendor.ble.protocol.GattUuids;
import vendor.ble.protocol.cipher.FrameCipher;
import app.watchface.push.PushHandle;
import app.watchface.push.PushListener;

import com.obvelio.android.ble.data.DataPacket;
import com.valbelia.bluetooth.CallbackHandler;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.callback.ClockDialPushCallback;
import com.valbelia.bluetooth.callback.PushFlashDataCallback;
import com.valbelia.bluetooth.pkt.FunDo;
import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.utils.BondUtils;
import com.valbelia.bluetooth.utils.HexUtil;
import com.valbelia.bluetooth.utils.Log;
import com.valbelia.bluetooth.utils.Utils;
import com.valbelia.bluetooth.utils.bytes.ByteWriter;

import async.executor.BackgroundExecutor;
import support.task.cancel.CancelException;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Implements CommandSender so pushers and callers can hand commands in through submitCommand and
 * postCommand. The queue, timer and parser state below are read and written from tasks on the work
 * handler; most public entry points that change it go through postToWork or postToCallback rather
 * than touching it directly.
 */
public class LeDeviceConnection extends BaseConnection implements CommandSender {
    private static final String LE_TAG = "LE";
    private static final String LOG_TAG = "d";

    /**
     * Size passed to newMtuRequest in initialize, written there as the literal 514. The mtu used
     * for chunking comes instead from compat info or requestMtu, because onMtuChanged only logs
     * the negotiated value.
     */
    public static final int MTU_REQUEST_SIZE = 514;
    public static final int MIN_PAYLOAD = 176;
    /**
     * Packet size that getPayloadSize returns until a code-21 compat reply sets payloadOverride;
     * handleCompatInfo also uses 190 as the floor for that override.
     */
    public static final int DEFAULT_PAYLOAD = 190;
    public static final int MAX_MTU_VALUE = 65535;

    /**
     * Codes posted to ConnectionCallback.onStatus while connecting: -1 when bonding is started
     * because the device is not bonded yet, -2 on a pairing request, -3 when the bond completes
     * and the GATT connect begins, -4 when bonding falls back to BOND_NONE and the link is torn
     * down.
     */
    public static final int ERR_PAIRING_NEEDED = -1;
    public static final int ERR_PAIRING_REJECTED = -2;
    public static final int ERR_BOND_COMPLETED = -3;
    public static final int ERR_BOND_LOST = -4;

    public static final int DEFAULT_MTU;
    /**
     * Gives each enqueued command a strictly increasing timestamp, so the queue comparator keeps
     * first-in first-out order among commands of equal getState value; being static, it is shared
     * by every connection in the process.
     */
    private static final AtomicLong SEQUENCE_COUNTER;

    static {
        // ATT MTU minus the 3-byte ATT header; one device model starts from a smaller MTU
        int attMtu;
        if ("Redmi Note 3".equals(Build.MODEL) && Build.VERSION.SDK_INT == 21) {
            attMtu = 19;
        } else {
            attMtu = 23;
        }
        // For example 23 gives 20 payload bytes per write and 19 gives 16. This is also the floor
        // requestMtu enforces and the value resetState restores.
        DEFAULT_MTU = attMtu - 3;
        SEQUENCE_COUNTER = new AtomicLong();
    }

    private final BluetoothLeDevice device;

    /**
     * Set by checkServices once discovery finds a matching service, cleared by handleDisconnecting
     * and onDisconnected. isWriteReady reports whether it is set, so writes fail with
     * "disconnected" while it is null.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * Non-null once a supported service was found; sendCommand reports "not connected yet" while
     * it is null. Unlike the characteristics it is not cleared on disconnect.
     */
    private BluetoothGattService requiredService;

    /**
     * The frame cipher, set only by setHandshakeSuccess; while it is non-null onDataReceived
     * decrypts every notification and writePacket encrypts every packet.
     */
    private FrameCipher cipher;
    /**
     * The key exchange in progress; while non-null, every incoming notification goes to
     * notifyDataHandshake instead of normal parsing, and every completed write is offered to it
     * through acceptChunk.
     */
    private Handshake handshake;
    /**
     * The command being written or awaiting replies. dispatchNext only polls when it is null, and
     * finishCommand replaces it directly, so a single command is in flight at a time.
     */
    private PacketRequest currentCommand;
    /**
     * The chunk whose write confirmation is awaited; onNotifyReceived compares the written bytes
     * with its cipherBytes before releasing the next chunk.
     */
    private WriteChunk pendingChunk;

    /**
     * Pending task from disconnectDelayed. Clearing or replacing it cancels that task, because
     * DisconnectTask only acts while it is still the value stored here.
     */
    private DisconnectTask connectCallback;

    /**
     * Non-null while bondReceiver is registered with the context; registerBondReceiver and
     * unregisterBondReceiver both check it, so repeated calls do nothing.
     */
    private BroadcastReceiver registeredReceiver;

    private final ConnectionCallback callback;

    /**
     * Built on the main looper; GATT requests are built here, and notifications for isWorkDelivery
     * requests and ConnectionCallback events are posted here.
     */
    private final Handler callbackHandler;
    /**
     * Supplied by the caller; all connection state changes run on this handler, and command timers
     * are posted to it.
     */
    private final Handler workHandler;

    /**
     * Enables the single GATT status 133 retry in handleConnectFailure.
     */
    private final boolean autoReconnect;
    /**
     * Limits that retry to one per connect; connectInternal clears it before each fresh GATT
     * connect.
     */
    private boolean legacyRetried;
    /**
     * Mode of the last connect attempt, kept so the 133 retry can try the opposite mode.
     */
    private boolean useLegacyGatt;
    /**
     * Set after the bonding-required callback; pollNextCommand takes nothing and failCommand stops
     * early while it is true.
     */
    private boolean paused;
    /**
     * Starts true, so a fresh connection counts as disconnected. connect flips it to false and
     * disconnect2 back to true with compare-and-set, which turns repeated calls into no-ops, and
     * GATT callbacks arriving while it is true are dropped.
     */
    private final AtomicBoolean disconnectRequested = new AtomicBoolean(true);

    /**
     * Push helpers created lazily by the start*Push methods; volatile for their double-checked
     * creation. The flash pusher is also told of each started command, may intercept unsolicited
     * packets and is stopped on disconnect.
     */
    private volatile FlashDataPusher flashDataPusher;
    private volatile ClockDialManager clockDialPusher;
    private volatile CustomClockDialPusher imagePusher;

    /**
     * The listeners below only forward to the work handler. The MTU result is logged by
     * onMtuChanged and does not change the mtu field.
     */
    private final MtuListener mtuListener = new MtuListener() {
        @Override
        public void onMtuChanged(final BluetoothDevice device, final int mtu) {
            LeDeviceConnection.this.postToWork(new Runnable() {
                @Override
                public void run() {
                    LeDeviceConnection.this.onMtuChanged(device, mtu);
                }
            });
        }
    };
    /**
     * Receives every notification from the characteristic registered in initialize and passes
     * data.value to onDataReceived on the work handler.
     */
    private final DataReceivedListener dataListener = new DataReceivedListener() {
        @Override
        public void onDataReceived(final BluetoothDevice device, final DataPacket data) {
            LeDeviceConnection.this.postToWork(new Runnable() {
                @Override
                public void run() {
                    LeDeviceConnection.this.onDataReceived(device, data.value);
                }
            });
        }
    };
    /**
     * Runs when a chunk write request starts; restarting the current command's timer here means
     * time the write spent queued does not count against the command.
     */
    private final RequestStartListener writeStartListener = new RequestStartListener() {
        @Override
        public void onRequestStarted(BluetoothDevice device) {
            LeDeviceConnection.this.postToWork(new Runnable() {
                @Override
                public void run() {
                    LeDeviceConnection.this.requeueCommand(LeDeviceConnection.this.currentCommand);
                }
            });
        }
    };
    /**
     * Runs after a chunk write completes, handing the written bytes to onNotifyReceived, which
     * uses them to spot an outgoing handshake request and to release the next chunk.
     */
    private final DataSentListener writeSentListener = new DataSentListener() {
        @Override
        public void onDataSent(final BluetoothDevice device, final DataPacket data) {
            LeDeviceConnection.this.postToWork(new Runnable() {
                @Override
                public void run() {
                    LeDeviceConnection.this.onNotifyReceived(device, data.value);
                }
            });
        }
    };
    /**
     * A write failure with a status, and below a write timeout reported as status -4; both fail
     * the current command with an IOException through onWriteFailed, and failCommand retries such
     * errors after 500 ms while attempts remain.
     */
    private final RssiListener writeFailListener = new RssiListener() {
        @Override
        public void onRssiChanged(final BluetoothDevice device, final int status) {
            LeDeviceConnection.this.postToWork(new Runnable() {
                @Override
                public void run() {
                    LeDeviceConnection.this.onWriteFailed(device, status);
                }
            });
        }
    };
    private final TimeoutListener writeInvalidListener = new TimeoutListener() {
        @Override
        public void onTimeout() {
            LeDeviceConnection.this.postToWork(new Runnable() {
                @Override
                public void run() {
                    LeDeviceConnection.this.onWriteFailed(LeDeviceConnection.this.getDevice2(), -4);
                }
            });
        }
    };

    /**
     * Starts DISCONNECTED. mtu starts at DEFAULT_MTU and changes only through compat info,
     * requestMtu or resetState; payloadOverride stays null until a code-21 compat reply.
     */
    private ConnectionState2 connectionState = ConnectionState2.DISCONNECTED;
    private int mtu = DEFAULT_MTU;
    private Integer payloadOverride = null;

    /**
     * NONE until an outgoing handshake request is seen, HANDSHAKING while it runs, then
     * UNSUPPORTED, SUCCESS or FAILURE. isEncryptionActive treats those last three as settled, and
     * dispatchPacket drops unsolicited packets until then.
     */
    private HandshakeState handshakeState = HandshakeState.NONE;

    /**
     * Orders by getState value, larger first, then by timestamp, smaller first. For example, a
     * value-1 request with timestamp 8 comes before a value-0 request with timestamp 7, and two
     * value-0 requests with timestamps 8 and 9 keep that order.
     */
    private final Queue<PacketRequest> commandQueue = new PriorityQueue<>(8, new Comparator<PacketRequest>() {
        @Override
        public int compare(PacketRequest lhs, PacketRequest rhs) {
            int priority = rhs.getState() - lhs.getState();
            if(priority != 0) return priority;
            if(lhs.getTimestamp() > rhs.getTimestamp()) return 1;
            if(lhs.getTimestamp() == rhs.getTimestamp()) return 0;
            return -1;
        }
    });
    /**
     * Protocol packets of the current command still to be written; drained one per completed
     * packet in onNotifyReceived and cleared on disconnect.
     */
    private final Queue<Packet> packetQueue = new LinkedList<>();
    /**
     * MTU-sized pieces of the packet being written; drained one per confirmed write, so a packet's
     * chunks always go out before the next packet starts.
     */
    private final Queue<WriteChunk> chunkQueue = new LinkedList<>();
    /**
     * Stateful reassembly parser shared by normal receive and the timer path in
     * handleNotifyBuffer; resetState clears it when the connected callback arrives.
     */
    private final FunDo.Command.PacketParser packetParser = new FunDo.Command.PacketParser();

    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        }
    };

    /**
     * Registered only when the device must pair before the GATT connect. It ignores intents for
     * other devices and, on the work handler, acts only while still CONNECTING. Bond states 10, 11
     * and 12 are the values bondStateName labels NONE, BONDING and BONDED.
     */
    private BroadcastReceiver bondReceiver = new BroadcastReceiver() {
        private String bondStateName(int state) {
            switch (state) {
                case 10:
                    return "BOND_NONE";
                case 11:
                    return "BOND_BONDING";
                case 12:
                    return "BOND_BONDED";
                default:
                    return "BOND_unknown";
            }
        }

        private String pairingVariantName(int variant) {
            switch (variant) {
                case 0:
                    return "VARIANT_PIN";
                case 1:
                    return "VARIANT_PASSKEY";
                case 2:
                    return "VARIANT_PASSKEY_CONFIRMATION";
                case 3:
                    return "VARIANT_CONSENT";
                case 4:
                    return "VARIANT_DISPLAY_PASSKEY";
                case 5:
                    return "VARIANT_DISPLAY_PIN";
                case 6:
                    return "VARIANT_OOB_CONSENT";
                case 7:
                    return "VARIANT_PIN_16_DIGITS";
                default:
                    return "VARIANT_unknown";
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // A pairing request is only reported to the callback as ERR_PAIRING_REJECTED; it is
            // not answered here, and the connect attempt keeps waiting for a bond state change.
            if (!action.equals("android.bluetooth.device.action.PAIRING_REQUEST")) {
                if (action.equals("android.bluetooth.device.action.BOND_STATE_CHANGED")) {
                    BluetoothDevice extraDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    int previousState = intent.getIntExtra("android.bluetooth.device.extra.PREVIOUS_BOND_STATE", -1);
                    final int bondState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", -1);
                    if (!LeDeviceConnection.this.device.getDevice().equals(extraDevice)) {
                        return;
                    }
                    Log.d(LOG_TAG, "BOND_STATE: " + extraDevice + " [" + previousState + "]" + bondStateName(previousState) + " -> [" + bondState + "]" + bondStateName(bondState));
                    LeDeviceConnection.this.postToWork(new Runnable() {
                        @Override
                        public void run() {
                            if (LeDeviceConnection.this.connectionState != ConnectionState2.CONNECTING) {
                                return;
                            }
                            // BONDING (11) is ignored. BONDED moves on to the GATT connect that
                            // connectInternal held back, and NONE reports the lost bond and
                            // disconnects.
                            if (bondState != 10) {
                                if (bondState == 12) {
                                    LeDeviceConnection.this.notifyCallbackStatus(ERR_BOND_COMPLETED);
                                    LeDeviceConnection.this.connectGattDefault();
                                }
                            } else {
                                LeDeviceConnection.this.notifyCallbackStatus(ERR_BOND_LOST);
                                LeDeviceConnection.this.internalDisconnect();
                            }
                        }
                    });
                }
            } else {
                BluetoothDevice extraDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                int variant = intent.getIntExtra("android.bluetooth.device.extra.PAIRING_VARIANT", 0);
                if (!LeDeviceConnection.this.device.getDevice().equals(extraDevice)) {
                    return;
                }
                Log.d(LOG_TAG, "PAIRING_REQUEST: " + extraDevice + " variant=[" + variant + "]" + pairingVariantName(variant));
                LeDeviceConnection.this.postToWork(new Runnable() {
                    @Override
                    public void run() {
                        if (LeDeviceConnection.this.connectionState != ConnectionState2.CONNECTING) {
                            return;
                        }
                        LeDeviceConnection.this.notifyCallbackStatus(ERR_PAIRING_REJECTED);
                    }
                });
            }
        }
    };

    /**
     * Connection events, called on the main looper except onMtuStatus, which notifyMtuSet calls on
     * the work thread. notifyState maps DISCONNECTED to onStatusDetail with reason and status,
     * CONNECTING to onDisconnectStatus, CONNECTED to onWriteStatus and DISCONNECTING to
     * onReadStatus. onStatus gets the ERR_ codes, onPacket unsolicited packets and onData raw
     * bytes outside any frame.
     */
    public static interface ConnectionCallback {

        void onStatus(LeDeviceConnection connection, int errorCode);

        void onStatusDetail(LeDeviceConnection connection, int errorCode2, int errorCode3);

        void onPacket(LeDeviceConnection connection, Packet packet);

        void onData(LeDeviceConnection connection, byte[] data);

        void onDisconnectStatus(LeDeviceConnection connection, int errorCode);

        void onWriteStatus(LeDeviceConnection connection, int errorCode);

        void onReadStatus(LeDeviceConnection connection, int errorCode);

        void onMtuStatus(LeDeviceConnection connection, int mtu);
    }

    /**
     * Encrypts the whole packet when a cipher exists and the handshake has settled, splits the
     * result into chunks of getPayloadMaxLength bytes and writes the first; later chunks go out
     * one per confirmed write in onNotifyReceived. If encryption throws, the plain bytes are sent
     * instead. Example: with no cipher and an mtu of 20, a 45-byte packet becomes chunks of 20, 20
     * and 5.
     */
    private void writePacket(Packet command) throws Throwable {
        byte[] data = command.getData();
        byte[] encData = null;
        if (this.cipher == null || !isEncryptionActive()) {
        } else {
            try {
                encData = this.cipher.encrypt(data, 0, data.length);
            } catch (Exception e) {
                Log.v(LOG_TAG, getDevice2() + " send: Cipher.encrypt: " + Utils.describe(e), e);
            }
        }
        // Chunk boundaries follow the ciphertext length, which can exceed the plaintext; plaintext
        // slices past its end become empty and serve only for logging.
        int payloadSize = getPayloadMaxLength();
        int totalSize = encData == null ? data.length : encData.length;
        if (totalSize > payloadSize) {
            int i = 0;
            while (i < totalSize) {
                byte[] plainBytes;
                if (i >= data.length) {
                    plainBytes = new byte[0];
                } else {
                    plainBytes = new byte[Math.min(payloadSize, data.length - i)];
                    System.arraycopy(data, i, plainBytes, 0, plainBytes.length);
                }
                byte[] cipherBytes = encData == null ? plainBytes : new byte[Math.min(payloadSize, encData.length - i)];
                if (encData != null) {
                    System.arraycopy(encData, i, cipherBytes, 0, cipherBytes.length);
                }
                this.chunkQueue.offer(new WriteChunk(plainBytes, cipherBytes));
                i += payloadSize;
            }
        } else {
            this.chunkQueue.offer(new WriteChunk(data, encData == null ? data : encData));
        }
        WriteChunk chunk = this.chunkQueue.poll();
        this.pendingChunk = chunk;
        if (chunk != null) {
            writeChunk(chunk);
        }
    }

    /**
     * cipherBytes is what gets written and later compared with the confirmed write; plainBytes is
     * kept for logging, and when both fields hold the same array writeChunk logs the chunk as
     * unencrypted.
     */
    public static class WriteChunk {
        public byte[] plainBytes;
        public byte[] cipherBytes;

        public WriteChunk(byte[] plainBytes, byte[] cipherBytes) {
            this.plainBytes = plainBytes;
            this.cipherBytes = cipherBytes;
        }
    }

    /**
     * Tracks one key exchange. The outgoing request's payload supplies a 16-byte session key and a
     * 16-byte token; the device's reply carries a 16-byte key part, a cipher type byte and the
     * token encrypted under the combined key. acceptChunk collects the request, decryptFrame
     * reassembles the reply, and checkHandshakeResponse builds the final cipher and checks the
     * token.
     */
    public static class Handshake {
        private byte[] sessionKey;
        private byte[] expectedToken;
        private FrameCipher cipherInstance;
        private FunDo.Command responsePacket;
        private final FunDo.Command requestPacket;
        private final byte[] requestBytes;

        /**
         * Returns null for any group other than 255; code 0 means the device declines encryption,
         * and any code other than 1 is a failure. For code 1 the payload needs at least 33 bytes:
         * 16 key-part bytes at offsets 0 to 15, the cipher type at 16 and the 16 token bytes at 17
         * to 32.
         */
        public HandshakeState checkHandshakeResponse(FunDo.Command response) {
            if (response.getGroup() != 255) {
                return null;
            }
            if (response.getCode() == 0) {
                Log.v(LOG_TAG, "Handshake: FF00 end: unsupported");
                return HandshakeState.UNSUPPORTED;
            } else if (response.getCode() != 1) {
                Log.e(LOG_TAG, "Handshake: FF00 end: invalid response");
                return HandshakeState.FAILURE;
            } else {
                byte[] data = response.getPayload();
                if (data.length < 33) {
                    Log.e(LOG_TAG, "Handshake: FF00 end: invalid response");
                    return HandshakeState.FAILURE;
                }
                byte[] keyPart1 = new byte[16];
                System.arraycopy(data, 0, keyPart1, 0, 16);
                byte[] sessionKey2 = this.sessionKey;
                // The new key is the session key XORed with the key part over their common length,
                // with any remaining bytes copied from the longer one; with the 16-byte session
                // key prepareKeys creates this is a plain 16-byte XOR and the copy is skipped.
                int keyPartSize = Math.min(sessionKey2.length, 16);
                int keyxySize = Math.max(sessionKey2.length, 16);
                byte[] keyxy = new byte[keyxySize];
                int i = 0;
                while (i < keyPartSize) {
                    keyxy[i] = (byte) (sessionKey2[i] ^ keyPart1[i]);
                    i++;
                }
                if (keyxySize > keyPartSize) {
                    System.arraycopy(sessionKey2.length == keyxySize ? sessionKey2 : keyPart1, keyPartSize, keyxy, keyPartSize, keyxySize - keyPartSize);
                }
                int type = data[16] & 255;
                // If creation throws, cipherInstance keeps whatever prepareKeys set, and the token
                // comparison below decides the result.
                try {
                    this.cipherInstance = FrameCipher.create(type, keyxy);
                } catch (Exception e) {
                    Log.v(LOG_TAG, new StringBuilder().append("Handshake: FF00 end: Cipher.newInstance(").append(data[16] & 255).append("): ").append(Utils.describe(e)).toString(), e);
                }
                byte[] tokenx = new byte[this.expectedToken.length];
                System.arraycopy(data, 17, tokenx, 0, tokenx.length);
                byte[] token = new byte[0];
                try {
                    if (this.cipherInstance != null) {
                        token = this.cipherInstance.decrypt(tokenx);
                    }
                } catch (Exception e2) {
                    Log.v(LOG_TAG, new StringBuilder().append("Handshake: FF00 end: Cipher.decrypt: ").append(Utils.describe(e2)).toString(), e2);
                }
                // Success needs the decrypted token to equal the one sent; a failed decrypt leaves
                // token empty, which never equals the 16-byte expected token, so it ends in
                // FAILURE.
                if (Arrays.equals(this.expectedToken, token)) {
                    Log.v(LOG_TAG, "Handshake: FF00 end: success");
                    return HandshakeState.SUCCESS;
                }
                Log.e(LOG_TAG, "Handshake: FF00 end: token error");
                return HandshakeState.FAILURE;
            }
        }

        /**
         * requestBytes is the first written chunk, kept so acceptChunk can tell it apart from
         * later chunks by identity, since onNotifyReceived passes that same array right after
         * construction.
         */
        public Handshake(FunDo.Command requestPacket, byte[] requestBytes) {
            this.requestPacket = requestPacket;
            this.requestBytes = requestBytes;
            Log.v(LOG_TAG, "Handshake: FF00...");
        }

        /**
         * Returns true while the request payload is still shorter than its expected length, so the
         * handshake waits for more chunks. Once complete, a payload under 32 bytes returns false
         * and onNotifyReceived drops the handshake; otherwise the first 16 bytes become the
         * session key, the next 16 the expected token, and a type-1 cipher over the session key is
         * made for decrypting reply frames.
         */
        private boolean prepareKeys() {
            if (this.requestPacket.getPayload().length < this.requestPacket.getExpectedLength()) {
                return true;
            }
            byte[] payload = this.requestPacket.getPayload();
            if (payload.length < 32) {
                return false;
            }
            this.sessionKey = new byte[16];
            this.expectedToken = new byte[16];
            System.arraycopy(payload, 0, this.sessionKey, 0, this.sessionKey.length);
            System.arraycopy(payload, 16, this.expectedToken, 0, this.expectedToken.length);
            try {
                this.cipherInstance = FrameCipher.create(1, this.sessionKey);
            } catch (Exception e) {
                Log.v(LOG_TAG, new StringBuilder().append("Handshake: FF00 send: Cipher.newInstance(1): ").append(Utils.describe(e)).toString(), e);
            }
            return true;
        }

        /**
         * The first chunk is already inside the parsed request, so only later chunks are appended
         * to its payload before completeness is checked again.
         */
        private boolean acceptChunk(byte[] chunk) {
            if (chunk == this.requestBytes) {
                return prepareKeys();
            }
            this.requestPacket.addPayload(chunk);
            return prepareKeys();
        }

        /**
         * Returns one of four things: the input array when the frame is not part of the reply, so
         * the caller parses it as normal data; Boolean.TRUE while the reply is incomplete; the
         * complete reply command; or Boolean.FALSE when decrypting a continuation frame fails. The
         * first reply frame is tried decrypted, then as sent, and only a frame starting with the
         * byte -70 that matches the request is accepted.
         */
        private Object decryptFrame(byte[] data) {
            Object result = data;
            FrameCipher cipherInstance = this.cipherInstance;
            if (cipherInstance == null) {
                return data;
            }
            byte[] plain = null;
            try {
                plain = cipherInstance.decrypt(data);
            } catch (Throwable e) {
                // Before a reply has started, a decrypt failure is not fatal: the frame may be
                // unencrypted, so it falls through to the check on the raw bytes.
                if (this.responsePacket != null) {
                    Log.w(LOG_TAG, new StringBuilder().append("Handshake: FF00 recv: Cipher.decrypt: ").append(Utils.describe(e)).toString(), e);
                    return Boolean.FALSE;
                }
            }
            FunDo.Command responsePacket = this.responsePacket;
            if (responsePacket == null) {
                if (plain == null || plain[0] != -70) {
                    if (data[0] != -70) {
                        return data;
                    }
                    plain = data;
                }
                try {
                    // A parse failure or a command that does not match the request leaves result
                    // as the original array, so the frame is handled as ordinary data.
                    FunDo.Command parsed = (FunDo.HandshakeCommand) FunDo.Command.FunDoPacketBuilder.parse(plain);
                    if (this.requestPacket.matches(parsed)) {
                        this.responsePacket = parsed;
                        if (parsed.getPayload().length >= this.responsePacket.getExpectedLength()) {
                            return this.responsePacket;
                        }
                        result = Boolean.TRUE;
                    }
                } catch (Throwable ignored) {
                }
                return result;
            }
            responsePacket.addPayload(plain);
            if (this.responsePacket.getPayload().length >= this.responsePacket.getExpectedLength()) {
                return this.responsePacket;
            }
            return Boolean.TRUE;
        }
    }

    /**
     * Link lifecycle as reported through notifyState; CONNECTED is set only after the handshake
     * settles or is skipped, not when GATT connects.
     */
    public static enum ConnectionState2 {
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
        DISCONNECTED;
    }

    public static enum HandshakeState {
        NONE,
        HANDSHAKING,
        UNSUPPORTED,
        SUCCESS,
        FAILURE
    }

    /**
     * The per-command timer action, stored on the request by enqueueCommand. scheduleCommand posts
     * it, removeCommandCallbacks cancels it by identity, and when it fires handleNotifyBuffer
     * either flushes buffered replies or fails the command with a timeout.
     */
    public class CommandRunnable implements Runnable {
        private PacketRequest command;

        private CommandRunnable(PacketRequest command) {
            this.command = command;
        }

        @Override
        public void run() {
            handleNotifyBuffer(this.command);
        }
    }

    /**
     * Posted by disconnectDelayed. The identity check makes a task stale once connectCallback is
     * cleared or replaced, which is how connect, disconnect2 and internalDisconnect cancel it
     * without removing it from the handler.
     */
    public class DisconnectTask implements Runnable {
        private DisconnectTask() {
        }

        @Override
        public void run() {
            if (this != connectCallback) {
                return;
            }
            disconnect2();
        }
    }

    /**
     * Wires the inherited GATT and device callbacks to this object. Each callback hops to the work
     * handler, and most are dropped while disconnectRequested is set, so that late events from a
     * closed link do not change state.
     */
    public LeDeviceConnection(Context context, BluetoothLeDevice device, Handler work, ConnectionCallback callback, boolean autoReconnect) {
        super(context);
        this.device = device;
        this.callbackHandler = new CallbackHandler<>(Looper.getMainLooper(), this);
        this.workHandler = work;
        this.callback = callback;
        this.autoReconnect = autoReconnect;
        addGattCallback(new GattCallback() {
            // Receives a connect failure, logged as onDeviceFailedToConnect, with a reason and
            // GATT status; handleConnectFailure may retry once before treating it as a disconnect.
            @Override
            public void onRssiUpdate(final BluetoothDevice device2, final int failReason, final int gattStatus) {
                Log.i(LeDeviceConnection.LOG_TAG, device2 + " onDeviceFailedToConnect: reason=" + failReason + "(" + BackgroundExecutor.reasonName(failReason) + ") and status=" + gattStatus + "(" + BackgroundExecutor.statusName(gattStatus) + ")");
                LeDeviceConnection.this.postToWork(new Runnable() {
                    @Override
                    public void run() {
                        LeDeviceConnection.this.handleConnectFailure(device2, failReason, gattStatus);
                    }
                });
            }

            // Logged as onDeviceConnecting; the work task it posts runs onDisconnectHook, whose
            // body is empty.
            @Override
            public void onConnected(final BluetoothDevice device2) {
                if (LeDeviceConnection.this.disconnectRequested.get()) {
                    Log.i(LeDeviceConnection.LOG_TAG, device2 + " onDeviceConnecting: disconnect() called");
                    return;
                }
                Log.i(LeDeviceConnection.LOG_TAG, device2 + " onDeviceConnecting");
                LeDeviceConnection.this.postToWork(new Runnable() {
                    @Override
                    public void run() {
                        LeDeviceConnection.this.onDisconnectHook(device2);
                    }
                });
            }

            // Logged as onDeviceDisconnected; onDisconnected fails every queued command and
            // reports DISCONNECTED.
            @Override
            public void onProgress(final BluetoothDevice device2, final int reason, final int status) {
                Log.i(LeDeviceConnection.LOG_TAG, device2 + " onDeviceDisconnected: reason=" + reason + "(" + BackgroundExecutor.reasonName(reason) + ") and status=" + status + "(" + BackgroundExecutor.statusName(status) + ")");
                LeDeviceConnection.this.postToWork(new Runnable() {
                    @Override
                    public void run() {
                        LeDeviceConnection.this.onDisconnected(device2, reason, status);
                    }
                });
            }

            // Logged as onDeviceDisconnecting; handleDisconnecting drops the characteristics so
            // new writes fail at once.
            @Override
            public void onBondFailed(final BluetoothDevice device2) {
                Log.i(LeDeviceConnection.LOG_TAG, device2 + " onDeviceDisconnecting");
                LeDeviceConnection.this.postToWork(new Runnable() {
                    @Override
                    public void run() {
                        LeDeviceConnection.this.handleDisconnecting(device2);
                    }
                });
            }

            // Logged as onDeviceConnected; resetState clears mtu, cipher, handshake and parser
            // state left from any earlier connection.
            @Override
            public void onDisconnected(final BluetoothDevice device2) {
                if (LeDeviceConnection.this.disconnectRequested.get()) {
                    Log.i(LeDeviceConnection.LOG_TAG, device2 + " onDeviceConnected: disconnect() called");
                    return;
                }
                Log.i(LeDeviceConnection.LOG_TAG, device2 + " onDeviceConnected");
                LeDeviceConnection.this.postToWork(new Runnable() {
                    @Override
                    public void run() {
                        LeDeviceConnection.this.resetState(device2);
                    }
                });
            }

            // Logged as onDeviceReady. The 500 ms delay lets connection parameter updates finish;
            // afterwards the state and the disconnect flag are checked again, since either may
            // have changed while waiting.
            @Override
            public void onBonded(final BluetoothDevice device2) {
                if (LeDeviceConnection.this.disconnectRequested.get()) {
                    Log.i(LeDeviceConnection.LOG_TAG, device2 + " onDeviceReady: disconnect() called");
                    return;
                }
                Log.d(LeDeviceConnection.LOG_TAG, device2 + " onDeviceReady: delay 500 for wait connection parameters updated finish");
                LeDeviceConnection.this.postDelayedWork(new Runnable() {
                    @Override
                    public void run() {
                        if (LeDeviceConnection.this.connectionState != ConnectionState2.CONNECTING && LeDeviceConnection.this.connectionState != ConnectionState2.CONNECTED) {
                            Log.i(LeDeviceConnection.LOG_TAG, String.valueOf(device2) + " onDeviceReady after delay 500: state=" + LeDeviceConnection.this.connectionState);
                        } else if (LeDeviceConnection.this.disconnectRequested.get()) {
                            Log.i(LeDeviceConnection.LOG_TAG, String.valueOf(device2) + " onDeviceReady after delay 500: disconnect() called");
                        } else {
                            LeDeviceConnection.this.finishConnect(device2);
                        }
                    }
                }, 500L);
            }
        });
        addDeviceCallback(new DeviceCallback() {
            // Logged as onBondingRequired: pauses the command queue until one of the two callbacks
            // below resumes it.
            @Override
            public void onConnecting(final BluetoothDevice device2) {
                if (LeDeviceConnection.this.disconnectRequested.get()) {
                    Log.i(LeDeviceConnection.LOG_TAG, device2 + " onBondingRequired: disconnect() called");
                    return;
                }
                Log.i(LeDeviceConnection.LOG_TAG, device2 + " onBondingRequired");
                LeDeviceConnection.this.postToWork(new Runnable() {
                    @Override
                    public void run() {
                        LeDeviceConnection.this.onPauseRequested(device2);
                    }
                });
            }

            // Logged as onBonded: resumes the command queue.
            @Override
            public void onDisconnecting(final BluetoothDevice device2) {
                if (LeDeviceConnection.this.disconnectRequested.get()) {
                    Log.i(LeDeviceConnection.LOG_TAG, device2 + " onBonded: disconnect() called");
                    return;
                }
                Log.i(LeDeviceConnection.LOG_TAG, device2 + " onBonded");
                LeDeviceConnection.this.postToWork(new Runnable() {
                    @Override
                    public void run() {
                        LeDeviceConnection.this.resumeCommandDevice(device2);
                    }
                });
            }

            // Logged as onBondingFailed: also resumes the queue, so commands are not left paused
            // after a failed bond.
            @Override
            public void onConnectFailed(final BluetoothDevice device2) {
                if (LeDeviceConnection.this.disconnectRequested.get()) {
                    Log.i(LeDeviceConnection.LOG_TAG, device2 + " onBondingFailed: disconnect() called");
                    return;
                }
                Log.i(LeDeviceConnection.LOG_TAG, device2 + " onBondingFailed");
                LeDeviceConnection.this.postToWork(new Runnable() {
                    @Override
                    public void run() {
                        LeDeviceConnection.this.onResumeRequested(device2);
                    }
                });
            }
        });
    }

    public static String getLogTag() {
        return LOG_TAG;
    }

    private boolean isWriteReady() {
        return this.writeCharacteristic != null;
    }

    /**
     * Starts the next queued command only when the inherited isLinkReady check passes and nothing
     * is in flight; called after each enqueue and on resume.
     */
    private void dispatchNext() {
        if (!isLinkReady()) {
            return;
        }
        if (this.currentCommand != null) {
            return;
        }
        pollNextCommand();
    }

    /**
     * Overwrites currentCommand with the queue head, so callers use it only once the previous
     * command ended. While paused nothing is taken and the queue waits for resumeCommand.
     */
    private void pollNextCommand() {
        if (this.paused) {
            return;
        }
        PacketRequest poll = this.commandQueue.poll();
        this.currentCommand = poll;
        if (poll == null) {
            return;
        }
        startCurrentCommand();
    }

    /**
     * Counts the attempt before sending, so failCommand's limit includes this try. Any exception
     * from sending, such as the "not connected yet" or "invalid send data" errors from
     * sendCommand, goes to failCommand instead of propagating.
     */
    private void startCurrentCommand() {
        try {
            this.currentCommand.incrementAttempts();
            forwardToFlashPusher(this.currentCommand);
            notifyCommandReady(this.currentCommand);
            sendCommand(this.currentCommand);
        } catch (Throwable e) {
            failCommand(this.currentCommand, e);
        }
    }

    /**
     * Only stops the current command's timer; writes already handed to Bluetooth continue. A
     * failure while paused marks the command ended without retry or notification, leaving
     * resumeCommand to start it again.
     */
    private void pauseCommand() {
        if (this.paused) {
            return;
        }
        Log.i(LOG_TAG, getDevice2() + " pause cmd exec");
        this.paused = true;
        PacketRequest current = this.currentCommand;
        if (current == null) {
            return;
        }
        removeCommandCallbacks(current);
    }

    /**
     * An ended current command, one that failed while paused, is started again; an unfinished one
     * just gets its timer back; with no current command the queue is polled.
     */
    private void resumeCommand() {
        if (!this.paused) {
            return;
        }
        Log.i(LOG_TAG, getDevice2() + " resume cmd exec");
        this.paused = false;
        PacketRequest current = this.currentCommand;
        if (current == null) {
            dispatchNext();
            return;
        }
        if (current.commandState == Command.CommandState.END) {
            startCurrentCommand();
        } else {
            scheduleCommand(current);
        }
    }

    /**
     * Repeated calls while CONNECTING or CONNECTED only repeat the state notification. Otherwise
     * the bond check runs on the main looper: a device that must pair first and is not bonded gets
     * ERR_PAIRING_NEEDED and createBond, and the GATT connect waits for bondReceiver to see
     * BONDED; in every other case the connect is posted at once with the 133 retry re-armed.
     */
    private void connectInternal() {
        if (this.connectionState == ConnectionState2.CONNECTING) {
            Log.i(LOG_TAG, new StringBuilder().append("connect ").append(this.device.getDevice()).append(" already in connecting").toString());
            notifyState(ConnectionState2.CONNECTING, 0);
            return;
        }
        if (this.connectionState == ConnectionState2.CONNECTED) {
            Log.i(LOG_TAG, new StringBuilder().append("connect ").append(this.device.getDevice()).append(" already connected").toString());
            notifyState(ConnectionState2.CONNECTED, 0);
            return;
        }
        Log.i(LOG_TAG, new StringBuilder().append("connect ").append(this.device.getDevice()).append(" connecting").toString());
        this.connectionState = ConnectionState2.CONNECTING;
        notifyState(ConnectionState2.CONNECTING, 0);
        postToMain(new Runnable() {
            @Override
            public void run() {
                int status;
                if (LeDeviceConnection.this.device.shouldPairBeforeConnectGatt()) {
                    LeDeviceConnection.this.registerBondReceiver();
                    if (LeDeviceConnection.this.device.getDevice().getBondState() != BluetoothDevice.BOND_BONDED) {
                        status = ERR_PAIRING_NEEDED;
                        LeDeviceConnection.this.notifyCallbackStatus(ERR_PAIRING_NEEDED);
                        BondUtils.createBond(LeDeviceConnection.this.device.getDevice());
                    } else {
                        status = 0;
                    }
                } else {
                    status = 0;
                }
                if (status == 0) {
                    LeDeviceConnection.this.postToWork(new Runnable() {
                        @Override
                        public void run() {
                            LeDeviceConnection.this.legacyRetried = false;
                            LeDeviceConnection.this.connectGattDefault();
                        }
                    });
                }
            }
        });
    }

    private void connectGattDefault() {
        connectLe(false);
    }

    /**
     * Clears any delayed disconnect and queues a disconnect request with a 3 s timeout. Done,
     * failure and timeout all end the same way: the first to run sets DISCONNECTED and notifies,
     * with status -6 if the handshake failed, and later ones find DISCONNECTED and do nothing.
     */
    private void internalDisconnect() {
        this.connectCallback = null;
        postToMain(new Runnable() {
            @Override
            public void run() {
                DisconnectRequest disconnectRequest = LeDeviceConnection.this.newDisconnectRequest();
                if (disconnectRequest.pendingCallback != null) {
                    throw new IllegalStateException("Request already started");
                }
                disconnectRequest.timeoutMillis = 3000L;
                disconnectRequest.doneListener = new DeviceLostListener() {
                    @Override
                    public void onDeviceLost(final BluetoothDevice device2) {
                        LeDeviceConnection.this.postToWork(new Runnable() {
                            @Override
                            public void run() {
                                Log.v(LeDeviceConnection.LOG_TAG, String.valueOf(device2) + " internalDisconnect: done");
                                if (LeDeviceConnection.this.connectionState != ConnectionState2.DISCONNECTED) {
                                    LeDeviceConnection.this.connectionState = ConnectionState2.DISCONNECTED;
                                    int status = 0;
                                    if (LeDeviceConnection.this.handshakeState == HandshakeState.FAILURE) {
                                        status = -6;
                                    }
                                    LeDeviceConnection.this.notifyState(ConnectionState2.DISCONNECTED, status);
                                }
                            }
                        });
                    }
                };
                disconnectRequest.failListener = new RssiListener() {
                    @Override
                    public void onRssiChanged(final BluetoothDevice device2, final int status) {
                        LeDeviceConnection.this.postToWork(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(LeDeviceConnection.LOG_TAG, String.valueOf(device2) + " internalDisconnect: fail status=" + status);
                                if (LeDeviceConnection.this.connectionState != ConnectionState2.DISCONNECTED) {
                                    LeDeviceConnection.this.connectionState = ConnectionState2.DISCONNECTED;
                                    int status2 = 0;
                                    if (LeDeviceConnection.this.handshakeState == HandshakeState.FAILURE) {
                                        status2 = -6;
                                    }
                                    LeDeviceConnection.this.notifyState(ConnectionState2.DISCONNECTED, status2);
                                }
                            }
                        });
                    }
                };
                disconnectRequest.timeoutListener = new TimeoutListener() {
                    @Override
                    public void onTimeout() {
                        LeDeviceConnection.this.postToWork(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(LeDeviceConnection.LOG_TAG, LeDeviceConnection.this.getDevice2() + " internalDisconnect: invalid");
                                if (LeDeviceConnection.this.connectionState != ConnectionState2.DISCONNECTED) {
                                    LeDeviceConnection.this.connectionState = ConnectionState2.DISCONNECTED;
                                    int status = 0;
                                    if (LeDeviceConnection.this.handshakeState == HandshakeState.FAILURE) {
                                        status = -6;
                                    }
                                    LeDeviceConnection.this.notifyState(ConnectionState2.DISCONNECTED, status);
                                }
                            }
                        });
                    }
                };
                disconnectRequest.queue.enqueue((BaseRequest) disconnectRequest);
            }
        });
    }

    /**
     * A second call while registered does nothing, so connecting again does not register the
     * receiver twice.
     */
    private synchronized void registerBondReceiver() {
        if (registeredReceiver != null) {
            return;
        }
        registeredReceiver = this.bondReceiver;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        getContext().registerReceiver(registeredReceiver, intentFilter);
    }

    private synchronized void unregisterBondReceiver() {
        if (registeredReceiver == null) {
            return;
        }
        getContext().unregisterReceiver(registeredReceiver);
        registeredReceiver = null;
    }

    /**
     * Sends the key-exchange request with 32 random bytes, which prepareKeys later reads back from
     * the written packet as session key and expected token. Replies are checked and ack is off.
     * The connection reaches CONNECTED from here only in onResponses, once the handshake settled
     * without failure, or in onError when recovery is chosen.
     */
    private void sendHandshake() {
        SecureRandom secureRandom = new SecureRandom();
        byte[] A = new byte[16];
        byte[] B = new byte[16];
        secureRandom.nextBytes(A);
        secureRandom.nextBytes(B);
        byte[] key = new byte[32];
        System.arraycopy(A, 0, key, 0, 16);
        System.arraycopy(B, 0, key, 16, 16);
        enqueueCommand(PacketRequest.builder(FunDo.HandshakeCommand.newBuilder().setCode(0).setPayload(key)).setPriority(Integer.valueOf(1)).setCheckResponses(Boolean.TRUE).setAckEnabled(Boolean.FALSE).setCallback(new PacketRequest.Callback2() {
            @Override
            public void onError(LeDeviceConnection connection, PacketRequest packetRequest, Throwable error) {
                // Any error ends the exchange as UNSUPPORTED. A timeout or a non-I/O error still
                // reports CONNECTED without encryption; an I/O error of "disconnected" or "not
                // connected yet" does nothing, leaving state reporting to the disconnect path; any
                // other I/O error disconnects.
                Boolean recover;
                String msg;
                if (error instanceof TimeoutException) {
                    recover = Boolean.TRUE;
                    msg = "timeout";
                } else {
                    if (!(error instanceof IOException)) {
                        recover = Boolean.TRUE;
                    } else {
                        String m = error.getMessage();
                        if ("disconnected".equals(m)) {
                            recover = null;
                        } else if ("not connected yet".equals(m)) {
                            recover = null;
                        } else {
                            recover = Boolean.FALSE;
                        }
                    }
                    msg = new StringBuilder().append("onFailure: ").append(Utils.describe(error)).toString();
                }
                Log.w(LeDeviceConnection.LOG_TAG, connection.getDevice2() + " FF00: " + msg);
                LeDeviceConnection.this.setUnsupportedState();
                if (recover == null) {
                    return;
                }
                if (recover.booleanValue()) {
                    LeDeviceConnection.this.connectionState = ConnectionState2.CONNECTED;
                    LeDeviceConnection.this.notifyState(ConnectionState2.CONNECTED, 0);
                } else {
                    LeDeviceConnection.this.internalDisconnect();
                }
            }

            @Override
            public void onResponses(LeDeviceConnection connection, PacketRequest packetRequest, List<Packet> responses) {
                // Reached after finishCommand, by which time notifyDataHandshake has applied the
                // state from the reply. FAILURE has already started a disconnect, so only SUCCESS
                // or UNSUPPORTED report CONNECTED; a state still NONE or HANDSHAKING reports
                // nothing.
                if (LeDeviceConnection.this.isEncryptionActive() && !LeDeviceConnection.this.isHandshakeFailed()) {
                    LeDeviceConnection.this.connectionState = ConnectionState2.CONNECTED;
                    LeDeviceConnection.this.notifyState(ConnectionState2.CONNECTED, 0);
                }
            }
        }).build());
    }

    /**
     * Drops the cipher and handshake so later traffic is neither encrypted nor decrypted, then
     * disconnects; the FAILURE kept here is what turns the resulting DISCONNECTED status into -6.
     */
    private void setFailureState() {
        this.handshakeState = HandshakeState.FAILURE;
        this.cipher = null;
        this.handshake = null;
        internalDisconnect();
    }

    private void setUnsupportedState() {
        this.handshakeState = HandshakeState.UNSUPPORTED;
        this.cipher = null;
        this.handshake = null;
    }

    /**
     * True once the handshake has settled, whether encrypted or not. writePacket pairs it with a
     * non-null cipher before encrypting, and dispatchPacket uses it to hold back packets during
     * the exchange.
     */
    private boolean isEncryptionActive() {
        HandshakeState state = this.handshakeState;
        return (state == HandshakeState.NONE || state == HandshakeState.HANDSHAKING) ? false : true;
    }

    private boolean isHandshakeFailed() {
        return this.handshakeState == HandshakeState.FAILURE;
    }

    private void stopFlashPusher() {
        if (this.flashDataPusher != null) {
            this.flashDataPusher.onDisconnected();
        }
    }

    /**
     * Retries once on GATT status 133 when still connecting, no disconnect is requested or
     * scheduled, autoReconnect is on and no retry happened yet; the retry flips the mode, so a
     * first attempt with false is retried with true. Any other failure is handled as a disconnect.
     */
    private void handleConnectFailure(BluetoothDevice device2, int reason, int status) {
        if (status == 133 && this.connectionState == ConnectionState2.CONNECTING && !this.disconnectRequested.get() && this.connectCallback == null && this.autoReconnect && !this.legacyRetried) {
            Log.w(LOG_TAG, device2 + " onDeviceFailedToConnect with GATT_ERROR[133 0x85]! retry connect");
            this.legacyRetried = true;
            doConnectLe(!this.useLegacyGatt);
            return;
        }
        onDisconnected(device2, reason, status);
    }

    /**
     * Compat info is inspected on every packet before matching. A packet the current command does
     * not claim is dispatched as unsolicited; a claimed one is added to the command, which
     * finishes here only when nothing is left to write and it reports complete, otherwise the
     * write path in onNotifyReceived finishes it.
     */
    private void handleResponse(BluetoothDevice device2, FunDo.Command command) {
        handleCompatInfo(command);
        if (this.currentCommand == null || !this.currentCommand.matchesResponse(command)) {
            dispatchPacket(command);
            return;
        }
        completeCommand(this.currentCommand, command);
        if (this.chunkQueue.isEmpty() && this.packetQueue.isEmpty() && this.currentCommand.isComplete()) {
            finishCommand(this.currentCommand);
        }
    }

    /**
     * While a handshake is tracked, each notification goes to notifyDataHandshake. After success
     * every notification is decrypted as a whole, so a frame the cipher rejects is logged and
     * dropped instead of being parsed unencrypted.
     */
    private void onDataReceived(BluetoothDevice device2, byte[] data) {
        if (this.handshake != null) {
            notifyDataHandshake(device2, data);
        } else if (this.cipher == null) {
            parsePackets(device2, data, false);
        } else {
            try {
                byte[] plain = this.cipher.decrypt(data);
                if (plain != null) {
                    parsePackets(device2, plain, true);
                }
            } catch (Throwable th) {
                Log.w(LOG_TAG, device2 + " Cipher.decrypt: drop " + HexUtil.toHex(data), th);
            }
        }
    }

    /**
     * Feeds the bytes in once, then calls parseFrame with null to take further frames from the
     * parser's buffer until it returns null. At that point a partly received command may be
     * pending, which handleMessage uses to restart the current command's timer. Unparsed bytes go
     * to onData, and a frame's secondary command is preferred over its primary.
     */
    private void parsePackets(BluetoothDevice device2, byte[] recvData, boolean encrypted) {
        byte[] bytes = recvData;
        Log.v(LOG_TAG, new StringBuilder().append(device2).append(" recv: ").append(encrypted ? "x: " : "").append(HexUtil.toHex(bytes)).toString());
        while (true) {
            FunDo.Command.PacketParser.ParsedFrame parsed = this.packetParser.parseFrame(bytes);
            if (parsed == null) {
                FunDo.Command command = this.packetParser.takePendingCommand();
                handleMessage(device2, command);
                return;
            } else if (parsed.unparsed != null) {
                notifyData(parsed.unparsed);
            } else if (parsed.secondary != null || parsed.primary != null) {
                FunDo.Command msg = parsed.secondary != null ? parsed.secondary : parsed.primary;
                handleResponse(device2, msg);
            }

            bytes = null;
        }
    }

    /**
     * The settled state is applied before handleResponse, so the handshake command's own
     * onResponses sees it. A byte-array result means the frame is not part of the reply and is
     * parsed as ordinary data; TRUE just waits for more frames; FALSE fails the handshake.
     */
    private void notifyDataHandshake(BluetoothDevice device2, byte[] data) {
        Log.v(LOG_TAG, device2 + " recv: ? " + HexUtil.toHex(data));
        Object reqUnCrypt = this.handshake.decryptFrame(data);
        if (reqUnCrypt instanceof FunDo.Command) {
            FunDo.Command resp = (FunDo.Command) reqUnCrypt;
            HandshakeState state = this.handshake.checkHandshakeResponse(resp);
            if (state == HandshakeState.UNSUPPORTED) {
                setUnsupportedState();
                Log.i(LOG_TAG, new StringBuilder().append(getDevice2()).append(" FF00 end").toString());
            } else if (state == HandshakeState.SUCCESS) {
                setHandshakeSuccess(this.handshake.cipherInstance);
                Log.i(LOG_TAG, new StringBuilder().append(getDevice2()).append(" FF00 end").toString());
            } else if (state == HandshakeState.FAILURE) {
                Log.i(LOG_TAG, getDevice2() + " FF00 end");
                setFailureState();
            }
            handleResponse(device2, resp);
        } else if (reqUnCrypt instanceof byte[]) {
            parsePackets(device2, data, false);
        } else if ((reqUnCrypt instanceof Boolean) && !((Boolean) reqUnCrypt).booleanValue()) {
            Log.i(LOG_TAG, getDevice2() + " FF00 end");
            setFailureState();
        }
    }

    /**
     * From here on onDataReceived decrypts each notification and writePacket encrypts each packet
     * with this cipher.
     */
    private void setHandshakeSuccess(FrameCipher cipherInstance) {
        this.handshakeState = HandshakeState.SUCCESS;
        this.cipher = cipherInstance;
        this.handshake = null;
    }

    /**
     * Ignored once the command ended. Each reply restarts the timer before it is recorded and
     * posted to the command's notifyPacket on the thread the request asked for.
     */
    private void completeCommand(final PacketRequest command, final Packet packet) {
        if (command.commandState == Command.CommandState.END) {
            return;
        }
        scheduleCommand(command);
        command.addResponse(packet);
        if (command.isWorkDelivery()) {
            postToMainLooper2(new Runnable() {
                @Override
                public void run() {
                    command.notifyPacket(LeDeviceConnection.this, packet);
                }
            });
        } else {
            postToCallback(new Runnable() {
                @Override
                public void run() {
                    command.notifyPacket(LeDeviceConnection.this, packet);
                }
            });
        }
    }

    /**
     * Marks the command ended and stops its timer; while paused it stops there, with no log, retry
     * or notification. For the current command the error picks a retry delay: cancel and "invalid
     * send data" skip to the next command at once; a timeout retries immediately; "disconnected"
     * or "not connected yet" neither retry nor advance; other I/O errors retry after 500 ms;
     * anything else retries immediately.
     */
    private void failCommand(final PacketRequest command, final Throwable error) {
        if (command.commandState == Command.CommandState.END) {
            return;
        }
        command.commandState = Command.CommandState.END;
        removeCommandCallbacks(command);
        if (this.paused) {
            return;
        }
        Packet msg = command.getPacket();
        if (msg instanceof FunDo.Command) {
            FunDo.Command cmd = (FunDo.Command) msg;
            Log.d(LOG_TAG, String.format(getDevice2() + " failure: 0x%02X 0x%02X 0x%04X: " + error.getMessage(), Integer.valueOf(cmd.getGroup()), Integer.valueOf(cmd.getCode()), Integer.valueOf(cmd.getSeq())));
        } else {
            Log.d(LOG_TAG, getDevice2() + " failure: : " + error.getMessage());
        }
        if (command == this.currentCommand) {
            Long delay = 0L;
            boolean skipToNext = false;
            if (error instanceof CancelException) {
                delay = null;
                skipToNext = true;
            } else if (error instanceof TimeoutException) {
                delay = 0L;
            } else if (error instanceof IOException) {
                String message = error.getMessage();
                if (!"disconnected".equals(message) && !"not connected yet".equals(message)) {
                    delay = 500L;
                } else {
                    delay = null;
                }
            } else if (error instanceof Exception && "invalid send data".equals(error.getMessage())) {
                delay = null;
                skipToNext = true;
            }
            // Retry while attempts remain; once exhausted, move on to the next command
            boolean pollNext = true;
            Long retryDelay = null;
            // A null delay never retries. A non-null delay retries while retries are enabled and
            // getAttempts has not passed getMaxAttempts; otherwise the queue advances. A scheduled
            // retry returns before the error is posted, so listeners only hear of the final
            // failure.
            if (delay == null || !command.isRetryDisabled() && command.getAttempts() <= command.getMaxAttempts()) {
                pollNext = skipToNext;
                retryDelay = delay;
            }
            if (retryDelay != null) {
                postDelayedWork(new Runnable() {
                    @Override
                    public void run() {
                        // The retry is dropped if the write characteristic is gone or another
                        // command became current while waiting.
                        if (!LeDeviceConnection.this.isWriteReady()) {
                            return;
                        }
                        if (command == LeDeviceConnection.this.currentCommand) {
                            LeDeviceConnection.this.startCurrentCommand();
                        }
                    }
                }, retryDelay.longValue());
                return;
            }
            if (pollNext) {
                pollNextCommand();
            }
        }
        // Reached for a command that is not current or when no retry was scheduled; isWorkDelivery
        // requests get the error on the main looper, the rest on the work handler.
        if (command.isWorkDelivery()) {
            postToMainLooper2(new Runnable() {
                @Override
                public void run() {
                    command.notifyError(LeDeviceConnection.this, error);
                }
            });
        } else {
            postToCallback(new Runnable() {
                @Override
                public void run() {
                    command.notifyError(LeDeviceConnection.this, error);
                }
            });
        }
    }

    private void notifyState(ConnectionState2 state, int status) {
        notifyState(state, status, status);
    }

    /**
     * A DISCONNECTED state unregisters the bond receiver on the main looper and, when no callback
     * was given, closes the connection there too. The callback method is then picked by state and
     * posted to the main looper.
     */
    private void notifyState(final ConnectionState2 state, final int reason, final int status) {
        if (state == ConnectionState2.DISCONNECTED) {
            final boolean closeAfter = this.callback == null;
            postToMain(new Runnable() {
                @Override
                public void run() {
                    LeDeviceConnection.this.unregisterBondReceiver();
                    if (closeAfter) {
                        LeDeviceConnection.this.close();
                    }
                }
            });
        }
        if (this.callback != null) {
            postToMainLooper2(new Runnable() {
                @Override
                public void run() {
                    switch (state) {
                        case DISCONNECTED:
                            LeDeviceConnection.this.callback.onStatusDetail(LeDeviceConnection.this, reason, status);
                            break;
                        case CONNECTING:
                            LeDeviceConnection.this.callback.onDisconnectStatus(LeDeviceConnection.this, status);
                            break;
                        case CONNECTED:
                            LeDeviceConnection.this.callback.onWriteStatus(LeDeviceConnection.this, status);
                            break;
                        case DISCONNECTING:
                            LeDeviceConnection.this.callback.onReadStatus(LeDeviceConnection.this, status);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Checks readiness on the work thread but builds the write request on the main looper,
     * attaching the shared start, sent, fail and timeout listeners. Throwing "disconnected" makes
     * failCommand end the command without a retry.
     */
    private void writeChunk(final WriteChunk chunk) throws IOException {
        if (!isWriteReady()) {
            Log.w(LOG_TAG, getDevice2() + " send: LE already disconnected");
            throw new IOException("disconnected");
        }
        Log.v(LOG_TAG, new StringBuilder().append(getDevice2()).append(" send: ").append(chunk.cipherBytes == chunk.plainBytes ? "" : "x: ").append(HexUtil.toHex(chunk.plainBytes)).toString());
        postToMain(new Runnable() {
            @Override
            public void run() {
                WriteRequest request = LeDeviceConnection.this.newWriteRequest(LeDeviceConnection.this.writeCharacteristic, chunk.cipherBytes);
                request.startListener = LeDeviceConnection.this.writeStartListener;
                request.sentListener = LeDeviceConnection.this.writeSentListener;
                request.failListener = LeDeviceConnection.this.writeFailListener;
                request.timeoutListener = LeDeviceConnection.this.writeInvalidListener;
                request.queue.enqueue(request);
            }
        });
    }

    private void onDisconnectHook(BluetoothDevice device2) {
    }

    /**
     * Resets link state and fails every queued and in-flight command with
     * IOException("disconnected"), posting each error to the thread its request asked for, then
     * reports DISCONNECTED and stops the flash pusher. A clean close, reason and status 0, after a
     * failed handshake is reported with status -6 instead.
     */
    private void onDisconnected(BluetoothDevice device2, int reason, int status) {
        Log.i(LOG_TAG, device2 + " disconnected");
        this.connectCallback = null;
        this.paused = false;
        this.writeCharacteristic = null;
        this.notifyCharacteristic = null;
        this.connectionState = ConnectionState2.DISCONNECTED;
        if (reason == 0 && status == 0 && this.handshakeState == HandshakeState.FAILURE) {
            status = -6;
        }
        ArrayList<PacketRequest> queueCommand = new ArrayList<>();
        if (this.currentCommand != null) {
            removeCommandCallbacks(this.currentCommand);
            queueCommand.add(this.currentCommand);
            this.currentCommand = null;
        }
        this.packetQueue.clear();
        this.chunkQueue.clear();
        queueCommand.addAll(this.commandQueue);
        this.commandQueue.clear();
        for (final PacketRequest command : queueCommand) {
            if (command.isWorkDelivery()) {
                postToMainLooper2(new Runnable() {
                    @Override
                    public void run() {
                        command.notifyError(LeDeviceConnection.this, new IOException("disconnected"));
                    }
                });
            } else {
                postToCallback(new Runnable() {
                    @Override
                    public void run() {
                        command.notifyError(LeDeviceConnection.this, new IOException("disconnected"));
                    }
                });
            }
        }
        notifyState(ConnectionState2.DISCONNECTED, reason, status);
        stopFlashPusher();
    }

    /**
     * Called when parsing stops on a partly received command. If it belongs to the current command
     * it is kept as the last response and the timer restarts, so a long reply arriving in pieces
     * does not time out between them; handleNotifyBuffer later checks against this value.
     */
    private void handleMessage(BluetoothDevice device2, FunDo.Command command) {
        if (this.currentCommand == null || command == null || !this.currentCommand.matchesResponse(command)) {
            return;
        }
        this.currentCommand.setLastResponse(command);
        scheduleCommand(this.currentCommand);
    }

    /**
     * Only group 1 is examined. Code 19 with at least 7 payload bytes reports the short at offset
     * 4 to onMtuStatus. Code 21 reads an app-layer MTU at offset 1 when the payload has 3 or more
     * bytes, caps it at the link MTU minus 3 and only ever raises mtu, then sets payloadOverride
     * from the value at offset 7 when 9 or more bytes exist, else from that MTU, never below 190.
     */
    private void handleCompatInfo(FunDo.Command command) {
        if (command.getGroup() != 1) {
            return;
        }
        switch (command.getCode()) {
            case 19:
                byte[] resp = command.getPayload();
                if (resp.length >= 7) {
                    int value = ByteWriter.readShort(resp, 4);
                    notifyMtuSet(value);
                }
                return;
            case 21:
                byte[] resp2 = command.getPayload();
                int maxSize = getLinkMtu();
                int appMtu = 0;
                Integer lenOfPkt = null;
                Integer mtuLayerValue;
                if (resp2.length >= 3) {
                    mtuLayerValue = ByteWriter.readInt(resp2, 1);
                    appMtu = mtuLayerValue;
                    // Example: a link MTU of 247 and an app value of 512 give 244, so an mtu of 20
                    // becomes 244. The override is then 244 without an offset-7 value, or the
                    // offset-7 value floored at 190 with one, so 100 gives 190.
                    if (appMtu > maxSize - 3) {
                        appMtu = maxSize - 3;
                    }
                    if (this.mtu < appMtu) {
                        this.mtu = appMtu;
                    }
                } else {
                    mtuLayerValue = null;
                }
                Integer payloadLength;
                if (resp2.length >= 9) {
                    lenOfPkt = ByteWriter.readInt(resp2, 7);
                    payloadLength = lenOfPkt.intValue() >= 190 ? lenOfPkt.intValue() : 190;
                } else {
                    payloadLength = Math.max(appMtu, 190);
                }
                this.payloadOverride = payloadLength;
                Log.i(LOG_TAG, "COMPAT_INFO: linkLayerMtu=" + maxSize + " appLayerMtu=" + mtuLayerValue + " lenOfPkt=" + lenOfPkt + " --> mtu=" + mtu + " lenOfPkt=" + payloadOverride);
                return;
            default:
                return;
        }
    }

    /**
     * Runs inline when there is no delay and the caller is already on the main looper, otherwise
     * posts to callbackHandler.
     */
    private void postDelayedInternal(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        if (delay <= 0 && Looper.myLooper() == callbackHandler.getLooper()) {
            runnable.run();
            return;
        }
        callbackHandler.postDelayed(runnable, delay);
    }

    private void postToMain(Runnable runnable) {
        postToMainLooper(runnable);
    }

    private void postDelayedMain(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        callbackHandler.postDelayed(runnable, delay);
    }

    private void connectLe(boolean useLegacyGatt2) {
        doConnectLe(useLegacyGatt2);
    }

    /**
     * Raw bytes outside any frame go to onData on the main looper; the callback is read once here,
     * and with no callback the bytes are dropped.
     */
    private void notifyData(final byte[] data) {
        Log.v(LOG_TAG, getDevice2() + " data: xxx");
        final ConnectionCallback cb = this.callback;
        postToMainLooper2(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onData(LeDeviceConnection.this, data);
                }
            }
        });
    }

    /**
     * The flash pusher gets the first look at each unsolicited command once the handshake settled;
     * returning true keeps it from reaching onPacket.
     */
    private boolean isIntercepted(FunDo.Command command) {
        if (this.flashDataPusher == null) {
            return false;
        }
        return this.flashDataPusher.handleResponse(command);
    }

    /**
     * Runs at the start of each connection so values from a previous link, such as a raised mtu or
     * a session cipher, are not reused.
     */
    private void resetState(BluetoothDevice device2) {
        this.mtu = DEFAULT_MTU;
        this.payloadOverride = null;
        this.handshake = null;
        this.cipher = null;
        this.handshakeState = HandshakeState.NONE;
        this.packetParser.reset();
    }

    private void logEnableNotifyFailed(BluetoothDevice device2, int status) {
        Log.w(LOG_TAG, device2 + " enable characteristic notifications failed: " + status);
    }

    /**
     * Called with the bytes of each completed chunk write. It first lets the handshake see
     * outgoing request chunks, then, if the bytes match the pending chunk, advances the send
     * pipeline: the next chunk of this packet, else the next packet of this command, else the
     * command is marked sent.
     */
    private void onNotifyReceived(BluetoothDevice device2, final byte[] data) {
        // An outgoing FF00 request starts the encryption handshake
        if (data[0] == -70 && data.length > 13 && ((data[8] & 255) == 255 && (data[10] & 255) == 0)) {
            try {
                FunDo.Command resp = FunDo.Command.FunDoPacketBuilder.parse(data);
                if (resp.getGroup() == 255 && resp.getCode() == 0) {
                    this.handshake = new Handshake(resp, data);
                    this.handshakeState = HandshakeState.HANDSHAKING;
                }
            } catch (Throwable th) {
            }
        }
        // A request whose assembled payload is too short to hold key and token abandons the
        // handshake and returns the state to NONE.
        if (this.handshake != null && !this.handshake.acceptChunk(data)) {
            this.handshakeState = HandshakeState.NONE;
            this.handshake = null;
        }
        // Confirmations whose bytes differ from the pending chunk do not advance anything.
        if (this.pendingChunk == null || !Arrays.equals(this.pendingChunk.cipherBytes, data)) {
            return;
        }
        // Each confirmed chunk restarts the timer, so the timeout measures the gap between writes
        // rather than the whole transfer.
        if (this.currentCommand != null) {
            scheduleCommand(this.currentCommand);
        }
        WriteChunk poll = this.chunkQueue.poll();
        this.pendingChunk = poll;
        if (poll != null) {
            try {
                writeChunk(poll);
            } catch (Throwable th2) {
                if (this.currentCommand != null) {
                    failCommand(this.currentCommand, th2);
                }
            }
            return;
        }
        Packet bp = this.packetQueue.poll();
        if (bp != null) {
            try {
                writePacket(bp);
            } catch (Throwable th3) {
                if (this.currentCommand != null) {
                    failCommand(this.currentCommand, th3);
                }
            }
            return;
        }
        // Both queues are drained here, so the whole command has been written. It finishes here
        // unless it still waits for its replies, under the timer rearmed by markCommandSent.
        if (this.currentCommand != null) {
            markCommandSent(this.currentCommand);
            if (!this.currentCommand.isCheckResponses() || this.currentCommand.hasResponses() && this.currentCommand.isComplete()) {
                finishCommand(this.currentCommand);
            }
        }
    }

    /**
     * A group 253 code 1 command is answered automatically with a control command of code 2 and
     * one zero byte, allowed up to Integer.MAX_VALUE attempts, and is not delivered. Until the
     * handshake settles every other unsolicited packet is logged and discarded; afterwards the
     * flash pusher may claim it and the rest go to onPacket on the main looper.
     */
    private void dispatchPacket(final Packet packet) {
        boolean dispatch = true;
        FunDo.Command command = packet instanceof FunDo.Command ? (FunDo.Command) packet : null;
        if (command != null && command.getGroup() == 253 && command.getCode() == 1) {
            enqueueCommand(PacketRequest.builder(FunDo.ControlCommand.newBuilder().setCode(2).setPayload(new byte[1])).setMaxAttempts(Integer.valueOf(Integer.MAX_VALUE)).setCheckResponses(Boolean.FALSE).build());
            return;
        }
        if (!isEncryptionActive()) {
            if (command != null) {
                Log.v(LOG_TAG, String.format(getDevice2() + " data: 0x%02X 0x%02X 0x%04X, handshaking, dispatch: false", Integer.valueOf(command.getGroup()), Integer.valueOf(command.getCode()), Integer.valueOf(command.getSeq())));
            } else {
                Log.v(LOG_TAG, getDevice2() + " data: xxx x, handshaking, dispatch: false");
            }
            return;
        }
        if (command != null) {
            dispatch = !isIntercepted(command);
            Log.v(LOG_TAG, String.format(getDevice2() + " data: 0x%02X 0x%02X 0x%04X, dispatch: " + dispatch, Integer.valueOf(command.getGroup()), Integer.valueOf(command.getCode()), Integer.valueOf(command.getSeq())));
        } else {
            Log.v(LOG_TAG, getDevice2() + " data: xxx x, dispatch: true");
        }
        if (dispatch) {
            final ConnectionCallback cb = this.callback;
            postToMainLooper2(new Runnable() {
                @Override
                public void run() {
                    if (cb != null) {
                        cb.onPacket(LeDeviceConnection.this, packet);
                    }
                }
            });
        }
    }

    private void postToMainLooper(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        callbackHandler.post(runnable);
    }

    /**
     * Runs inline with no delay on the work thread, otherwise posts; disconnectDelayed uses it, so
     * a delay of 0 or less disconnects inside the same task.
     */
    private void postDelayedCallback(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        if (delay <= 0 && Looper.myLooper() == workHandler.getLooper()) {
            runnable.run();
            return;
        }
        workHandler.postDelayed(runnable, delay);
    }

    /**
     * Records the mode for a later 133 retry and queues a device connect request on the main
     * looper with a 60 s timeout. done is set for device type 3 or the legacy mode and timeout to
     * 1, fields read by the request class. Failure and timeout are only logged here; the outcome
     * reaches this object through the GATT callbacks.
     */
    private void doConnectLe(final boolean legacyGatt) {
        Log.v(LOG_TAG, "doConnectLe LE useLegacyConnectGatt=" + legacyGatt);
        this.useLegacyGatt = legacyGatt;
        postToMain(new Runnable() {
            @Override
            public void run() {
                DeviceRequest deviceRequest = LeDeviceConnection.this.newDeviceRequest(LeDeviceConnection.this.device.getDevice());
                deviceRequest.done = LeDeviceConnection.this.device.getDeviceType() == 3 || legacyGatt;
                deviceRequest.timeout = 1;
                if (deviceRequest.pendingCallback != null) {
                    throw new IllegalStateException("Request already started");
                }
                deviceRequest.timeoutMillis = 60000L;
                deviceRequest.failListener = new RssiListener() {
                    @Override
                    public void onRssiChanged(BluetoothDevice device2, int status) {
                        Log.d(LeDeviceConnection.LOG_TAG, device2 + " internalConnectLe: fail status=" + status);
                    }
                };
                deviceRequest.timeoutListener = new TimeoutListener() {
                    @Override
                    public void onTimeout() {
                        Log.d(LeDeviceConnection.LOG_TAG, LeDeviceConnection.this.getDevice2() + " internalConnectLe: invalid");
                    }
                };
                deviceRequest.queue.enqueue((BaseRequest) deviceRequest);
            }
        });
    }

    /**
     * Clearing the characteristics makes writeChunk and sendCommand fail with "disconnected" while
     * the link goes down; the commands themselves are failed later by onDisconnected.
     */
    private void handleDisconnecting(BluetoothDevice device2) {
        this.writeCharacteristic = null;
        this.notifyCharacteristic = null;
        this.connectionState = ConnectionState2.DISCONNECTING;
        notifyState(ConnectionState2.DISCONNECTING, 0);
    }

    private void onMtuChanged(BluetoothDevice device2, int mtu2) {
        Log.i(LOG_TAG, device2 + " onMtuChanged: " + mtu2);
    }

    private void postToMainLooper2(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        callbackHandler.post(runnable);
    }

    private void postDelayedWork(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        workHandler.postDelayed(runnable, delay);
    }

    /**
     * Unlike other notifications this calls the callback directly on the current thread, which is
     * the work handler when reached from handleCompatInfo.
     */
    private void notifyMtuSet(final int mtu) {
        final ConnectionCallback cb = this.callback;
        if (cb != null) {
            cb.onMtuStatus(this, mtu);
        }
    }

    /**
     * Without a write characteristic, as in DFU mode where checkServices picks none, for device
     * type 3, or when the device needs no security, the handshake is skipped and the link reports
     * CONNECTED unencrypted; otherwise CONNECTED waits for the outcome of sendHandshake.
     */
    private void finishConnect(BluetoothDevice device2) {
        if (this.writeCharacteristic == null) {
            setUnsupportedState();
            this.connectionState = ConnectionState2.CONNECTED;
            notifyState(ConnectionState2.CONNECTED, 0);
        } else if (this.device.getDeviceType() == 3 || !this.device.isNeedSecurity()) {
            setUnsupportedState();
            this.connectionState = ConnectionState2.CONNECTED;
            notifyState(ConnectionState2.CONNECTED, 0);
        } else {
            sendHandshake();
        }
    }

    private void onWriteFailed(BluetoothDevice device2, int status) {
        Log.d(LOG_TAG, device2 + " onDataSendFailed: " + status);
        if (this.currentCommand == null) {
            return;
        }
        failCommand(this.currentCommand, new IOException("send data error status: " + status));
    }

    /**
     * Checks the link, queues the command as one packet or several, and writes the first; the rest
     * follow from onNotifyReceived. Splitting happens only for a FunDo.Command that checks
     * responses and exceeds getPayloadSize; otherwise the packet is queued whole and writePacket
     * still cuts it into MTU chunks.
     */
    private void sendCommand(PacketRequest command) throws Throwable {
        Packet msg = command.getPacket();
        byte[] data = msg.getData();
        if (data.length == 0) {
            throw new Exception("invalid send data");
        } else if (this.requiredService == null) {
            Log.w(LOG_TAG, getDevice2() + " send: LE not connected yet");
            throw new IOException("not connected yet");
        } else if (!isWriteReady()) {
            Log.w(LOG_TAG, getDevice2() + " send: LE already disconnected");
            throw new IOException("disconnected");
        } else {
            int payloadSize = getPayloadSize();
            if (data.length <= payloadSize || !(msg instanceof FunDo.Command) || !command.isCheckResponses()) {
                this.packetQueue.offer(msg);
            } else {
                // Split an oversized payload into packets that each fit with a 13-byte header
                Log.v(LOG_TAG, getDevice2() + " exec: " + HexUtil.toHex(data));
                FunDo.Command cm = (FunDo.Command) command.getPacket();
                byte[] data2 = cm.getPayload();
                // Each split packet carries payloadSize minus 13 payload bytes, and the count is
                // rounded up: with 190 that is 177 bytes, so a 400-byte payload becomes packets of
                // 177, 177 and 46, with more set on the first two and last on the third. Each
                // copies the original group, code, seq, sub-code, flag and extra.
                int copyStart = payloadSize - 13;
                int count = (data2.length + copyStart) - 1;
                int pktMax = count / copyStart;
                for (int i = 0; i < pktMax; i++) {
                    byte[] pktPayload = new byte[Math.min(copyStart, data2.length - (i * copyStart))];
                    System.arraycopy(data2, i * copyStart, pktPayload, 0, pktPayload.length);
                    FunDo.Command.Builder builder = FunDo.Command.builder().setGroup(cm.getGroup()).setCode(cm.getCode()).setSeq(cm.getSeq()).setSubCode(cm.getSubCode());
                    int last = pktMax - 1;
                    FunDo.Command command2 = builder.setMore(i != last).setLast(i == last).setFlag(cm.getFlag()).setExtra(cm.getExtra()).setPayload(pktPayload).build();
                    this.packetQueue.offer(command2);
                }
            }
            Packet pkt = this.packetQueue.poll();
            if (pkt != null) {
                writePacket(pkt);
            }
        }
    }

    private void removeFromMain(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        callbackHandler.removeCallbacks(runnable);
    }

    /**
     * Posts an ERR_ code to onStatus on the main looper; with no callback nothing is posted.
     */
    private void notifyCallbackStatus(final int status) {
        if (this.callback == null) {
            return;
        }
        postToMainLooper2(new Runnable() {
            @Override
            public void run() {
                LeDeviceConnection.this.callback.onStatus(LeDeviceConnection.this, status);
            }
        });
    }

    private void onPauseRequested(BluetoothDevice device2) {
        pauseCommand();
    }

    /**
     * Runs inline when already on the work looper, otherwise posts to it; either way the task runs
     * on the work thread that handles this object's state.
     */
    private void postToWork(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() != workHandler.getLooper()) {
            workHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    private void requeueCommand(PacketRequest command) {
        scheduleCommand(command);
    }

    private void resumeCommandDevice(BluetoothDevice device2) {
        resumeCommand();
    }

    /**
     * Always posts to the work handler, even from the work thread, so the task runs after the
     * current one finishes.
     */
    private void postToCallback(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        this.workHandler.post(runnable);
    }

    /**
     * Restarts the current command's timer: cancels any pending run, then posts it again after
     * timeout while the state is INIT, or after retryInterval once it moved on, for example to
     * SENT in markCommandSent. For a command that is not current it only cancels the timer.
     */
    private void scheduleCommand(PacketRequest command) {
        if (command == null) {
            return;
        }
        removeCommandCallbacks(command);
        if (command == this.currentCommand) {
            postDelayedWork(command.getPendingAction(), command.commandState == Command.CommandState.INIT ? command.timeout : command.retryInterval);
        }
    }

    private void onResumeRequested(BluetoothDevice device2) {
        resumeCommand();
    }

    private void removeFromWork(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        this.workHandler.removeCallbacks(runnable);
    }

    private void removeCommandCallbacks(PacketRequest command) {
        if (command == null) {
            return;
        }
        removeFromWork(command.getPendingAction());
    }

    /**
     * Posts the request's notifyTimeout callback when each attempt starts, before anything is
     * written, on the thread chosen by isWorkDelivery.
     */
    private void notifyCommandReady(final PacketRequest command) {
        if (command.commandState == Command.CommandState.END) {
            return;
        }
        if (command.isWorkDelivery()) {
            postToMainLooper2(new Runnable() {
                @Override
                public void run() {
                    command.notifyTimeout(LeDeviceConnection.this);
                }
            });
        } else {
            postToCallback(new Runnable() {
                @Override
                public void run() {
                    command.notifyTimeout(LeDeviceConnection.this);
                }
            });
        }
    }

    /**
     * Called once every packet and chunk of an attempt is written; switching to SENT makes
     * scheduleCommand use retryInterval from now on, and notifySent is posted to the listener.
     */
    private void markCommandSent(final PacketRequest command) {
        if (command.commandState == Command.CommandState.END) {
            return;
        }
        command.commandState = Command.CommandState.SENT;
        scheduleCommand(command);
        if (command.isWorkDelivery()) {
            postToMainLooper2(new Runnable() {
                @Override
                public void run() {
                    command.notifySent(LeDeviceConnection.this);
                }
            });
        } else {
            postToCallback(new Runnable() {
                @Override
                public void run() {
                    command.notifySent(LeDeviceConnection.this);
                }
            });
        }
    }

    /**
     * The END check makes it idempotent, so the several paths that can finish a command (last
     * reply, last write, completeRequest) report success once. The next command starts before
     * notifyResponses is posted, so the listener sees the connection already moved on.
     */
    private void finishCommand(final PacketRequest command) {
        if (command.commandState == Command.CommandState.END) {
            return;
        }
        command.commandState = Command.CommandState.END;
        removeCommandCallbacks(command);
        Packet msg = command.getPacket();
        if (msg instanceof FunDo.Command) {
            FunDo.Command cmd = (FunDo.Command) msg;
            Log.v(LOG_TAG, String.format(getDevice2() + " done: 0x%02X 0x%02X 0x%04X: " + command.getReceivedPackets().size(), Integer.valueOf(cmd.getGroup()), Integer.valueOf(cmd.getCode()), Integer.valueOf(cmd.getSeq())));
        } else {
            Log.v(LOG_TAG, getDevice2() + " done: : " + command.getReceivedPackets().size());
        }
        if (command == this.currentCommand) {
            pollNextCommand();
        }
        if (command.isWorkDelivery()) {
            postToMainLooper2(new Runnable() {
                @Override
                public void run() {
                    command.notifyResponses(LeDeviceConnection.this);
                }
            });
        } else {
            postToCallback(new Runnable() {
                @Override
                public void run() {
                    command.notifyResponses(LeDeviceConnection.this);
                }
            });
        }
    }

    /**
     * Runs when a command's timer fires. If the parser holds the partial reply that handleMessage
     * recorded as the command's last response, the buffered payloads are drained: those gathered
     * so far are attached to that reply and the command fails with a timeout, and further frames
     * in the buffer go to handleResponse or onData as they are parsed. Otherwise the command fails
     * with a timeout, which failCommand may turn into a retry.
     */
    private void handleNotifyBuffer(PacketRequest command) {
        FunDo.Command cmd = this.packetParser.takePendingCommand();
        if (cmd != null && command.getLastResponse() == cmd) {
            List<byte[]> responses = new ArrayList<>();
            while (true) {
                byte[] payload = this.packetParser.nextPayload();
                if (payload == null) {
                    break;
                }
                if (cmd != null) {
                    responses.add(payload);
                }
                // An empty buffer means nothing follows this payload; the loop ends and the
                // collected payloads go to the command below.
                if (this.packetParser.getPendingSize() == 0) {
                    break;
                }
                while (true) {
                    FunDo.Command.PacketParser.ParsedFrame parsed = this.packetParser.parseFrame(null);
                    if (parsed == null) {
                        FunDo.Command next = this.packetParser.takePendingCommand();
                        // The timed-out command takes the collected payloads once; clearing
                        // command and cmd makes later frames count as independent replies.
                        if (command != null) {
                            ((FunDo.Command) command.getLastResponse()).setResponses(responses);
                            failCommand(command, new TimeoutException("timeout"));
                            responses = new ArrayList<>();
                            command = null;
                            cmd = null;
                        }
                        if (cmd != null) {
                            cmd.setResponses(responses);
                            handleResponse(getDevice2(), cmd);
                            responses = new ArrayList<>();
                            cmd = null;
                        }
                        // With no further pending command the remaining payload is raw data;
                        // otherwise the newly pending command collects the payloads that follow.
                        if (next == null) {
                            notifyData(payload);
                            break;
                        }
                        cmd = next;
                        break;
                    }
                    if (parsed.unparsed != null) {
                        if (command != null) {
                            ((FunDo.Command) command.getLastResponse()).setResponses(responses);
                            failCommand(command, new TimeoutException("timeout"));
                            responses = new ArrayList<>();
                            command = null;
                            cmd = null;
                        }
                        if (cmd != null) {
                            cmd.setResponses(responses);
                            handleResponse(getDevice2(), cmd);
                            responses = new ArrayList<>();
                            cmd = null;
                        }
                        notifyData(parsed.unparsed);
                        continue;
                    }
                    FunDo.Command msg = parsed.secondary;
                    if (msg == null && parsed.primary == null) {
                        continue;
                    }
                    if (msg == null) {
                        msg = parsed.primary;
                    }
                    if (command != null) {
                        ((FunDo.Command) command.getLastResponse()).setResponses(responses);
                        failCommand(command, new TimeoutException("timeout"));
                        responses = new ArrayList<>();
                        command = null;
                        cmd = null;
                    }
                    if (cmd != null) {
                        cmd.setResponses(responses);
                        handleResponse(getDevice2(), cmd);
                        responses = new ArrayList<>();
                        cmd = null;
                    }
                    handleResponse(getDevice2(), msg);
                }
            }
            if (command != null) {
                ((FunDo.Command) command.getLastResponse()).setResponses(responses);
                failCommand(command, new TimeoutException("timeout"));
                cmd = null;
            }
            if (cmd != null) {
                cmd.setResponses(responses);
                handleResponse(getDevice2(), cmd);
            }
            return;
        }
        failCommand(command, new TimeoutException("timeout"));
    }

    /**
     * Lets the flash pusher see every attempt that starts, retries included.
     */
    private void forwardToFlashPusher(PacketRequest command) {
        if (this.flashDataPusher == null) {
            return;
        }
        this.flashDataPusher.onRequestInterrupted(command);
    }

    public int getMtu() {
        return this.mtu;
    }

    /**
     * Chunk size for writes: the mtu, rounded down to a multiple of the cipher block size when a
     * cipher exists so each chunk is whole blocks; a non-positive block size counts as 1. Example:
     * mtu 244 with 16-byte blocks gives 240, and mtu 20 gives 16.
     */
    public int getPayloadMaxLength() {
        int result = getMtu();
        if (this.cipher != null) {
            int blockSize = this.cipher.blockSize();
            if (blockSize <= 0) {
                blockSize = 1;
            }
            result = (result / blockSize) * blockSize;
        }
        return result;
    }

    /**
     * Packet size used for splitting commands in sendCommand: the compat-info override once
     * received, otherwise 190.
     */
    public int getPayloadSize() {
        return this.payloadOverride == null ? DEFAULT_PAYLOAD : this.payloadOverride;
    }

    public boolean hasPayloadOverride() {
        return this.payloadOverride != null;
    }

    /**
     * Without a cipher this is the packet size. With one, the mtu is rounded down to whole blocks;
     * if that exceeds the packet size, the packet size is rounded down to whole blocks, else to a
     * multiple of the rounded mtu. Example with 16-byte blocks and packet size 190: mtu 244 gives
     * 240 and then 176, and mtu 20 gives 16 and then 176 as well.
     */
    public int getEffectiveChunkSize() {
        int payload = getPayloadSize();
        int pktSizeEnc = payload;
        if (this.cipher == null) {
            return payload;
        }
        int mtu2 = getMtu();
        int blockSize = this.cipher.blockSize();
        if (blockSize <= 0) {
            blockSize = 1;
        }
        int altPayload = (mtu2 / blockSize) * blockSize;
        if (altPayload > payload) {
            pktSizeEnc = (payload / blockSize) * blockSize;
        } else {
            pktSizeEnc = (payload / altPayload) * altPayload;
        }
        return pktSizeEnc;
    }

    /**
     * Clears any delayed disconnect and connects only on the change from the disconnect-requested
     * state, so a second connect without disconnect2 in between does nothing.
     */
    public void connect() {
        Log.i(LOG_TAG, new StringBuilder().append("connect ").append(this.device.getDevice()).toString());
        postToWork(new Runnable() {
            @Override
            public void run() {
                LeDeviceConnection.this.connectCallback = null;
                if (LeDeviceConnection.this.disconnectRequested.compareAndSet(true, false)) {
                    LeDeviceConnection.this.connectInternal();
                }
            }
        });
    }

    /**
     * Counterpart of connect: flips the flag back and disconnects only if a connect was active,
     * also cancelling any delayed disconnect.
     */
    public void disconnect2() {
        Log.i(LOG_TAG, new StringBuilder().append("disconnect ").append(this.device.getDevice()).toString());
        postToWork(new Runnable() {
            @Override
            public void run() {
                LeDeviceConnection.this.connectCallback = null;
                if (LeDeviceConnection.this.disconnectRequested.compareAndSet(false, true)) {
                    LeDeviceConnection.this.internalDisconnect();
                }
            }
        });
    }

    public BluetoothLeDevice getDeviceInfo() {
        return this.device;
    }

    public BluetoothDevice getDevice2() {
        return this.device.getDevice();
    }

    /**
     * True only once the handshake ended in SUCCESS or FAILURE; UNSUPPORTED, which finishConnect
     * also sets when it skips the handshake, returns false.
     */
    public boolean isConnectedOrFailed() {
        HandshakeState state = this.handshakeState;
        return state == HandshakeState.SUCCESS || state == HandshakeState.FAILURE;
    }

    /**
     * Requires a write characteristic, a device type other than 3, and the device's own
     * isLinkUsable.
     */
    public boolean canUseTransport() {
        if (!isWriteReady()) {
            return false;
        }
        if (this.device.getDeviceType() == 3) {
            return false;
        }
        return this.device.isLinkUsable();
    }

    /**
     * Creates the pusher once per connection, locking on the pusher class rather than on this
     * object as the other two do. packagePath and cacheDir go only to the constructor, so only the
     * first call's values take effect; later arguments are passed on to pushFace.
     */
    public PushHandle startImagePush(Integer targetId, InputStream imageStream, boolean compressBeforeSend, Bitmap previewBitmap, Bitmap customBitmap, boolean isBluetooth, boolean isBleReset, PushListener listener, boolean runInCurrentThread, String packagePath, String cacheDir) throws IllegalStateException {
        if (this.imagePusher == null) {
            synchronized (CustomClockDialPusher.class) {
                if (this.imagePusher == null) {
                    this.imagePusher = new CustomClockDialPusher(this, packagePath, cacheDir, this.workHandler.getLooper());
                }
            }
        }
        return this.imagePusher.pushFace(targetId, imageStream, compressBeforeSend, previewBitmap, customBitmap, isBluetooth, isBleReset, listener, runInCurrentThread);
    }

    /**
     * Accepts only FunDo.Command: any other packet fails the cast and returns null, as does null.
     * The request checks responses and is enqueued later on the work handler, so the returned
     * object can be watched or cancelled before it is sent.
     */
    public Command sendPacket(Packet command) {
        FunDo.Command rpc;
        try {
            rpc = (FunDo.Command) command;
        } catch (Throwable th) {
            return null;
        }
        if (rpc == null) {
            return null;
        }
        PacketRequest request = PacketRequest.builder(rpc).setCheckResponses(Boolean.TRUE).build();
        postCommand(request);
        return request;
    }

    /**
     * Bytes that fail to parse return null; otherwise the parsed command is sent as sendPacket
     * does.
     */
    public Command sendRawPacket(byte[] data) {
        FunDo.Command rpcCmd;
        try {
            rpcCmd = FunDo.Command.FunDoPacketBuilder.parse(data, true);
        } catch (Throwable th) {
            return null;
        }
        return sendPacket(rpcCmd);
    }

    /**
     * Same lazy creation as the flash pusher, locking on this connection; unlike the image pusher,
     * packagePath and cacheDir go to every push rather than to the constructor.
     */
    public ClockDialPushController startClockDialPush(Integer targetId, InputStream imageStream, boolean compressBeforeSend, Bitmap previewBitmap, Bitmap customBitmap, boolean isBluetooth, boolean isBleReset, ClockDialPushCallback listener, boolean runInCurrentThread, String packagePath, String cacheDir) throws IllegalStateException {
        if (this.clockDialPusher == null) {
            synchronized (this) {
                if (this.clockDialPusher == null) {
                    this.clockDialPusher = new ClockDialManager(this, this.workHandler.getLooper());
                }
            }
        }
        return this.clockDialPusher.startPush(targetId, imageStream, compressBeforeSend, previewBitmap, customBitmap, isBluetooth, isBleReset, listener, runInCurrentThread, packagePath, cacheDir);
    }

    /**
     * The created pusher stays attached to the connection: it sees each started command, may
     * intercept unsolicited packets and is told when the link disconnects.
     */
    public PushFlashDataController startFlashPush(int start, int length, InputStream flashStream, boolean verifyStart, long flashId, Integer wifiNameLen, Long batchSize, PushFlashDataCallback listener, boolean wifiInMiddle) throws IllegalStateException {
        if (this.flashDataPusher == null) {
            synchronized (this) {
                if (this.flashDataPusher == null) {
                    this.flashDataPusher = new FlashDataPusher(this, this.workHandler.getLooper());
                }
            }
        }
        return this.flashDataPusher.createPushTask(start, length, flashStream, verifyStart, flashId, wifiNameLen, batchSize, listener, wifiInMiddle);
    }

    @Override
    public void logLine(int level, String message) {
        Log.b(level, LE_TAG, getDevice2() + " " + message);
    }

    /**
     * Commands of any other type are ignored without notice.
     */
    public void submitCommand(Command command) {
        if (!(command instanceof PacketRequest)) return;
        postCommand((PacketRequest) command);
    }

    /**
     * Always posts, even from the work thread, so a command submitted inside a work task is
     * enqueued only after that task finishes.
     */
    public void postCommand(final PacketRequest command) {
        postToCallback(new Runnable() {
            @Override
            public void run() {
                LeDeviceConnection.this.enqueueCommand(command);
            }
        });
    }

    /**
     * Touches the queue directly; requestCancel is the variant that posts to the work handler
     * first. With interruptCurrent the in-flight command fails with CancelException, which moves
     * on to the next command without retry; otherwise only a queued request is removed, and a
     * command already in flight keeps running.
     */
    public void cancelCommand(PacketRequest command, boolean interruptCurrent) {
        String status = null;
        if (interruptCurrent && this.currentCommand == command) {
            if (this.currentCommand.commandState == Command.CommandState.END) {
                status = ": already end";
            } else {
                failCommand(this.currentCommand, new CancelException());
                status = ": called onFailure";
            }
            Log.v(LOG_TAG, getDevice2() + " cancel: " + command + status);
            return;
        }
        if (!this.commandQueue.remove(command)) {
            status = ": not fond";
        } else {
            status = ": removed";
        }
        Log.v(LOG_TAG, getDevice2() + " cancel: " + command + status);
    }

    /**
     * Keeps a single delayed disconnect: a call while one is pending is ignored, keeping the
     * earlier deadline, and a delay of 0 or less disconnects inside this task.
     */
    public void disconnectDelayed(final long delay) {
        Log.i(LOG_TAG, new StringBuilder().append("disconnect ").append(this.device.getDevice()).append(" delay ").append(delay).toString());
        postToWork(new Runnable() {
            @Override
            public void run() {
                if (LeDeviceConnection.this.connectCallback != null) {
                    return;
                }
                LeDeviceConnection.this.connectCallback = new DisconnectTask();
                LeDeviceConnection.this.postDelayedCallback(LeDeviceConnection.this.connectCallback, delay);
            }
        });
    }

    /**
     * Prepares the request for this connection with a fresh timer action, reset state and a new
     * timestamp, so a re-enqueued command lines up behind waiting commands of the same getState
     * value. Runs on the work thread; postCommand wraps it for other threads.
     */
    public void enqueueCommand(PacketRequest command) {
        command.setListener(this);
        command.setPendingAction(new CommandRunnable(command));
        command.reset();
        command.setTimestamp(SEQUENCE_COUNTER.getAndIncrement());
        this.commandQueue.offer(command);
        dispatchNext();
    }

    /**
     * checkServices runs during discovery and decides whether the device is supported; initialize
     * then requests the MTU and turns on notifications.
     */
    @Override
    public GattInitializer createGattInitializer() {
        return new GattInitializer() {
            @Override
            public boolean checkServices(BluetoothGatt gatt) {
                List<BluetoothGattService> serviceList = gatt.getServices();
                Integer serviceCount = serviceList != null ? serviceList.size() : null;
                if (LeDeviceConnection.this.disconnectRequested.get()) {
                    Log.i(LeDeviceConnection.LOG_TAG, LeDeviceConnection.this.getDevice2() + " isRequiredServiceSupported: gattServices.size=" + serviceCount + ", disconnect() called");
                    return false;
                }
                Log.i(LeDeviceConnection.LOG_TAG, LeDeviceConnection.this.getDevice2() + " isRequiredServiceSupported: gattServices.size=" + serviceCount);
                // In DFU mode the device is accepted without picking characteristics, so
                // initialize returns early and finishConnect later skips the handshake.
                if (LeDeviceConnection.this.device.isDfuMode()) {
                    return true;
                }
                BluetoothGattService targetService = null;
                BluetoothGattCharacteristic targetWrite = null;
                BluetoothGattCharacteristic targetNotify = null;
                if (serviceList != null) {
                    for (BluetoothGattService service : serviceList) {
                        UUID serviceUuid = service.getUuid();
                        if (!serviceUuid.equals(GattUuids.serviceUuid1.getUuid()) && !serviceUuid.equals(GattUuids.serviceUuid2.getUuid())
                                && !serviceUuid.equals(GattUuids.serviceUuid3.getUuid())
                                && !serviceUuid.equals(GattUuids.serviceUuid4.getUuid())) {
                            continue;
                        }
                        // A known characteristic selects its paired characteristic in the same service
                        for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                            UUID characteristicUuid = characteristic.getUuid();
                            ParcelUuid pairedUuid;
                            BluetoothGattCharacteristic paired;
                            if (characteristicUuid.equals(GattUuids.characteristicUuid1.getUuid())) {
                                pairedUuid = GattUuids.characteristicHandle1;
                                paired = service.getCharacteristic(pairedUuid.getUuid());
                            } else if (characteristicUuid.equals(GattUuids.characteristicUuid2.getUuid())) {
                                pairedUuid = GattUuids.characteristicHandle2;
                                paired = service.getCharacteristic(pairedUuid.getUuid());
                            } else if (!characteristicUuid.equals(GattUuids.characteristicUuid3.getUuid())) {
                                paired = null;
                            } else {
                                pairedUuid = GattUuids.characteristicHandle3;
                                paired = service.getCharacteristic(pairedUuid.getUuid());
                            }
                            // The first match wins: the known characteristic serves for
                            // notifications and its paired one for writes, and scanning stops
                            // within this service and across services.
                            if (paired != null) {
                                targetService = service;
                                targetNotify = characteristic;
                                targetWrite = paired;
                                break;
                            }
                        }
                        if (targetService != null) {
                            break;
                        }
                    }
                }
                boolean isRequiredServiceSupported = targetService != null;
                if (isRequiredServiceSupported) {
                    final BluetoothGattService readyService = targetService;
                    final BluetoothGattCharacteristic readyWrite = targetWrite;
                    final BluetoothGattCharacteristic readyNotify = targetNotify;
                    // Stored through the work handler so these fields are written only on the work
                    // thread; initialize posts to the same handler, so a task it queues later runs
                    // after this one.
                    LeDeviceConnection.this.postToWork(new Runnable() {
                        @Override
                        public void run() {
                            LeDeviceConnection.this.requiredService = readyService;
                            LeDeviceConnection.this.writeCharacteristic = readyWrite;
                            LeDeviceConnection.this.notifyCharacteristic = readyNotify;
                        }
                    });
                }
                return isRequiredServiceSupported;
            }

            @Override
            public void initialize() {
                if (LeDeviceConnection.this.disconnectRequested.get()) {
                    Log.i(LeDeviceConnection.LOG_TAG, LeDeviceConnection.this.getDevice2() + ": initialize: disconnect() called");
                    return;
                }
                Log.i(LeDeviceConnection.LOG_TAG, LeDeviceConnection.this.getDevice2() + " initialize");
                LeDeviceConnection.this.postToWork(new Runnable() {
                    @Override
                    public void run() {
                        if (LeDeviceConnection.this.notifyCharacteristic == null) {
                            if (!LeDeviceConnection.this.device.isDfuMode()) {
                                Log.w(LeDeviceConnection.LOG_TAG, LeDeviceConnection.this.getDevice2() + " initialize: tx is null");
                            }
                            return;
                        }
                        final BluetoothGattCharacteristic rxChar = LeDeviceConnection.this.notifyCharacteristic;
                        LeDeviceConnection.this.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                // The MTU request, the notification listener and the enable
                                // request are set up in this order on the main looper; only an
                                // enable failure is reported, as a log line.
                                MtuRequest request = LeDeviceConnection.this.newMtuRequest(514);
                                request.statusListener = LeDeviceConnection.this.mtuListener;
                                request.queue.enqueue(request);
                                LeDeviceConnection.this.newNotifyRequest(rxChar).listener = LeDeviceConnection.this.dataListener;
                                BaseRequest enableReq = LeDeviceConnection.this.newEnableNotifyRequest(rxChar);
                                enableReq.failListener = new RssiListener() {
                                    @Override
                                    public void onRssiChanged(final BluetoothDevice device, final int errorMessage) {
                                        LeDeviceConnection.this.postToWork(new Runnable() {
                                            @Override
                                            public void run() {
                                                LeDeviceConnection.this.logEnableNotifyFailed(device, errorMessage);
                                            }
                                        });
                                    }
                                };
                                enableReq.queue.enqueue(enableReq);
                            }
                        });
                    }
                });
            }

            @Override
            public void onReset() {
            }
        };
    }

    /**
     * Ends a request as done, from any thread.
     */
    public void completeRequest(final PacketRequest request) {
        // finishCommand ignores requests that already ended, so a late or repeated call has no
        // effect.
        postToWork(new Runnable() {
            @Override
            public void run() {
                LeDeviceConnection.this.finishCommand(request);
            }
        });
    }

    public void requestCancel(final PacketRequest request) {
        postToWork(new Runnable() {
            @Override
            public void run() {
                // Always interrupts the request when it is the current one, failing it with
                // CancelException.
                LeDeviceConnection.this.cancelCommand(request, true);
            }
        });
    }

    /**
     * Values below DEFAULT_MTU are raised to it, so requestMtu(10) sets 20 on devices whose
     * default is 20; the value is applied on the work handler.
     */
    public void requestMtu(int mtu) {
        if (mtu < DEFAULT_MTU) {
            mtu = DEFAULT_MTU;
        }
        final int resolved = mtu;
        postToWork(new Runnable() {
            @Override
            public void run() {
                LeDeviceConnection.this.mtu = resolved;
            }
        });
    }

    /**
     * A PriorityQueue places elements only when they are inserted, so removing and re-offering a
     * queued request places it again by its current getState value and original timestamp; a
     * request not in the queue is left alone.
     */
    public void reprioritize(final PacketRequest command) {
        postToWork(new Runnable() {
            @Override
            public void run() {
                if (LeDeviceConnection.this.commandQueue.remove(command)) {
                    LeDeviceConnection.this.commandQueue.offer(command);
                }
            }
        });
    }

    @Override
    public boolean supportsRetry() {
        return true;
    }
}
