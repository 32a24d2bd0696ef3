/*
 * Final step of the compat info chain when the device reports background support but not face
 * support. It turns the reply into a CustomClockDialCompatInfo and stores it through the fetcher.
 * A failure stores null, which clears the cache. An unsupported or null reply stores an info
 * carrying only the firmware version. The firmware info captured from the first step supplies the
 * version in every non-failure case.
 */
package com.valbelia.bluetooth;

import ble.response.RequestCallback;
import ble.response.model.DialTimeResponse;
import ble.response.model.DeviceInfoResponse;
import app.support.StringFormat;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.bean.CustomClockDialCompatInfo;
import com.valbelia.bluetooth.conn.LeDeviceConnection;
import com.valbelia.bluetooth.conn.PacketRequest;
import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.utils.Log;

import java.util.List;

class FetchBackgroundCallback extends RequestCallback<DialTimeResponse> {
    FetchBackgroundCallback(CompatInfoFetcher fetcher, DeviceInfoResponse firmwareInfo) {
        this.fetcher = fetcher;
        this.firmwareInfo = firmwareInfo;
    }

    @Override
    public void onFailure(BluetoothLeDevice device, LeDeviceConnection conn, PacketRequest request, Throwable err) {
        StringFormat.logFailure(err, StringFormat.newBuilder("customClockDialGetCompatInfo: customClockDialGetBackgroundCompatInfo: onFailure: "), "BtHelper");
        this.fetcher.storeCompatInfo((CustomClockDialCompatInfo) null);
    }

    @Override
    public void onUnsupported(BluetoothLeDevice device, LeDeviceConnection conn, PacketRequest request, List<Packet> replyPackets) {
        Log.w("BtHelper", "customClockDialGetCompatInfo: customClockDialGetBackgroundCompatInfo: onUnsupported");
        // The fallback still records the firmware version, unlike the no-argument default used
        // when firmware info itself was unsupported.
        this.fetcher.storeCompatInfo(new CustomClockDialCompatInfo(this.firmwareInfo.firmwareVersion));
    }

    @Override
    public void onDone(BluetoothLeDevice device, LeDeviceConnection conn, PacketRequest request, List<Packet> replyPackets, DialTimeResponse backgroundCompatResponse) {
        Log.v("BtHelper", "customClockDialGetCompatInfo: customClockDialGetBackgroundCompatInfo: " + backgroundCompatResponse);
        // The flags false and true occupy the positions where FetchDialCompatCallback passes true
        // and the status's supportsBackground. Width and height come from this reply.
        CustomClockDialCompatInfo fetchResult = backgroundCompatResponse != null ? new CustomClockDialCompatInfo(this.firmwareInfo.firmwareVersion, false, true, backgroundCompatResponse.width, backgroundCompatResponse.height) : null;
        // A null reply is logged and replaced with the version-only info, so the fetcher never
        // receives null from a completed request.
        if (backgroundCompatResponse == null) {
            Log.w("BtHelper", "customClockDialGetCompatInfo: customClockDialGetBackgroundCompatInfo: device invalid response");
            fetchResult = new CustomClockDialCompatInfo(this.firmwareInfo.firmwareVersion);
        }
        this.fetcher.storeCompatInfo(fetchResult);
    }

    private final CompatInfoFetcher fetcher;
    private final DeviceInfoResponse firmwareInfo;
}
