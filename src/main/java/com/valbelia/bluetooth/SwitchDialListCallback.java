/*
 * Second step of switching the active watch face. It receives the device's dial id list, takes the
 * id at the action's index, and requests a switch to it, handled by SwitchDialCallback. A missing
 * list, an index at or past the list's end, or an id of 0 reports false. Failure and unsupported
 * replies to the list query also report false.
 */
package com.valbelia.bluetooth;

import ble.response.DeviceRequest;
import ble.response.RequestBuilderFactory;
import ble.response.RequestCallback;
import ble.response.model.DialListResponse;
import app.support.StringFormat;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.conn.LeDeviceConnection;
import com.valbelia.bluetooth.conn.PacketRequest;
import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.utils.Log;
import com.valbelia.bluetooth.utils.Utils;

import java.util.List;

class SwitchDialListCallback extends RequestCallback<DialListResponse> {
    SwitchDialListCallback(WatchFaceSwitchAction action) {
        this.action = action;
    }

    @Override
    public void onFailure(BluetoothLeDevice device, LeDeviceConnection conn, PacketRequest request, Throwable err) {
        Log.w("BtHelper", StringFormat.newBuilder("watchFaceSwitchTo(").append(action.index).append("): customClockDialGetDialIdList: onFailure: ").append(Utils.describe(err)).toString());
        action.callback.accept(false);
    }

    @Override
    public void onUnsupported(BluetoothLeDevice device, LeDeviceConnection conn, PacketRequest request, List<Packet> replyPackets) {
        Log.w("BtHelper", StringFormat.newBuilder("watchFaceSwitchTo(").append(action.index).append("): customClockDialGetDialIdList: onUnsupported").toString());
        action.callback.accept(false);
    }

    @Override
    public void onDone(BluetoothLeDevice device, LeDeviceConnection conn, PacketRequest request, List<Packet> replyPackets, DialListResponse dialListResponse) {
        Log.v("BtHelper", StringFormat.newBuilder("watchFaceSwitchTo(").append(action.index).append("): customClockDialGetDialIdList: onDone: ").append(dialListResponse).toString());
        if (dialListResponse == null || dialListResponse.dialIds == null) {
            action.callback.accept(false);
            return;
        }
        int[] dialIdList = dialListResponse.dialIds;
        // For example, with 4 ids, index 4 reports false and index 3 continues to the lookup.
        if (dialIdList.length <= action.index) {
            action.callback.accept(false);
            return;
        }
        int dialId = dialIdList[action.index];
        // Zero marks an empty slot. Switching to it reports false, whereas the delete flow treats
        // the same case as success.
        if (dialId == 0) {
            action.callback.accept(false);
            return;
        }
        // The switch request goes over the connection the list reply arrived on, so it reaches the
        // same device.
        DeviceRequest deviceRequest = RequestBuilderFactory.create(this).queryMode0(dialId);
        deviceRequest.connection = conn;
        deviceRequest.retry = Boolean.FALSE;
        deviceRequest.execute(new SwitchDialCallback(this, dialId));
    }

    final WatchFaceSwitchAction action;
}
