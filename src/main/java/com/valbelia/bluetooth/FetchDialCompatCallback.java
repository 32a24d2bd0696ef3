/*
 * Final step of the compat info chain when the device reports dial face support. It converts the
 * dial config reply into a CustomClockDialCompatInfo and stores it through the fetcher. The result
 * takes the firmware version from the first step and the supportsBackground flag from the dial
 * status. Width, height and colorMode come from this reply. A failure stores null. An unsupported
 * or null reply stores a version-only info.
 */
package com.valbelia.bluetooth;

import ble.response.RequestCallback;
import ble.response.model.DialConfigResponse;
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

class FetchDialCompatCallback extends RequestCallback<DialConfigResponse> {
    FetchDialCompatCallback(CompatInfoFetcher fetcher, DeviceInfoResponse firmwareInfo, DialStatusResponse dialStatus) {
        this.fetcher = fetcher;
        this.firmwareInfo = firmwareInfo;
        this.dialStatus = dialStatus;
    }

    @Override
    public void onFailure(BluetoothLeDevice device, LeDeviceConnection conn, PacketRequest request, Throwable err) {
        StringFormat.logFailure(err, StringFormat.newBuilder("customClockDialGetCompatInfo: customClockDialGetCompatInfo: onFailure: "), "BtHelper");
        this.fetcher.storeCompatInfo((CustomClockDialCompatInfo) null);
    }

    @Override
    public void onUnsupported(BluetoothLeDevice device, LeDeviceConnection conn, PacketRequest request, List<Packet> replyPackets) {
        Log.w("BtHelper", "customClockDialGetCompatInfo: customClockDialGetCompatInfo: onUnsupported");
        this.fetcher.storeCompatInfo(new CustomClockDialCompatInfo(this.firmwareInfo.firmwareVersion));
    }

    @Override
    public void onDone(BluetoothLeDevice device, LeDeviceConnection conn, PacketRequest request, List<Packet> replyPackets, DialConfigResponse dialCompatResponse) {
        Log.v("BtHelper", "customClockDialGetCompatInfo: customClockDialGetCompatInfo: " + dialCompatResponse);
        // FetchStatusCallback passes its reply here only after checking it is non-null, so
        // dialStatus can be read directly. The second flag is true because this path is taken only
        // when face support was reported.
        CustomClockDialCompatInfo fetchResult = dialCompatResponse != null ? new CustomClockDialCompatInfo(this.firmwareInfo.firmwareVersion, true, this.dialStatus.supportsBackground, dialCompatResponse.width, dialCompatResponse.height, dialCompatResponse.colorMode) : null;
        // A null reply falls back to the version-only info, so a completed request always stores a
        // non-null value.
        if (dialCompatResponse == null) {
            Log.w("BtHelper", "customClockDialGetCompatInfo: customClockDialGetCompatInfo: device invalid response");
            fetchResult = new CustomClockDialCompatInfo(this.firmwareInfo.firmwareVersion);
        }
        this.fetcher.storeCompatInfo(fetchResult);
    }

    private final CompatInfoFetcher fetcher;
    private final DeviceInfoResponse firmwareInfo;
    private final DialStatusResponse dialStatus;
}
