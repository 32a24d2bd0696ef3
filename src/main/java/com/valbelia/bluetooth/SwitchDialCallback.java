/*
 * Handles the device's reply to a switch request for one dial id sent by SwitchDialListCallback.
 * It reports the outcome once through the originating action's Boolean consumer. Failure and
 * unsupported replies both report false. A completed reply reports true only when the result code
 * is exactly 1. Each log line carries the action's index and the dial id, so one switch can be
 * traced from list lookup to result.
 */
package com.valbelia.bluetooth;

import androidx.core.util.Consumer;

import ble.response.RequestCallback;
import app.support.StringFormat;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.conn.LeDeviceConnection;
import com.valbelia.bluetooth.conn.PacketRequest;
import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.utils.Log;
import com.valbelia.bluetooth.utils.Utils;

import java.util.List;

class SwitchDialCallback extends RequestCallback<Integer> {
    SwitchDialCallback(SwitchDialListCallback outer, int dialId) {
        this.outer = outer;
        this.dialId = dialId;
    }

    @Override
    public void onFailure(BluetoothLeDevice device, LeDeviceConnection conn, PacketRequest request, Throwable err) {
        Log.w("BtHelper", StringFormat.newBuilder("watchFaceSwitchTo(").append(outer.action.index).append("): customClockDialGetDialIdList: onDone: customClockDialSwitchTo(").append(dialId).append("): onFailure: ").append(Utils.describe(err)).toString());
        // The transport error is kept only in the log, and the caller just sees false.
        outer.action.callback.accept(false);
    }

    @Override
    public void onUnsupported(BluetoothLeDevice device, LeDeviceConnection conn, PacketRequest request, List<Packet> replyPackets) {
        Log.w("BtHelper", StringFormat.newBuilder("watchFaceSwitchTo(").append(outer.action.index).append("): customClockDialGetDialIdList: onDone: customClockDialSwitchTo(").append(dialId).append("): onUnsupported").toString());
        outer.action.callback.accept(false);
    }

    @Override
    public void onDone(BluetoothLeDevice device, LeDeviceConnection conn, PacketRequest request, List<Packet> replyPackets, Integer changeResult) {
        Log.v("BtHelper", StringFormat.newBuilder("watchFaceSwitchTo(").append(outer.action.index).append("): customClockDialGetDialIdList: onDone: customClockDialSwitchTo(").append(dialId).append("): ").append(changeResult).toString());
        Consumer callback = null;
        Boolean result;
        // Testing for null first avoids unboxing a null Integer. A code of 1 gives true, while 0,
        // 2 or null give false.
        if (changeResult != null && changeResult == 1) {
            callback = outer.action.callback;
            result = true;
        } else {
            callback = outer.action.callback;
            result = false;
        }
        callback.accept(result);
    }

    private final SwitchDialListCallback outer;
    private final int dialId;
}
