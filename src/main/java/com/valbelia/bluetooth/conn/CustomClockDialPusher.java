/*
 * Pushes two kinds of data to a watch over one BLE connection: a custom face, whose file and
 * header are already on the task, and a background image encoded from a bitmap. The face path
 * reads status, the slot list and free space. It frees room by switching or deleting faces and
 * restarting, picks one of the first two slots, and toggles the face id's top bit if that id is
 * already on the watch. It then asks to push and streams the temp file. The background path checks
 * support and the size limit, scales and encodes the bitmap into a headered temp file on a
 * background thread, then streams it the same way. All state lives on FacePushTask (header, temp
 * file, running flash controller), and every step first checks isActive so that a stopped task
 * ends the chain.
 */
package com.valbelia.bluetooth.conn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;

import ble.response.DeviceRequest;
import ble.response.RequestBuilderFactory;
import ble.response.RequestCallback;
import ble.response.model.DialConfigResponse;
import ble.response.model.DialListResponse;
import ble.response.model.DialStatusResponse;
import ble.response.model.DialTimeResponse;
import app.watchface.push.PushListener;
import app.watchface.push.WatchFacePusher;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.callback.PushFlashDataCallback;
import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.utils.ByteUtils;
import com.valbelia.bluetooth.utils.Checksum;
import com.valbelia.bluetooth.utils.IoUtil;
import com.valbelia.bluetooth.utils.Log;
import com.valbelia.bluetooth.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

import async.executor.BackgroundExecutor;

/**
 * Pushes a custom watch face or a background image to the watch as a chain of asynchronous device
 * requests. Each step starts the next from its onDone. The push ends through notifyPushError on
 * failure, on an unsupported request or on a null response. All requests use this connection with
 * callbacks on the main looper.
 */
public class CustomClockDialPusher extends WatchFacePusher {

    private static final String TAG2 = "g";
    /**
     * Compile-time switch for the verbose logging. A few warnings, such as those in doCancel, the
     * all-empty slot case, the pushFlash catch and the background size check, are logged whether
     * it is set or not.
     */
    private static final boolean LOG_ENABLED = true;

    /**
     * The single connection that every device request and the flash push go through. It also
     * supplies the Context given to the base class and the cache directory used for the background
     * file.
     */
    private final LeDeviceConnection connection;

    /**
     * Name, label and looper pass straight to WatchFacePusher; this class keeps only the
     * connection.
     */
    public CustomClockDialPusher(LeDeviceConnection connection, String name, String label, Looper looper) {
        super(connection.getContext(), name, label, looper);
        this.connection = connection;
    }

    /**
     * Fire-and-forget cancel. The controller reference is cleared before cancel() so the
     * transfer's onCancelled skips its own cleanup. The cancel request (queryFlag) is then sent
     * without retry or callback. Errors are reported only when fromCancel is true;
     * otherwise they are only logged.
     */
    private void doCancel(final PushTask pushTask, boolean fromCancel) {
        try {
            // The cast throws ClassCastException for a task not made by createPushTask. The catch
            // below turns that, or any failure building or sending the request, into a log line
            // and, when fromCancel is set, a push error.
            final FacePushTask task = (FacePushTask) pushTask;
            if (task.flashController != null) {
                PushFlashDataController controller = task.flashController;
                task.flashController = null;
                controller.cancel();
            }
            DeviceRequest<?> request = RequestBuilderFactory.create(this).queryFlag();
            request.connection = connection;
            // Both flags are switched off and execute gets a null callback, so no answer to this
            // request ever reaches this class.
            request.retry = request.background = false;
            request.execute(null);
        } catch (Throwable e) {
            Log.w(TAG2, "doCancel: " + Utils.describe(e));
            if (fromCancel) {
                notifyPushError(pushTask, e);
            }
        }
    }

    @Override
    public PushTask createPushTask(boolean hasBackground, boolean hasPreview, PushListener listener, boolean passive) {
        // The entry points and every chained step work on FacePushTask, so tasks must come from
        // here. The flags and listener pass unchanged to the base PushTask, where hasBackground
        // and hasPreview are later read in pushFlash and switchToDialToShow.
        return new FacePushTask(this, hasBackground, hasPreview, listener, passive);
    }

    @Override
    public void beginTransfer(PushTask pushTask) {
        // Runs the same sequence as a cancel: any flash controller left on the task is stopped and
        // the queryFlag request is sent. Because fromCancel is true here, an exception is reported
        // to the listener as a push error.
        doCancel(pushTask, true);
    }

    @Override
    public void pushDialWithBackground(PushTask pushTask, Bitmap faceBitmap, Bitmap backgroundBitmap) {
        // Starts the face chain at the status query with no pending storage error, so the first
        // space check compares only free space against the header length. A failed cast, or an
        // exception thrown while building or sending the first request, lands in the catch.
        try {
            final FacePushTask task = (FacePushTask) pushTask;
            preparingGetStatus(task, null);
        } catch (Throwable e) {
            Log.w(TAG2, "platformPushFace: " + Utils.describe(e));
            notifyPushError(pushTask, e);
        }
    }

