/*
 * Second step of deleting a watch face. It receives the device's dial id list, selects an id using
 * the action's index, and sends a delete request for that id, handled by DeleteDialCallback. A
 * missing list or an index at or past the list's end reports false. A selected id of 0 reports
 * true without sending any request. Failure and unsupported replies to the list query report
 * false.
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

class DeleteDialListCallback extends RequestCallback<DialListResponse> {
    DeleteDialListCallback(DeleteWatchFaceAction action) {
        this.action = action;
    }

    @Override
    public void onFailure(BluetoothLeDevice device, LeDeviceConnection conn, PacketRequest request, Throwable err) {
        Log.w("BtHelper", StringFormat.newBuilder("watchFaceDelete(").append(action.index).append("): customClockDialGetDialIdList: onFailure: ").append(Utils.describe(err)).toString());
        action.callback.accept(false);
    }

    @Override
    public void onUnsupported(BluetoothLeDevice device, LeDeviceConnection conn, PacketRequest request, List<Packet> replyPackets) {
        Log.w("BtHelper", StringFormat.newBuilder("watchFaceDelete(").append(action.index).append("): customClockDialGetDialIdList: onUnsupported").toString());
        action.callback.accept(false);
    }

    @Override
    public void onDone(BluetoothLeDevice device, LeDeviceConnection conn, PacketRequest request, List<Packet> replyPackets, DialListResponse dialListResponse) {
        int dialId;
        Log.v("BtHelper", StringFormat.newBuilder("watchFaceDelete(").append(action.index).append("): customClockDialGetDialIdList: onDone: ").append(dialListResponse).toString());
        if (dialListResponse == null || dialListResponse.dialIds == null) {
            action.callback.accept(false);
            return;
        }
        int[] dialIdList = dialListResponse.dialIds;
        // This check catches only indexes that are too large, so a negative index passes on to the
        // branch below. For example, with 3 ids, index 3 reports false and index 2 continues.
        if (dialIdList.length <= action.index) {
            action.callback.accept(false);
            return;
        }
        // A negative index selects the last non-zero dial id.
        if (action.index < 0) {
            dialId = 0;
            // The scan keeps overwriting dialId, so the last non-zero entry wins. For example, {5,
            // 0, 9, 0} gives 9, and an all-zero list leaves 0.
            for (int id : dialIdList) {
                if (id != 0) {
                    dialId = id;
                }
            }
        } else {
            dialId = dialIdList[action.index];
        }
        // Zero marks an empty slot. Deleting it is reported as success without contacting the
        // device.
        if (dialId == 0) {
            action.callback.accept(true);
            return;
        }
        // The delete goes over the connection the list reply arrived on, so it reaches the same
        // device.
        DeviceRequest deviceRequest = RequestBuilderFactory.create(this).queryMode1(dialId);
        deviceRequest.connection = conn;
        deviceRequest.retry = Boolean.FALSE;
        deviceRequest.execute(new DeleteDialCallback(this, dialId));
    }

    final DeleteWatchFaceAction action;
}
