/*
 * Middle step of the compat info chain. It reads the dial status reply and chooses the final
 * request. Face support takes precedence: the dial config query runs when supportsFace is set,
 * whatever the background flag says. The background query runs only when supportsBackground alone
 * is set. Otherwise a version-only info is stored. A failure stores null through the fetcher.
 */
package com.valbelia.bluetooth;

import ble.response.RequestCallback;
import ble.response.model.DialStatusResponse;
import ble.response.model.DeviceInfoResponse;
import app.support.StringFormat;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.bean.CustomClockDialCompatInfo;
import com.valbelia.bluetooth.conn.LeDeviceConnection;
import com.valbelia.bluetooth.conn.PacketRequest;
import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.utils.Log;

import java.util.List;

class FetchStatusCallback extends RequestCallback<DialStatusResponse> {
    FetchStatusCallback(CompatInfoFetcher fetcher, DeviceInfoResponse firmwareInfo) {
        this.fetcher = fetcher;
        this.firmwareInfo = firmwareInfo;
    }

    @Override
    public void onFailure(BluetoothLeDevice device, LeDeviceConnection conn, PacketRequest request, Throwable err) {
        StringFormat.logFailure(err, StringFormat.newBuilder("customClockDialGetCompatInfo: customClockDialGetStatus: onFailure: "), "BtHelper");
        this.fetcher.storeCompatInfo((CustomClockDialCompatInfo) null);
    }

    @Override
    public void onUnsupported(BluetoothLeDevice device, LeDeviceConnection conn, PacketRequest request, List<Packet> replyPackets) {
        Log.w("BtHelper", "customClockDialGetCompatInfo: customClockDialGetStatus: onUnsupported");
        this.fetcher.storeCompatInfo(new CustomClockDialCompatInfo(this.firmwareInfo.firmwareVersion));
    }

    @Override
    public void onDone(BluetoothLeDevice device, LeDeviceConnection conn, PacketRequest request, List<Packet> replyPackets, DialStatusResponse dialStatusResponse) {
        Log.v("BtHelper", "customClockDialGetCompatInfo: customClockDialGetStatus: " + dialStatusResponse);
        if (dialStatusResponse != null) {
            // For example, face true with background true goes to the dial config query, face
            // false with background true goes to the background query, and both false falls
            // through to the default below.
            if (dialStatusResponse.supportsFace) {
                this.fetcher.fetchDialCompatInfo(this.firmwareInfo, dialStatusResponse);
                // The return leaves storing to the next callback. Falling through would store a
                // default and run onDone twice.
                return;
            } else if (dialStatusResponse.supportsBackground) {
                this.fetcher.fetchBackgroundCompatInfo(this.firmwareInfo, dialStatusResponse);
                return;
            }
        }
        // Only a null reply is logged as invalid. A valid reply with neither flag reaches the same
        // default without a warning.
        if (dialStatusResponse == null) {
            Log.w("BtHelper", "customClockDialGetCompatInfo: customClockDialGetStatus: device invalid response");
        }
        this.fetcher.storeCompatInfo(new CustomClockDialCompatInfo(this.firmwareInfo.firmwareVersion));
    }

    private final CompatInfoFetcher fetcher;
    private final DeviceInfoResponse firmwareInfo;
}