    @Override
    public void pushDialFromBitmap(PushTask pushTask, Integer integer, final Bitmap backgroundBitmap) {
        // Only the cast is guarded in this method; an exception from building or executing the
        // status request below is not caught here.
        final FacePushTask task;
        try {
            task = (FacePushTask) pushTask;
        } catch (Throwable e) {
            Log.w(TAG2, "platformPushFaceBackground: " + Utils.describe(e));
            notifyPushError(pushTask, e);
            return;
        }

        // Background chain: status query, then queryVersion for size and pixel format, then
        // encoding on a background thread, then the push request, then the flash stream with
        // faceId 0.
        DeviceRequest<DialStatusResponse> request = RequestBuilderFactory.create(this).queryStatus();
        request.connection = connection;
        request.background = false;
        request.execute(new RequestCallback<DialStatusResponse>() {
            @Override
            public void onFailure(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, Throwable throwable) {
                if (LOG_ENABLED) { Log.w(TAG2, "pushBackground: customClockDialGetStatus: onFailure: " + Utils.describe(throwable)); }
                notifyPushError(task, throwable);
            }

            @Override
            public void onUnsupported(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, List<Packet> list) {
                if (LOG_ENABLED) { Log.w(TAG2, "pushBackground: customClockDialGetStatus: onUnsupported"); }
                notifyPushError(task, new UnsupportedOperationException("this device unsupported"));
            }

            @Override
            public void onDone(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, List<Packet> list, DialStatusResponse response) {
                if (LOG_ENABLED) { Log.i(TAG2, "pushBackground: customClockDialGetStatus: " + response); }

                if (response == null) {
                    if (LOG_ENABLED) {
                        Log.w(TAG2, "pushBackground: customClockDialGetStatus: device invalid response");
                    }
                    notifyPushError(task, new Exception("invalid response from device"));
                    return;
                }
                // This path needs supportsBackground, while preparingGetStatus checks supportsFace
                // instead, so a device can pass one chain's check and fail the other.
                if (!response.supportsBackground) {
                    if (LOG_ENABLED) {
                        Log.i(TAG2, "pushBackground: customClockDialGetStatus: device response unsupported");
                    }
                    notifyPushError(task, new UnsupportedOperationException("device response unsupported"));
                    return;
                }

                // The status response is carried forward because prepareBackground writes a value
                // derived from its currentId into the file header.
                requestDialTimeResponse(task, backgroundBitmap, response);
            }
        });
    }

    @Override
    public void releaseResources(PushTask pushTask) {
        // Same cancel sequence as beginTransfer, but with fromCancel false, so any exception is
        // only logged and the listener hears nothing.
        doCancel(pushTask, false);
    }

    /**
     * Entry of the face chain, and also where it restarts after a slot is deleted or after the
     * watch answers 3 to the push request. Each pass therefore re-reads status, slot list and
     * config from the watch. A non-null requirePushThrowable is threaded unchanged to
     * preparingCheckSpace, where it forces the deletion path even if free space looks large
     * enough.
     */
    private void preparingGetStatus(final FacePushTask task, final Throwable requirePushThrowable) {
        // When isActive reports the task inactive, the chain stops without sending a request or
        // reporting anything. Every later step repeats this check because each one runs in a fresh
        // callback, possibly after the task was stopped.
        if (!isActive(task)) {
            return;
        }

        if (LOG_ENABLED) {
            Log.i(TAG2, "preparingGetStatus: faceId="+task.header.faceId+" faceSize="+task.header.totalLength+", requirePushThrowable="+requirePushThrowable);
        }

        DeviceRequest<DialStatusResponse> request = RequestBuilderFactory.create(this).queryStatus();
        request.connection = connection;
        request.background = false;
        request.execute(new RequestCallback<DialStatusResponse>() {
            @Override
            public void onFailure(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, Throwable throwable) {
                if (LOG_ENABLED) { Log.w(TAG2, "preparingGetStatus: customClockDialGetStatus: onFailure: " + Utils.describe(throwable)); }
                notifyPushError(task, throwable);
            }

            @Override
            public void onUnsupported(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, List<Packet> list) {
                if (LOG_ENABLED) { Log.w(TAG2, "preparingGetStatus: customClockDialGetStatus: onUnsupported"); }
                notifyPushError(task, new UnsupportedOperationException("this device unsupported"));
            }

            @Override
            public void onDone(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, List<Packet> list, DialStatusResponse response) {
                if (LOG_ENABLED) { Log.i(TAG2, "preparingGetStatus: customClockDialGetStatus: " + response); }
                if (response == null) {
                    if (LOG_ENABLED) { Log.w(TAG2, "preparingGetStatus: customClockDialGetStatus: device invalid response"); }
                    notifyPushError(task, new Exception("invalid response from device"));
                    return;
                }
                // Only supportsFace gates the face chain; the background flag plays no part here.
                if (!response.supportsFace) {
                    if (LOG_ENABLED) { Log.i(TAG2, "preparingGetStatus: customClockDialGetStatus: device response unsupported"); }
                    notifyPushError(task, new UnsupportedOperationException("device response unsupported"));
                    return;
                }

                // The status response travels along the whole chain: its currentId steers which
                // slot is deleted and which one is overwritten.
                preparingGetFaceIdList(task, requirePushThrowable, response);
            }
        });
    }

    private void preparingGetFaceIdList(final FacePushTask task, final Throwable requirePushThrowable, final DialStatusResponse statusResponse) {
        if (!isActive(task)) {
            return;
        }

        // queryDataTables supplies the slot list. Its dialIds and presets arrays drive every later
        // slot choice in this pass.
        DeviceRequest<DialListResponse> request = RequestBuilderFactory.create(this).queryDataTables();
        request.connection = connection;
        request.background = false;
        request.execute(new RequestCallback<DialListResponse>() {
            @Override
            public void onFailure(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, Throwable throwable) {
                if (LOG_ENABLED) { Log.w(TAG2, "preparingGetFaceIdList: customClockDialGetDialIdList: onFailure: " + Utils.describe(throwable)); }
                notifyPushError(task, throwable);
            }

            @Override
            public void onUnsupported(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, List<Packet> list) {
                if (LOG_ENABLED) { Log.w(TAG2, "preparingGetFaceIdList: customClockDialGetDialIdList: onUnsupported"); }
                notifyPushError(task, new UnsupportedOperationException("this device unsupported"));
            }

            @Override
            public void onDone(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, List<Packet> list, DialListResponse response) {
                if (LOG_ENABLED) { Log.i(TAG2, "preparingGetFaceIdList: customClockDialGetDialIdList: " + response); }
                if (response == null) {
                    if (LOG_ENABLED) { Log.w(TAG2, "preparingGetFaceIdList: customClockDialGetDialIdList: device invalid response"); }
                    notifyPushError(task, new Exception("invalid response from device"));
                    return;
                }

                // Status and list are both passed on, because the space check and slot choice need
                // them together with the config answer.
                preparingCheckSpaceGetCompatInfo(task, requirePushThrowable, statusResponse, response);
            }
        });
    }

