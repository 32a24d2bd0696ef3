/*
 * A request tied to one Bluetooth device, with public counters and flags for attempts, timeout,
 * pairing and completion that start at zero or false.
 */
package ble.request;

import android.bluetooth.BluetoothDevice;

public class DeviceRequest extends SleepSubscriber {


    public BluetoothDevice device;
    /**
     * Set to 1 by the constructor; nothing in this class changes it afterwards.
     */
    public int type;

    public int attempts = 0;
    public int timeout = 0;
    public boolean paired = false;

    public boolean done = false;



    @Override
    public SleepSubscriber setSubscriberNotifier(Notifier listener) {
        // Replaces callback on every call but fills defaultCallback only while it is null.
        this.callback = listener;
        if (defaultCallback==null)
            defaultCallback = listener;
        return this;
    }
    @Override
    public Request setNotifier(Notifier listener) {
        this.callback = listener;
        if (defaultCallback==null)
            defaultCallback = listener;
        return this;
    }


    /**
     * Same as setNotifier, typed as DeviceRequest for chaining.
     */
    public DeviceRequest setDeviceNotifier(Notifier listener){
        this.callback = listener;
        if (defaultCallback==null)
            defaultCallback = listener;
        return this;
    }


    public DeviceRequest(Options builder, BluetoothDevice device){
        super(builder);
        this.device = device;
        this.type = 1;
    }

}
