/*
 * Wraps one scanned BLE device with its name, address and signal strength so it can be passed
 * between Android components as a Parcelable. The device constructor copies the name and address
 * from the BluetoothDevice when the wrapper is created. writeToParcel flattens the four fields,
 * and CREATOR rebuilds them through the Parcel constructor.
 */
package com.melrenia.zhbraceletsdk.bean;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>包信息：com.melrenia.zhbraceletsdk.bean</p>
 * <p>类描述：BleDeviceWrapper，BLE扫描设备信息实体类
 */

public class BleDeviceWrapper implements Parcelable {
    private String DeviceName;
    private String DeviceAddress;
    private int DeviceRssi;
    private BluetoothDevice Device;

    /**
     * Android calls this to rebuild instances from a Parcel, and newArray only allocates an empty
     * array of the requested size.
     */
    public static final Creator<BleDeviceWrapper> CREATOR = new Creator<BleDeviceWrapper>() {
        @Override
        public BleDeviceWrapper createFromParcel(Parcel source) {
            return new BleDeviceWrapper(source);
        }

        @Override
        public BleDeviceWrapper[] newArray(int size) {
            return new BleDeviceWrapper[size];
        }
    };

    public BleDeviceWrapper() {
    }

    public BleDeviceWrapper(BluetoothDevice device, int Rssi) {
        // device must be non-null, and a null name from getName is stored as is.
        this.setDeviceName(device.getName());
        this.setDeviceAddress(device.getAddress());
        this.setDeviceRssi(Rssi);
        this.setDevice(device);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (name, address, RSSI,
     * device), so changing one order without the other misreads the data.
     */
    public BleDeviceWrapper(Parcel in) {
        this.DeviceName = in.readString();
        this.DeviceAddress = in.readString();
        this.DeviceRssi = in.readInt();
        this.Device = in.readParcelable(BluetoothDevice.class.getClassLoader());
    }

    public BluetoothDevice getDevice() {
        return Device;
    }

    public String getDeviceAddress() {
        return DeviceAddress;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public int getDeviceRssi() {
        return DeviceRssi;
    }

    public void setDevice(BluetoothDevice device) {
        Device = device;
    }

    public void setDeviceAddress(String deviceAddress) {
        DeviceAddress = deviceAddress;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public void setDeviceRssi(int deviceRssi) {
        DeviceRssi = deviceRssi;
    }

    @Override
    public int describeContents() {
        // 0 means the written contents carry no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.DeviceName);
        dest.writeString(this.DeviceAddress);
        dest.writeInt(this.DeviceRssi);
        dest.writeParcelable(this.Device, flags);
    }
}