    private void preparingCheckSpaceGetCompatInfo(final FacePushTask task, final Throwable requirePushThrowable, final DialStatusResponse statusResponse, final DialListResponse listResponse) {
        if (!isActive(task)) {
            return;
        }

        if (LOG_ENABLED) {
            Log.d(TAG2, "preparingCheckSpaceGetCompatInfo: current faceId=" + statusResponse.currentId+" push faceId="+task.header.faceId);
            Log.d(TAG2, "preparingCheckSpaceGetCompatInfo: faceIdList: " + listResponse);
        }

        // Requiring at least two entries in dialIds keeps the fixed reads of dialIds[0] and
        // dialIds[1] in checkSpaceForFace in range. A null list cannot arrive from the callback
        // above, which rejects null first.
        if (listResponse == null || listResponse.dialIds.length < 2) {
            if (LOG_ENABLED) {
                Log.w(TAG2, "preparingCheckSpaceGetCompatInfo: watch face room not enough");
            }

            notifyPushError(task, new Exception("watch face room not enough"));
            return;
        }

        // queryInfo supplies freeSpace, which preparingCheckSpace compares against the header's
        // totalLength.
        DeviceRequest<DialConfigResponse> request = RequestBuilderFactory.create(this).queryInfo();
        request.connection = connection;
        request.background = false;
        request.execute(new RequestCallback<DialConfigResponse>() {
            @Override
            public void onFailure(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, Throwable throwable) {
                if (LOG_ENABLED) { Log.w(TAG2, "preparingCheckSpaceGetCompatInfo: customClockDialGetCompatInfo: onFailure: " + Utils.describe(throwable)); }
                notifyPushError(task, throwable);
            }

            @Override
            public void onUnsupported(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, List<Packet> list) {
                if (LOG_ENABLED) { Log.w(TAG2, "preparingCheckSpaceGetCompatInfo: customClockDialGetCompatInfo: onUnsupported"); }
                notifyPushError(task, new UnsupportedOperationException("this device unsupported"));
            }

            @Override
            public void onDone(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, List<Packet> list, DialConfigResponse response) {
                if (LOG_ENABLED) {
                    Log.i(TAG2, "preparingCheckSpaceGetCompatInfo: customClockDialGetCompatInfo: " + response);
                }
                if (response == null) {
                    if (LOG_ENABLED) { Log.w(TAG2, "preparingCheckSpaceGetCompatInfo: customClockDialGetCompatInfo: device invalid response"); }
                    notifyPushError(task, new Exception("invalid response from device"));
                    return;
                }

                preparingCheckSpace(task, requirePushThrowable, statusResponse, listResponse, response);
            }
        });
    }

    private void preparingCheckSpace(FacePushTask task, Throwable requirePushThrowable, DialStatusResponse statusResponse, DialListResponse listResponse, DialConfigResponse compatInfo) {
        if (!isActive(task)) {
            return;
        }

        // 手表上的剩余空间不足以放下这个表盘
        if (compatInfo.freeSpace < task.header.totalLength || requirePushThrowable != null) {
            if (LOG_ENABLED) {
                Log.i(TAG2, requirePushThrowable != null ? "preparingCheckSpace: requirePushDial not enough storage space" : "preparingCheckSpace: device free space less than this watch face");
            }

            // 检查是否有非空槽位
            int[] slotIds = listResponse.dialIds;
            // The loop stops at the first non-zero id, so count ends as 0 or 1 and records only
            // whether any slot holds a face that could be deleted.
            int count = 0;
            for (int id : slotIds) {
                if (id != 0) {
                    ++count;
                    break;
                }
            }

            // 没有可以删除的表盘，放弃
            if (count == 0) {
                if (LOG_ENABLED) {
                    Log.w(TAG2, "preparingCheckSpace: device space too small");
                }

                // The pending throwable from the push request is preferred over a fresh
                // IOException, so the listener sees the original cause.
                notifyPushError(task, requirePushThrowable != null ? requirePushThrowable : new IOException("device not enough storage space"));
                return;
            }
            else {
                // Frees one slot. If the delete succeeds, that path restarts the chain at
                // preparingGetStatus with no pending throwable.
                preparingCheckSpaceDelete(task, requirePushThrowable, statusResponse, listResponse);
                return;
            }
        }

        // Enough room and no pending error, so the chain goes straight to choosing a slot.
        checkSpaceForFace(task, statusResponse, listResponse);
    }

