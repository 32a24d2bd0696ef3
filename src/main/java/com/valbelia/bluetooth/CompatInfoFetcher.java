/*
 * Fetches the device's custom dial compatibility info by chaining requests over one connection.
 * This object handles the firmware info reply, and fetchDialStatus then passes control to
 * FetchStatusCallback. That callback calls back into fetchDialCompatInfo or
 * fetchBackgroundCompatInfo, and each final callback reports through storeCompatInfo.
 * storeCompatInfo writes the result into the helper's one-slot compatInfoCache under a lock on the
 * helper and then runs onDone. A transport failure at any step stores null. An unsupported or
 * empty reply stores a default info instead. Every request disables retry.
 */
package com.valbelia.bluetooth;

import ble.response.DeviceRequest;
import ble.response.RequestBuilderFactory;
import ble.response.RequestCallback;
import ble.response.model.DeviceInfoResponse;
import ble.response.model.DialStatusResponse;
import app.support.StringFormat;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.bean.CustomClockDialCompatInfo;
import com.valbelia.bluetooth.conn.LeDeviceConnection;
import com.valbelia.bluetooth.conn.PacketRequest;
import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.utils.Log;

import java.util.List;

/**
 * Callback for the firmware info request. The follow-up callbacks keep a reference to this
 * instance so they can issue the next request and store the final result through it.
 */
class CompatInfoFetcher extends RequestCallback<DeviceInfoResponse> {
    CompatInfoFetcher(BluetoothHelper helper, LeDeviceConnection conn, Runnable onDone) {
        this.helper = helper;
        this.connection = conn;
        this.onDone = onDone;
    }

    @Override
    public void onFailure(BluetoothLeDevice device, LeDeviceConnection conn, PacketRequest request, Throwable err) {
        // A failure stores null, which clears the helper's cache field instead of caching a
        // default, and onDone still runs.
        StringFormat.logFailure(err, StringFormat.newBuilder("customClockDialGetCompatInfo: getFirmwareInfo: onFailure: "), "BtHelper");
        storeCompatInfo((CustomClockDialCompatInfo) null);
    }

    @Override
    public void onUnsupported(BluetoothLeDevice device, LeDeviceConnection conn, PacketRequest request, List<Packet> replyPackets) {
        Log.w("BtHelper", "customClockDialGetCompatInfo: getFirmwareInfo: onUnsupported");
        // An unsupported query caches an info from the no-argument constructor, because no
        // firmware version is available yet.
        storeCompatInfo(new CustomClockDialCompatInfo());
    }

    @Override
    public void onDone(BluetoothLeDevice device, LeDeviceConnection conn, PacketRequest request, List<Packet> replyPackets, DeviceInfoResponse firmwareInfoResponse) {
        Log.v("BtHelper", "customClockDialGetCompatInfo: getFirmwareInfo: " + firmwareInfoResponse);
        // Only a non-null reply continues the chain. The firmware info is carried forward so later
        // steps can put its firmwareVersion into the result.
        if (firmwareInfoResponse != null) {
            fetchDialStatus(firmwareInfoResponse);
            return;
        }
        Log.w("BtHelper", "customClockDialGetCompatInfo: getFirmwareInfo: device invalid response");
        storeCompatInfo(new CustomClockDialCompatInfo());
    }

    /**
     * Called when the dial status reports background support without face support. It sends the
     * next query on the same connection, and FetchBackgroundCallback receives the firmware info to
     * build the result.
     */
    void fetchBackgroundCompatInfo(DeviceInfoResponse firmwareInfo, DialStatusResponse dialStatus) {
        DeviceRequest deviceRequest = RequestBuilderFactory.create(this.helper).queryVersion();
        deviceRequest.connection = this.connection;
        // With retry off, a single failed exchange ends the chain through the callback's
        // onFailure.
        deviceRequest.retry = Boolean.FALSE;
        deviceRequest.execute(new FetchBackgroundCallback(this, firmwareInfo));
    }

    /**
     * Called when the dial status reports face support. Both earlier replies are passed on so the
     * result can record the status's supportsBackground flag.
     */
    void fetchDialCompatInfo(DeviceInfoResponse firmwareInfo, DialStatusResponse dialStatus) {
        DeviceRequest deviceRequest = RequestBuilderFactory.create(this.helper).queryInfo();
        deviceRequest.connection = this.connection;
        deviceRequest.retry = Boolean.FALSE;
        deviceRequest.execute(new FetchDialCompatCallback(this, firmwareInfo, dialStatus));
    }

    /**
     * Second request in the chain. FetchStatusCallback decides which of the two fetch methods, if
     * any, runs next.
     */
    private void fetchDialStatus(DeviceInfoResponse firmwareInfo) {
        DeviceRequest deviceRequest = RequestBuilderFactory.create(this.helper).queryStatus();
        deviceRequest.connection = this.connection;
        deviceRequest.retry = Boolean.FALSE;
        deviceRequest.execute(new FetchStatusCallback(this, firmwareInfo));
    }

    /**
     * Every branch of the chain ends here, and onDone runs once after each store, outside the
     * lock. Holding the helper's monitor keeps the null-or-replace update of compatInfoCache
     * atomic with respect to other code that locks the helper.
     */
    void storeCompatInfo(CustomClockDialCompatInfo compatInfo) {
        synchronized (this.helper) {
            if (compatInfo == null) {
                // Null clears the whole cache field rather than just its slot.
                this.helper.compatInfoCache = null;
            } else {
                // The one-element array is created on first use. Later stores overwrite slot 0, so
                // the newest result replaces an older one.
                if (this.helper.compatInfoCache == null) {
                    this.helper.compatInfoCache = new CustomClockDialCompatInfo[1];
                }
                this.helper.compatInfoCache[0] = compatInfo;
            }
        }
        this.onDone.run();
    }

    private final BluetoothHelper helper;
    private final LeDeviceConnection connection;
    private final Runnable onDone;
}
