package com.valbelia.bluetooth.bean;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * A watch as the SDK sees it: the Android device and what the scan told about it. The device type
 * is 1 for a KCT LE watch (FunDo frames over GATT), 2 for a plain sensor and 3 for an MTK watch
 * (text commands through WearableManager); 0 is not supported.
 */
public class BluetoothLeDevice
{
	public static final int TYPE_KCT_LE = 1;
	public static final int TYPE_SENSOR = 2;
	public static final int TYPE_MTK = 3;

	private final BluetoothDevice device;
	private final String name;
	private final ScanResult scanResult;
	private final ScanRecord scanRecord;
	private final int deviceType;
	/**
	 * The watch asks to be paired before the GATT link (it advertised the pair service).
	 */
	private boolean shouldPairBeforeConnect;
	private boolean encryptIfSupported;
	private boolean boundAuthIfSupported;

	public BluetoothLeDevice(BluetoothDevice device, String name, ScanResult scanResult, ScanRecord scanRecord, int deviceType,
			boolean shouldPairBeforeConnect)
	{
		this.device = device;
		this.name = name;
		this.scanResult = scanResult;
		this.scanRecord = scanRecord;
		this.deviceType = deviceType;
		this.shouldPairBeforeConnect = shouldPairBeforeConnect;
	}

	public BluetoothLeDevice(BluetoothDevice device, int deviceType)
	{
		this(device, device.getName(), null, null, deviceType, false);
	}

	public BluetoothDevice getDevice()
	{
		return device;
	}

	public String getName()
	{
		return name;
	}

	public String getAddress()
	{
		return device.getAddress();
	}

	public ScanResult getScanResult()
	{
		return scanResult;
	}

	public ScanRecord getScanRecord()
	{
		return scanRecord;
	}

	public int getDeviceType()
	{
		return deviceType;
	}

	public boolean isKctLeCategory()
	{
		return deviceType == TYPE_KCT_LE;
	}

	public boolean isMtkCategory()
	{
		return deviceType == TYPE_MTK;
	}

	/**
	 * A watch in its boot loader, waiting for firmware.
	 */
	public boolean isDfuMode()
	{
		return name != null && name.contains("DfuTarg");
	}

	/**
	 * An MTK watch reached over classic Bluetooth (SPP) rather than GATT.
	 */
	public boolean isSppMode()
	{
		return isMtkCategory() && device.getType() != BluetoothDevice.DEVICE_TYPE_LE;
	}

	public String getDeviceCategory()
	{
		return isKctLeCategory() ? "kct-le" : isMtkCategory() ? "mtk" : deviceType == TYPE_SENSOR ? "sensor" : "unknown";
	}

	public String getDeviceMode()
	{
		return isDfuMode() ? "dfu" : isSppMode() ? "spp" : "le";
	}

	/**
	 * Commands can go over the link: not a watch in DFU mode nor a plain sensor.
	 */
	public boolean isLinkUsable()
	{
		return !isDfuMode() && deviceType != TYPE_SENSOR;
	}

	public boolean shouldPairBeforeConnectGatt()
	{
		return shouldPairBeforeConnect;
	}

	public void setShouldPairBeforeConnect(boolean shouldPairBeforeConnect)
	{
		this.shouldPairBeforeConnect = shouldPairBeforeConnect;
	}

	/**
	 * The link is to be encrypted (handshake) when the watch supports it.
	 */
	public boolean isNeedSecurity()
	{
		return encryptIfSupported || boundAuthIfSupported;
	}

	public void setEncryptIfSupported(boolean encryptIfSupported)
	{
		this.encryptIfSupported = encryptIfSupported;
	}

	public void setBoundAuthIfSupported(boolean boundAuthIfSupported)
	{
		this.boundAuthIfSupported = boundAuthIfSupported;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof BluetoothLeDevice && device.equals(((BluetoothLeDevice) o).device);
	}

	@Override
	public int hashCode()
	{
		return device.hashCode();
	}

	@Override
	public String toString()
	{
		return device.getAddress() + " " + name + " (" + getDeviceCategory() + ")";
	}
}