    private void preparingCheckSpaceDelete(final FacePushTask task, final Throwable requirePushThrowable, DialStatusResponse statusResponse, final DialListResponse listResponse) {
        if (!isActive(task)) {
            return;
        }

        // 找到一个可以删除的非使用槽位
        int deleteFaceId = 0;
        int firstFaceId = 0;
        // Example: dialIds [7, 9] with currentId 7 gives firstFaceId 7 and deleteFaceId 9, so face
        // 9 is deleted. With dialIds [7, 0] and currentId 7, deleteFaceId stays 0, so the watch is
        // first switched to presets[0] and then face 7 is deleted.
        for (int id : listResponse.dialIds) {
            // 跳过空槽位
            if (id == 0) {
                continue;
            }
            // 记录一个可以用的槽位
            if (firstFaceId == 0) {
                firstFaceId = id;
            }
            // 找到了非使用槽位
            if (statusResponse.currentId != id) {
                deleteFaceId = id;
                break;
            }
        }

        // 所有的槽位都是空的
        if (firstFaceId == 0) {
            // Covers a list whose ids are all zero. This error ignores any pending throwable and
            // always reports a fresh IOException.
            Log.w(TAG2, "preparingCheckSpaceDelete: device space too small");
            notifyPushError(task, new IOException("device not enough storage space"));
            return;
        }

        // 所有的非空槽位都在使用中
        if (deleteFaceId == 0) {
            // 切换到预设表盘
            DeviceRequest<Integer> request = RequestBuilderFactory.create(this).queryMode0(listResponse.presets[0]);
            request.connection = connection;
            request.background = false;
            // Copied into a final local so the anonymous callback can capture it.
            final int freeFaceId = firstFaceId;
            request.execute(new RequestCallback<Integer>() {
                @Override
                public void onFailure(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, Throwable throwable) {
                    if (LOG_ENABLED) {
                        Log.w(TAG2, "preparingCheckSpaceDelete: customClockDialSwitchTo preset[0]=" + listResponse.presets[0] + ": onFailure: " + Utils.describe(throwable));
                    }

                    notifyPushError(task, throwable);
                }

                @Override
                public void onUnsupported(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, List<Packet> list) {
                    if (LOG_ENABLED) {
                        Log.w(TAG2, "preparingCheckSpaceDelete: customClockDialSwitchTo preset[0]=" + listResponse.presets[0] + ": onUnsupported");
                    }

                    notifyPushError(task, new UnsupportedOperationException("this device unsupported"));
                }

                @Override
                public void onDone(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, List<Packet> list, Integer integer) {
                    if (LOG_ENABLED) {
                        Log.i(TAG2, "preparingCheckSpaceDelete: customClockDialSwitchTo preset[0]=" + listResponse.presets[0] + ": " + integer);
                    }

                    if (integer == null) {
                        notifyPushError(task, new Exception("invalid response from device"));
                        return;
                    }

                    // 切换失败，尝试强制删除这个可用表盘
                    if (integer != 1) {
                        if (LOG_ENABLED) { Log.w(TAG2, "preparingCheckSpaceDelete: customClockDialSwitchTo preset[0]=" + listResponse.presets[0] + ": fail, try delete force"); }
                    }

                    // Any non-null answer leads to the delete, including one other than 1. Only a
                    // null answer, a failure or an unsupported reply stops the push at this point.
                    deleteDialForSpace(task, requirePushThrowable, freeFaceId);
                }
            });
        }
        // 找到了可以用的槽位，删除这个槽位
        else {
            deleteDialForSpace(task, requirePushThrowable, deleteFaceId);
        }
    }

    /**
     * Deletes one face to free storage. An answer of 1 restarts the whole face chain with no
     * pending throwable, so the next pass decides from fresh free space. Any other non-null answer
     * ends the push, using the pending throwable if there is one.
     */
    private void deleteDialForSpace(final FacePushTask task, final Throwable requirePushThrowable, final int faceId) {
        if (!isActive(task)) {
            return;
        }

        DeviceRequest<Integer> request = RequestBuilderFactory.create(this).queryMode1(faceId);
        request.connection = connection;
        request.background = false;
        request.execute(new RequestCallback<Integer>() {
            @Override
            public void onFailure(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, Throwable throwable) {
                if (LOG_ENABLED) {
                    Log.w(TAG2, "preparingCheckSpaceDelete: customClockDialDeleteDial("+faceId+"): onFailure: " + Utils.describe(throwable));
                }

                notifyPushError(task, throwable);
            }

            @Override
            public void onUnsupported(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, List<Packet> list) {
                if (LOG_ENABLED) {
                    Log.w(TAG2, "preparingCheckSpaceDelete: customClockDialDeleteDial("+faceId+"): onUnsupported");
                }

                notifyPushError(task, new UnsupportedOperationException("this device unsupported"));
            }

            @Override
            public void onDone(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, List<Packet> list, Integer integer) {
                if (LOG_ENABLED) {
                    Log.i(TAG2, "preparingCheckSpaceDelete: customClockDialDeleteDial("+faceId+"): " + integer);
                }

                if (integer == null) {
                    notifyPushError(task, new Exception("invalid response from device"));
                }
                else if (integer == 1) {
                    // Passing null drops the earlier storage error, so a pass that now finds
                    // enough free space goes on to slot selection instead of deleting again.
                    preparingGetStatus(task, null);
                }
                else {
                    notifyPushError(task, requirePushThrowable != null ? requirePushThrowable : new IOException("device not enough storage space"));
                }
            }
        });
    }

    private void checkSpaceForFace(FacePushTask task, DialStatusResponse statusResponse, DialListResponse listResponse) {
        if (!isActive(task)) {
            return;
        }

        // Only the first two slots are candidates for writing; any further entries count only in
        // the duplicate-id scan below.
        int slotIds[] = listResponse.dialIds;
        // 选择要写入的槽位
        int room = 1;
        // Slot 0 is chosen when it is empty, or when slot 1 is occupied and slot 0 is not the
        // current face; otherwise slot 1. Examples with current 7: [0, 7] gives room 0; [5, 7]
        // gives room 0, replacing 5; [7, 5] gives room 1, replacing 5; [7, 0] gives room 1, an
        // empty slot.
        if (slotIds[0] == 0 || (slotIds[1] != 0 && slotIds[0] != statusResponse.currentId)) {
            room = 0;
        }
        // renewFaceId is the id now in the chosen slot (0 when empty), which beginPushFace deletes
        // first. otherFaceId travels to switchToDialToShow, which deletes it once the new face is
        // shown.
        int renewFaceId = slotIds[room];
        int otherFaceId = slotIds[room ^ 1];

        // 检查这个表盘是否已经存在
        for(int id : slotIds) {
            if (id == task.header.faceId) {
                changeFaceIdBeforePush(task, room, renewFaceId, otherFaceId);
                return;
            }
        }

        beginPushFace(task, room, renewFaceId, otherFaceId);
    }

