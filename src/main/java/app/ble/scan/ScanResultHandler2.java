/*
 * Classifies one BLE scan result and broadcasts it. run() first compares the first
 * manufacturer-data key with BleUuids.flagValue. On a match the device is labelled
 * DEVICE_FITCLOUD. Otherwise the raw advertisement record is walked as length-type-data structures
 * to collect the advertised 16- and 128-bit service UUIDs, and the device type is picked by which
 * known UUID comes first in a fixed priority order. Either way the resulting BluetoothDeviceInfo
 * is logged and posted on the default EventBus as a SCAN_RESULT MessageEvent.
 */
package app.ble.scan;

import android.util.SparseArray;

import com.dradanor.orunningplus.bean.BluetoothDeviceInfo;
import com.dradanor.orunningplus.service.BleService;
import com.polidea.rxandroidble2.scan.ScanResult;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.constants.BleUuids;
import app.event.MessageEvent;
import app.util.AppLog;

public final class ScanResultHandler2 implements Runnable {

    public final BleService.ScanResultConsumer serviceCallback;
    public final ScanResult scanResult;

    public ScanResultHandler2(BleService.ScanResultConsumer serviceCallback, ScanResult scanResult) {
        this.serviceCallback = serviceCallback;
        this.scanResult = scanResult;
    }

    @Override
    public void run() {
        BluetoothDeviceInfo bluetoothDeviceInfo;
        ScanResult device = scanResult;

        boolean isFit = false;
        SparseArray<byte[]> manufacturerSpecificData = device.getScanRecord().getManufacturerSpecificData();

        // Only the first manufacturer ID is checked; a match skips UUID parsing entirely and
        // leaves isFit false.
        if (manufacturerSpecificData != null && manufacturerSpecificData.size() > 0 && manufacturerSpecificData.keyAt(0) == BleUuids.flagValue) {
            bluetoothDeviceInfo = new BluetoothDeviceInfo(device, "DEVICE_FITCLOUD", isFit, null);
        } else {
            byte [] dattt = device.getScanRecord().getBytes();
            List<UUID> uuidList = new ArrayList<>();
            // A null record becomes an empty buffer, so the loop never runs, the list stays empty
            // and the device ends up DEVICE_UNKNOWN; little-endian order makes getShort and
            // getLong read UUID bytes in advertising order.
            ByteBuffer buffer = ByteBuffer.wrap(dattt != null ? dattt : new byte[0]).order(ByteOrder.LITTLE_ENDIAN);
            while (buffer.hasRemaining()) {
                // The length byte counts the type byte plus its data, and & 0xFF reads it as 0 to
                // 255 instead of a negative byte.
                int length = buffer.get() & 0xFF;
                // Stops at a zero length, or when fewer than length bytes remain after the
                // length byte.
                if (buffer.remaining()<length || length == 0) {
                    break;
                }
                byte type = buffer.get();
                switch (type) {
                    case 0x02: // Partial list of 16-bit UUIDs
                    case 0x03: // Complete list of 16-bit UUIDs
                        // length still includes the type byte, so for length 5 the loop reads two
                        // UUIDs and stops at 1; for example bytes A0 FE give the short 0xFEA0,
                        // formatted as 0000fea0-0000-1000-8000-00805f9b34fb.
                        while (length >= 2) {
                            uuidList.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.getShort())));
                            length -= 2;
                        }
                        break;
                    case 0x06: // Partial list of 128-bit UUIDs
                    case 0x07: // Complete list of 128-bit UUIDs
                        while (length >= 16) {
                            // 128-bit UUIDs arrive least significant half first, so lsb is read
                            // before msb.
                            long lsb = buffer.getLong();
                            long msb = buffer.getLong();
                            uuidList.add(new UUID(msb, lsb));
                            length -= 16;
                        }
                        break;
                    // Type 0xFF reads as -1 because Java bytes are signed; with any length other
                    // than 9 it falls through to default.
                    case -1:
                        // Manufacturer data of length 9: read a 16-bit UUID, then skip the remaining 6 bytes.
                        if (length == 9) {
                            uuidList.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.getShort())));
                            buffer.position(buffer.position() + 6);
                            break;
                        }
                    default:
                        // Skips the data bytes, which are length minus the type byte already read.
                        buffer.position(buffer.position() + length - 1);
                        break;
                }
            }

            AppLog.INSTANCE.log("解析設備 " + device.getBleDevice().getName() + "  " + uuidList);
            UUID uuidtest = BleUuids.uuid5554;
            String deviceType = "DEVICE_OPLAYER";

            // The first match wins, so a device advertising both uuid5554 and uuidFea0 is
            // DEVICE_UET.
            if(uuidList.contains(uuidtest)){
                isFit=false;
                AppLog.INSTANCE.log(" 识别设备 UET 设备  " + device.getBleDevice().getName() + "  " +uuidList);
                deviceType = "DEVICE_UET";
            }else if(uuidList.contains(BleUuids.uuidFea0)){
                isFit=false;
                AppLog.INSTANCE.log(" 识别设备 FUNDO 设备  " + device.getBleDevice().getName() + "  " +  device.getBleDevice().getMacAddress());
                deviceType = "DEVICE_FUNDO";
            }else if(uuidList.contains(BleUuids.uuid2503)){
                deviceType = "DEVICE_2503";
                isFit=false;
            }else if(uuidList.contains(BleUuids.uuidBaa0)){
                isFit=false;
                if(uuidList.contains(BleUuids.uuid0156)){
                    isFit=true;
                    deviceType =  "DEVICE_OPLAYER";
                }
            }else if(uuidList.contains(BleUuids.uuidFee7)){
                deviceType = "DEVICE_ZH";
                isFit=false;
            }else if(uuidList.contains(BleUuids.uuidF0ef)){
                deviceType = "DEVICE_CRP";
                isFit= false;
            }else{
                deviceType = "DEVICE_UNKNOWN";
            }

            bluetoothDeviceInfo = new BluetoothDeviceInfo(device, deviceType, isFit, null);
        }
        AppLog.INSTANCE.log("ble蓝牙搜索识别结果 \n  " + bluetoothDeviceInfo);
        // Results reach subscribers only through this EventBus post under the key SCAN_RESULT.
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent("SCAN_RESULT", bluetoothDeviceInfo));
    }
}