    private void changeFaceIdBeforePush(final FacePushTask task, final int nextDial, final int renewDial, final int deleteDial) {
        final int oldFaceId = task.header.faceId;

        // File rewriting runs on BackgroundExecutor; both outcomes are posted back with
        // runOnWorker so the next step or the error is handled on the worker.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RandomAccessFile file = null;
                try {
                    // Mode rwd makes each content write reach the storage device synchronously
                    // before the call returns.
                    file = new RandomAccessFile(task.tempFile, "rwd");
                    long checksum;

                    byte[] b = new byte[8192];
                    int faceId = oldFaceId & 0x7FFFFFFF;
                    // 如果最高位未设置，则设置最高位，否则清除最高位
                    if ((faceId & 0xFFFFFFFFL) == (oldFaceId & 0xFFFFFFFFL)) {
                        faceId |= 0x80000000;
                    }

                    // 修改标识符
                    byte[] buffer = b;
                    // putInt fills the first four bytes of the scratch buffer. Only those four are
                    // written at offset 0x28, the position this code rewrites with the id.
                    ByteUtils.Writer.putInt(buffer, (long) faceId);

                    file.seek(0x28);
                    file.write(buffer, 0, 4);

                    // 重新计算校验数
                    file.seek(4L);
                    Checksum c = new Checksum();
                    int readed = 0;
                    while ((readed = file.read(buffer)) > 0) {
                        c.update(buffer, 0, readed);
                    }
                    checksum = c.getValue();

                    // 写入新的校验数
                    ByteUtils.Writer.putInt(buffer, checksum);
                    file.seek(0L);
                    file.write(buffer, 0, 4);

                    // Closed and nulled here so the finally block's closeQuietly only has work to
                    // do on the failure path.
                    file.close();
                    file = null;

                    final int newFaceId = faceId;
                    // The header id is updated on the worker only after the file is rewritten, so
                    // header and file agree before beginPushFace runs and before any later pass
                    // compares ids.
                    runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            task.header.faceId = newFaceId;
                            beginPushFace(task, nextDial, renewDial, deleteDial);
                        }
                    });
                }
                catch (final Throwable e) {
                    runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            if (LOG_ENABLED) {
                                Log.w(TAG2, "changeFaceIdBeforePush: preparing watch face file exception: " + Utils.describe(e), e);
                            }

                            notifyPushError(task, new Exception("prepare watch face file fail", e));
                        }
                    });
                }
                finally {
                    IoUtil.closeQuietly(file);
                }
            }
        });
    }

    /**
     * A chosen slot that still holds a face is emptied first. That delete restarts the chain, so
     * the push itself starts only on a later pass that finds the chosen slot empty.
     */
    private void beginPushFace(FacePushTask task, int nextDial, int renewDial, int deleteDial) {
        if (!isActive(task)) {
            return;
        }

        if (renewDial != 0) {
            if (LOG_ENABLED) {
                Log.i(TAG2, "pushFace: room("+nextDial+") already used by " + renewDial + ", need delete first");
            }

            deleteFaceBeforePush(task, nextDial, renewDial, deleteDial);
            return;
        }

        if (LOG_ENABLED) { Log.i(TAG2, "pushFace: begin push " + task.header.faceId + " to room " + nextDial); }

        requirePushFace(task, nextDial, renewDial, deleteDial);
    }

    private void deleteFaceBeforePush(final FacePushTask task, final int nextDial, final int renewDial, final int deleteDial) {
        if (!isActive(task)) {
            return;
        }

        // queryMode1 is the same request deleteDialForSpace and deleteFaceAfterPush send, here
        // with the id occupying the chosen slot.
        DeviceRequest<Integer> request = RequestBuilderFactory.create(this).queryMode1(renewDial);
        request.connection = connection;
        request.background = false;
        request.execute(new RequestCallback<Integer>() {
            @Override
            public void onFailure(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, Throwable throwable) {
                if (LOG_ENABLED) {
                    Log.w(TAG2, "deleteFaceBeforePush: customClockDialDeleteDial: onFailure: " + Utils.describe(throwable));
                }
                notifyPushError(task, throwable);
            }

            @Override
            public void onUnsupported(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, List<Packet> list) {
                if (LOG_ENABLED) {
                    Log.w(TAG2, "deleteFaceBeforePush: customClockDialDeleteDial: onUnsupported");
                }

                notifyPushError(task, new UnsupportedOperationException("this device unsupported"));
            }

            @Override
            public void onDone(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, List<Packet> list, Integer response) {
                if (LOG_ENABLED) { Log.i(TAG2, "deleteFaceBeforePush: customClockDialDeleteDial: " + response); }

                if (response == null) {
                    notifyPushError(task, new Exception("invalid response from device"));
                }
                else {
                    // Answers 2 and 3 end the push here, unlike in requirePushFace, where 3 leads
                    // back into the space check.
                    switch (response) {
                        case 0x01: // 成功，重新检查状态
                            preparingGetStatus(task, null);
                            break;
                        case 0x02:
                            notifyPushError(task, new Exception("this watch face already in use"));
                            break;
                        case 0x03:
                            notifyPushError(task, new Exception("device not enough storage space"));
                            break;
                        default:
                            notifyPushError(task, new Exception("unknown error"));
                            break;
                    }
                }
            }
        });
    }

    private void requirePushFace(final FacePushTask task, final int nextDial, final int renewDial, int deleteDial) {
        if (!isActive(task)) {
            return;
        }

        // Asks the watch to accept totalLength bytes into slot nextDial along with the task's
        // extraData. No data is streamed until the answer is 1.
        DeviceRequest<Integer> request = RequestBuilderFactory.create(this).sendPayload(nextDial, task.header.totalLength, task.extraData);
        request.connection = connection;
        request.background = false;
        // Copied into a final local so the anonymous callback can capture it.
        final int finalDeleteDial = deleteDial;
        request.execute(new RequestCallback<Integer>() {
            @Override
            public void onFailure(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, Throwable throwable) {
                if (LOG_ENABLED) {
                    Log.w(TAG2, "requirePushFace: customClockDialRequirePushDial: onFailure: " + Utils.describe(throwable));
                }

                notifyPushError(task, throwable);
            }

            @Override
            public void onUnsupported(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, List<Packet> list) {
                if (LOG_ENABLED) {
                    Log.w(TAG2, "requirePushFace: customClockDialRequirePushDial: onUnsupported");
                }

                notifyPushError(task, new UnsupportedOperationException("this device unsupported"));
            }

            @Override
            public void onDone(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, List<Packet> list, Integer response) {
                if (LOG_ENABLED) { Log.i(TAG2, "requirePushFace: customClockDialRequirePushDial: " + response); }

                if (response == null) {
                    notifyPushError(task, new Exception("invalid response from device"));
                }
                else {
                    switch (response) {
                        case 0x01:
                            // Passes the header id, possibly toggled by changeFaceIdBeforePush,
                            // and the other slot's face, which is removed after the switch.
                            pushFlash(task, task.header.faceId, finalDeleteDial);
                            break;
                        case 0x02:
                            notifyPushError(task, new Exception("this watch face already in use"));
                            break;
                        // The new Exception becomes requirePushThrowable on the next pass. It
                        // forces the deletion path in preparingCheckSpace and is reported if
                        // nothing can be freed.
                        case 0x03:
                            if (LOG_ENABLED) {
                                Log.i(TAG2, "requirePushFace: customClockDialRequirePushDial: device not enough storage space");
                            }
                            // 空间不足，重新检查空间
                            preparingGetStatus(task, new Exception("device not enough storage space"));
                            break;
                        default:
                            notifyPushError(task, new Exception("unknown error"));
                            break;
                    }
                }
            }
        });
    }

    private void pushFlash(final FacePushTask task, final int faceId, final int deleteDial) {
        if (!isActive(task)) {
            return;
        }

        // Shared by both chains. A non-zero faceId marks a face push and zero a background push;
        // this choice sets the log label, the progress scale and what happens on success.
        final String action = faceId != 0 ? "pushFace" : "pushBackground";
        FileInputStream stream = null;
        try {
            // On success the stream goes to startFlashPush and is not closed in this method; only
            // the catch closes it.
            stream = new FileInputStream(task.tempFile);
            // 开始推送数据
            PushFlashDataCallback callback = new PushFlashDataCallback() {
                // Starts at 0, so an initial progress of 0 is never reported.
                public int lastProgress;

                @Override
                public void onPrePush(PushFlashDataController controller, long originalSize, long pushSize) {
                    if (LOG_ENABLED) { Log.v(TAG2, action + ": pushFlash: onPrePush: push data size: " + originalSize + " -> " + pushSize); }
                }

                @Override
                public void onProgress(PushFlashDataController controller, int total, int current, long totalBytes, long currentBytes) {
                    // 表盘推送完成后还需要切换，进度最多到99
                    int progress = (faceId != 0 ? current * 99 : current * 100) / total;
                    // Only changes are reported, so many packets within one percent send a single
                    // notification.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        CustomClockDialPusher.this.notifyProgress(task, progress);
                    }
                }

                @Override
                public void onCancelled(PushFlashDataController controller) {
                    // doCancel clears the field before calling cancel(), so this branch runs only
                    // for a cancel made while the field is still set, such as from deleteTempFile.
                    if (CustomClockDialPusher.this.isActive(task) && task.flashController != null) {
                        if (LOG_ENABLED) { Log.v(TAG2, action + ": pushFlash: onCancelled"); }
                        task.flashController = null;
                    }
                }

                @Override
                public void onError(PushFlashDataController controller, Throwable throwable) {
                    if (!CustomClockDialPusher.this.isActive(task)) {
                        return;
                    }
                    // Cleared before notifying, so a later deleteTempFile or doCancel does not try
                    // to cancel a transfer that has already ended.
                    task.flashController = null;
                    if (LOG_ENABLED) { Log.w(TAG2, action + ": pushFlash: onError: " + Utils.describe(throwable)); }
                    CustomClockDialPusher.this.notifyPushError(task, throwable);
                }

                @Override
                public void onSuccess(PushFlashDataController controller) {
                    if (!CustomClockDialPusher.this.isActive(task)) {
                        return;
                    }
                    task.flashController = null;
                    if (LOG_ENABLED) { Log.i(TAG2, action + ": pushFlash: onSuccess"); }
                    // Only a face push with hasBackground set switches to the new face before
                    // success is reported. A background push, or a face push without it, succeeds
                    // at once.
                    if (faceId != 0) {
                        // A face push without hasBackground finishes here with no switch request,
                        // so its progress stops at 99.
                        if (task.hasBackground) {
                            switchToDialToShow(task, faceId, deleteDial);
                        }
                        else {
                            CustomClockDialPusher.this.notifySuccess(task);
                        }
                    }
                    else {
                        CustomClockDialPusher.this.notifySuccess(task);
                    }
                }
            };
            // The returned controller is stored on the task so doCancel and deleteTempFile can
            // stop it; a throw from startFlashPush leaves the field unchanged.
            task.flashController = connection.startFlashPush(3, 1, stream, true, 0L, null, null, callback, false);
        }
        catch (Throwable e) {
            Log.w(TAG2, action + ": pushFlash: " + e, e);
            IoUtil.closeQuietly(stream);
            notifyPushError(task, e);
        }
    }

    /**
     * Shows the pushed face via queryMode0, then makes sure notifySuccess comes from one place.
     * deleteFaceAfterPush reports when an old face is deleted; deleteBackgroundAfterFacePush
     * reports only when no face delete is running; with neither, success is sent directly.
     */
    private void switchToDialToShow(final FacePushTask task, final int nextDial, final int renewDial) {
        if (!isActive(task)) {
            return;
        }

        DeviceRequest<Integer> request = RequestBuilderFactory.create(this).queryMode0(nextDial);
        request.connection = connection;
        request.background = false;
        request.execute(new RequestCallback<Integer>() {
            @Override
            public void onFailure(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, Throwable throwable) {
                if (LOG_ENABLED) { Log.w(TAG2, "switchToDialToShow: customClockDialSwitchTo: onFailure: " + Utils.describe(throwable));}

                notifyPushError(task, throwable);
            }

            @Override
            public void onUnsupported(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, List<Packet> list) {
                if (LOG_ENABLED) { Log.w(TAG2, "switchToDialToShow: customClockDialSwitchTo: onUnsupported");}

                notifyPushError(task, new UnsupportedOperationException("this device unsupported"));
            }

            @Override
            public void onDone(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, List<Packet> list, Integer response) {
                if (LOG_ENABLED) { Log.i(TAG2, "switchToDialToShow: customClockDialSwitchTo: " + response);}

                if (response == null) {
                    notifyPushError(task, new Exception("invalid response from device"));
                }
                else {
                    switch (response) {
                        case 0x01:
                            // 0x64 is 100, completing the scale that the flash push left at 99.
                            notifyProgress(task, 0x64);
                            boolean isDeleteForeground = false;
                            boolean applyFrameBuffer = false;
                            // 删除切换掉的表盘
                            if (renewDial != 0) {
                                isDeleteForeground = true;
                                deleteFaceAfterPush(task, renewDial);
                            }
                            // 删除背景
                            if (task.hasPreview) {
                                deleteBackgroundAfterFacePush(task, !isDeleteForeground);
                            }
                            else if (!isDeleteForeground) {
                                applyFrameBuffer = true;
                            }
                            // 完成
                            if (applyFrameBuffer) {
                                notifySuccess(task);
                            }
                            break;
                        case 0x02:
                            notifyPushError(task, new Exception("this watch face already in use"));
                            break;
                        case 0x03:
                            notifyPushError(task, new Exception("device not enough storage space"));
                            break;
                        default:
                            notifyPushError(task, new Exception("unknown error"));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Best effort: the new face is already shown, so a failure, an unsupported reply and any
     * answer all end in notifySuccess.
     */
    private void deleteFaceAfterPush(final FacePushTask task, final int oldFaceId) {
        if (!isActive(task)) {
            return;
        }

        DeviceRequest<Integer> request = RequestBuilderFactory.create(this).queryMode1(oldFaceId);
        request.connection = connection;
        request.background = false;
        request.execute(new RequestCallback<Integer>() {
            @Override
            public void onFailure(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, Throwable throwable) {
                if (LOG_ENABLED) { Log.i(TAG2, "deleteFaceAfterPush: customClockDialDeleteDial: onFailure: " + Utils.describe(throwable));}

                // 删除失败，进行下一步
                notifySuccess(task);
            }

            @Override
            public void onUnsupported(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, List<Packet> list) {
                if (LOG_ENABLED) { Log.i(TAG2, "deleteFaceAfterPush: customClockDialDeleteDial: onUnsupported");}

                notifySuccess(task);
            }

            @Override
            public void onDone(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, List<Packet> list, Integer integer) {
                if (LOG_ENABLED) { Log.i(TAG2, "deleteFaceAfterPush: customClockDialDeleteDial: " + integer);}

                notifySuccess(task);
            }
        });
    }

    /**
     * Sends queryLevel and ignores its outcome. needCloseTask decides whether any of the three
     * callbacks reports success, so the task is closed here only when no face delete is doing it.
     */
    private void deleteBackgroundAfterFacePush(final FacePushTask task, final boolean needCloseTask) {
        if (!isActive(task)) {
            return;
        }
        
        DeviceRequest<Integer> request = RequestBuilderFactory.create(CustomClockDialPusher.this).queryLevel();
        request.connection = connection;
        request.background = false;
        request.execute(new RequestCallback<Integer>() {
            @Override
            public void onFailure(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, Throwable throwable) {
                if (LOG_ENABLED) { Log.i(TAG2, "deleteBackgroundAfterFacePush: customClockDialDeleteBackground: onFailure: " + Utils.describe(throwable));}

                // 如果标记为需要关闭任务，则关闭
                if (needCloseTask) {
                    notifySuccess(task);
                }
            }

            @Override
            public void onUnsupported(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, List<Packet> list) {
                if (LOG_ENABLED) { Log.i(TAG2, "deleteBackgroundAfterFacePush: customClockDialDeleteBackground: onUnsupported");}

                // 如果标记为需要关闭任务，则关闭
                if (needCloseTask) {
                    notifySuccess(task);
                }
            }

            @Override
            public void onDone(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, List<Packet> list, Integer integer) {
                if (LOG_ENABLED) { Log.i(TAG2, "deleteBackgroundAfterFacePush: customClockDialDeleteBackground: " + integer);}

                // 如果标记为需要关闭任务，则关闭
                if (needCloseTask) {
                    notifySuccess(task);
                }
            }
        });
    }

    private void requestDialTimeResponse(final FacePushTask task, final Bitmap bitmap, final DialStatusResponse status) {
        if (!isActive(task)) {
            return;
        }

        // queryVersion supplies the width, height, colorMode and maxSize that the background file
        // must match.
        DeviceRequest<DialTimeResponse> request = RequestBuilderFactory.create(this).queryVersion();
        request.connection = connection;
        request.background = false;
        request.execute(new RequestCallback<DialTimeResponse>() {
            @Override
            public void onFailure(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, Throwable throwable) {
                if (LOG_ENABLED) { Log.w(TAG2, "pushBackground: customClockDialGetDialTimeResponse: onFailure: " + Utils.describe(throwable)); }

                notifyPushError(task, throwable);
            }

            @Override
            public void onUnsupported(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, List<Packet> list) {
                if (LOG_ENABLED) { Log.w(TAG2, "pushBackground: customClockDialGetDialTimeResponse: onUnsupported"); }

                notifyPushError(task, new UnsupportedOperationException("this device unsupported"));
            }

            @Override
            public void onDone(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, List<Packet> list, final DialTimeResponse compatInfo) {
                if (LOG_ENABLED) { Log.i(TAG2, "pushBackground: customClockDialGetDialTimeResponse: " + compatInfo);}

                if (compatInfo == null) {
                    if (LOG_ENABLED) { Log.w(TAG2, "pushBackground: customClockDialGetDialTimeResponse: device invalid response"); }
                    notifyPushError(task, new Exception("invalid response from device"));
                    return;
                }

                // 处理背景准备
                prepareBackground(task, bitmap, status, compatInfo);
            }
        });
    }

    private void prepareBackground(final FacePushTask task, final Bitmap bitmap, final DialStatusResponse status, final DialTimeResponse compatInfo) {
        if (!isActive(task)) {
            return;
        }

        final File cacheDir = connection.getContext().getCacheDir();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream stream = null;
                try {
                    // 如果尺寸不一致，将图像进行缩放
                    Bitmap newBitmap = bitmap.getWidth() == compatInfo.width && bitmap.getHeight() == compatInfo.height
                            ? bitmap
                            : Bitmap.createBitmap(compatInfo.width, compatInfo.height, bitmap.getConfig());
                    if (newBitmap != bitmap) {
                        Canvas canvas = new Canvas(newBitmap);
                        Rect rect = new Rect(0, 0, newBitmap.getWidth(), newBitmap.getHeight());
                        canvas.drawBitmap(bitmap, (Rect) null, rect, (Paint) null);
                    }

                    // 根据设置转换像素格式
                    ColorMode colorMode = ColorMode.fromObject(compatInfo.colorMode);
                    // The device's colorMode selects the pixel format. writeFlashHeader then
                    // overwrites bytes 0 to 19 of this array in place.
                    byte[] fileData = (new BitmapEncoder(newBitmap, true, 20)).encode(colorMode);

                    // 写入数据头
                    writeFlashHeader(fileData, status.currentId < 0x10000 ? -1 : status.currentId);

                    // 创建临时文件并写入数据
                    task.tempFile = new File(cacheDir, "flashData" + task + System.currentTimeMillis());
                    // task.tempFile is set before the write, so it names the file even when
                    // writing fails. Adding the current time keeps repeated pushes of one task
                    // from sharing a name.
                    stream = new FileOutputStream(task.tempFile);
                    stream.write(fileData);

                    // 成功
                    runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            requirePushBackground(task, compatInfo);
                        }
                    });
                }
                catch (final Throwable e) {
                    runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            // Only the failure path checks isActive here; on success,
                            // requirePushBackground runs its own check.
                            if (!isActive(task)) {
                                return;
                            }
                            if (LOG_ENABLED) {
                                Log.w(TAG2, "pushBackground: preparing background exception: " + Utils.describe(e), e);
                            }
                            notifyPushError(task, new Exception("prepare background fail", e));
                        }
                    });
                }
                finally {
                    IoUtil.closeQuietly(stream);
                }
            }

            // Fills a 20-byte header in place: array length at 4, shorts 20 and 1 at 8 and 10, the
            // id at 12, and zeros at 16 and 18. The checksum of bytes 4 to the end goes at 0 last,
            // because it covers the other fields. The id is -1 when currentId is below 0x10000,
            // otherwise currentId. Writes reach byte 19, so the encoded array must hold at least
            // 20 bytes.
            private void writeFlashHeader(byte[] source, int faceId) {
                ByteUtils.Writer.putIntAt(source, 4, (long) source.length);
                ByteUtils.Writer.putShortAt(source, 8, 20);
                ByteUtils.Writer.putShortAt(source, 10, 1);
                ByteUtils.Writer.putIntAt(source, 12, (long) faceId);
                ByteUtils.Writer.putShortAt(source, 16, 0);
                ByteUtils.Writer.putShortAt(source, 18, 0);
                // 重新计算校验数
                ByteUtils.Writer.putIntAt(source, 0, (long) new Checksum(source, 4, source.length - 4).getValue());
            }
        });
    }

    private void requirePushBackground(final FacePushTask task, final DialTimeResponse compatInfo) {
        if (!isActive(task)) {
            return;
        }

        // 判断原始数据大小是否可以放进设备
        if (task.tempFile.length() > compatInfo.maxSize) {
            Log.w(TAG2, "the background length="+task.tempFile.length()+" > compatInfo.maxSize="+compatInfo.maxSize+", cannot push");
            notifyPushError(task, new UnsupportedOperationException("the background too large"));
            return;
        }

        // Announces the byte count and the size the image was scaled to; the flash stream starts
        // only after an answer of 1.
        DeviceRequest<Integer> request = RequestBuilderFactory.create(this).sendTimeWindow(task.tempFile.length(), compatInfo.width, compatInfo.height);
        request.connection = connection;
        request.background = false;
        request.execute(new RequestCallback<Integer>() {
            @Override
            public void onFailure(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, Throwable throwable) {
                if (LOG_ENABLED) { Log.w(TAG2, "pushBackground: customClockDialRequirePushBackground: onFailure: " + Utils.describe(throwable)); }

                notifyPushError(task, throwable);
            }

            @Override
            public void onUnsupported(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, List<Packet> list) {
                if (LOG_ENABLED) { Log.w(TAG2, "pushBackground: customClockDialRequirePushBackground: onUnsupported"); }

                notifyPushError(task, new UnsupportedOperationException("this device unsupported"));
            }

            @Override
            public void onDone(BluetoothLeDevice bluetoothLeDevice, LeDeviceConnection leDeviceConnection, PacketRequest packetRequest, List<Packet> list, Integer response) {
                if (LOG_ENABLED) { Log.i(TAG2, "pushBackground: customClockDialRequirePushBackground: " + response); }

                if (response == null) {
                    notifyPushError(task, new Exception("invalid response from device"));
                }
                else {
                    switch (response) {
                        case 0x01:
                            // faceId 0 puts pushFlash in background mode: progress runs to 100 and
                            // success is reported as soon as the stream ends.
                            pushFlash(task, 0, 0);
                            break;
                        case 0x02:
                            notifyPushError(task, new Exception("this watch face already in use"));
                            break;
                        case 0x03:
                            notifyPushError(task, new Exception("device not enough storage space"));
                            break;
                        default:
                            notifyPushError(task, new Exception("unknown error"));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Adds the running flash controller to the base task. pushFlash sets the field; doCancel, the
     * flash callbacks and deleteTempFile clear it.
     */
    public static class FacePushTask extends PushTask {

        private PushFlashDataController flashController;

        public FacePushTask(CustomClockDialPusher owner, boolean hasBackground, boolean hasPreview, PushListener listener, boolean passive) {
            super(owner, hasBackground, hasPreview, listener, passive);
        }

        /**
         * The transfer is cancelled before the base class removes the file it streams from. The
         * field is cleared only afterward, so it is still set while cancel() runs and onCancelled
         * can take its branch.
         */
        @Override
        public void deleteTempFile() {
            PushFlashDataController controller = flashController;
            if (controller != null) {
                controller.cancel();
                flashController = null;
            }
            super.deleteTempFile();
        }
    }
}
