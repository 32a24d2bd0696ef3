/*
 * Matches BLE scan results against four device groups chosen by flag bits: 1 for the DFU and
 * device group, 2 for watches, 4 for sensors, 8 for bands. parseDevice checks an advertisement's
 * service UUIDs, and for some groups an address carried in manufacturer data, returning a
 * BluetoothLeDevice or null; the other helpers call it with 15 or a caller's flags. getFilters
 * builds the matching ScanFilter list from the same bits and caches it.
 */
package ble.response;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanRecords;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ScanFilters {

    /**
     * Flags that cachedFilters was last built from; getFilters compares against it.
     */
    public static long filterFlags = 0;

    public static final List<ScanFilter> dfuFilters = new ArrayList<>();
    public static final List<ScanFilter> watchFilters;
    public static final List<ScanFilter> sensorFilters;
    public static final List<ScanFilter> bandFilters;
    /**
     * Manufacturer ids used both for the DFU group's scan filters and when looking for an
     * advertised address in parseDevice.
     */
    public static final int[] MANUFACTURER_IDS = {0x56, 0x59, 0xd2, 0x5f0};

    static {
        // Static lists are filled once here and getFilters copies from them by flag bit; the DFU
        // group yields 10 filters, six by service or name plus one per manufacturer id.
        dfuFilters.add(new ScanFilter.Builder().setServiceUuid(BleUuids.DFU_SERVICE_1).build());
        dfuFilters.add(new ScanFilter.Builder().setServiceUuid(BleUuids.DFU_SERVICE_2).build());
        dfuFilters.add(new ScanFilter.Builder().setDeviceName("DfuTarg").build());
        dfuFilters.add(new ScanFilter.Builder().setServiceUuid(BleUuids.DFU_SERVICE_3).build());
        dfuFilters.add(new ScanFilter.Builder().setServiceUuid(BleUuids.DEVICE_SERVICE_1).build());
        dfuFilters.add(new ScanFilter.Builder().setServiceUuid(BleUuids.DEVICE_SERVICE_2).build());
        for (int m_id : MANUFACTURER_IDS)
            dfuFilters.add(new ScanFilter.Builder().setManufacturerData(m_id, null).build());

        bandFilters = new ArrayList<>();
        bandFilters.add(new ScanFilter.Builder().setServiceUuid(BleUuids.BAND_SERVICE).build());
        bandFilters.add(new ScanFilter.Builder().setManufacturerData(78, null).build());

        watchFilters = new ArrayList<>();
        watchFilters.add(new ScanFilter.Builder().setServiceUuid(BleUuids.WATCH_SERVICE).build());
        watchFilters.add(new ScanFilter.Builder().setServiceUuid(BleUuids.WATCH_MAC_SERVICE).build());
        watchFilters.add(new ScanFilter.Builder().setManufacturerData(11, null).build());

        sensorFilters = new ArrayList<>();
        sensorFilters.add(new ScanFilter.Builder().setServiceUuid(BleUuids.SENSOR_SERVICE_1).build());
        sensorFilters.add(new ScanFilter.Builder().setServiceUuid(BleUuids.SENSOR_SERVICE_2).build());
        sensorFilters.add(new ScanFilter.Builder().setServiceUuid(BleUuids.SENSOR_SERVICE_3).build());
    }


    /**
     * 解析设备
     *
     * @return null 表示设备不匹配。否则返回设备对象，设备对象可能被调整。
     */
    public static BluetoothLeDevice parseDevice(BluetoothDevice device, ScanResult result, ScanRecord record, long flags) {

        // A record passed in wins; otherwise it is taken from the result, and both may be null.
        if (record == null && result != null)
            record = result.getScanRecord();

        String name = (record != null) ? record.getDeviceName() : null;
        // Falls back to the name the system has for the device when the advertisement has none.
        if (name == null)
            name = device.getName();

        String address = device.getAddress();

        // A name containing DfuTarg matches before any flag or record check, so it is returned
        // even with no record and flags of 0.
        if (name != null && name.contains("DfuTarg")) {
            return new BluetoothLeDevice(device, name, result, record, 1, false);
        }

        // Every later check needs the advertised service UUIDs, so a missing record or UUID list
        // means no match.
        if (record == null)
            return null;

        List<ParcelUuid> serviceUuids = record.getServiceUuids();
        if (serviceUuids == null)
            return null;

        if ((flags & 1L) != 0) {
            if (serviceUuids.contains(BleUuids.DEVICE_SERVICE_1) || serviceUuids.contains(BleUuids.DEVICE_SERVICE_2)) {
                String adv_address = null; // 广播包中是否包含了 mac
                boolean matched = false;
                // Tries each manufacturer id in order and stops at the first whose data, read
                // forward or reversed, spells the scanned device's address.
                for (int mft_id : MANUFACTURER_IDS) {
                    adv_address = getManufacturerAddress(record, mft_id);
                    if (adv_address != null) {  // manufacturerData 可能为 null，需要处理一下
                        // Addresses are built as upper-case hex pairs joined by colons, and the
                        // comparison is exact.
                        if (adv_address.equals(address)) {
                            matched = true;
                            break;
                        }

                        byte[] weightManufacturerData = record.getManufacturerSpecificData(mft_id);

                        // 再按倒序的字节顺序比对一次
                        if (weightManufacturerData != null && weightManufacturerData.length >= 6) {
                            // The same six bytes reversed: data 11 22 33 44 55 66 gives
                            // 66:55:44:33:22:11 here, against 11:22:33:44:55:66 read forward.
                            adv_address = String.format(Locale.US, "%02X:%02X:%02X:%02X:%02X:%02X",
                                    weightManufacturerData[5],
                                    weightManufacturerData[4],
                                    weightManufacturerData[3],
                                    weightManufacturerData[2],
                                    weightManufacturerData[1],
                                    weightManufacturerData[0]);
                            if (adv_address.equals(address)) {
                                matched = true;
                                break;
                            }

                        } else {
                            adv_address = null;
                        }

                    }

                }

                // 没有匹配到设备地址时不保留最后解析出的地址
                if (!matched)
                    adv_address = null;

                // 名称为 GMANS WATCH 时，再用厂商数据 22102 中的地址匹配一次
                if (adv_address == null) {
                    final String DEFAULT_NAME_1 = "GMANS WATCH";

                    // Only a record whose advertised name equals this fixed default name gets the
                    // extra try, read forward from id 22102.
                    if (DEFAULT_NAME_1.equals(record.getDeviceName())) {
                        adv_address = getManufacturerAddress(record, 22102);
                        if (adv_address == null || !adv_address.equals(address)) {
                            adv_address = null;
                        }
                    }

                }

                // Without a matching address this group does not match and the band, watch and
                // sensor checks below still run; saveRawData depends on PAIR_SERVICE being
                // advertised.
                if (adv_address != null) {
                    boolean saveRawData = serviceUuids.contains(BleUuids.PAIR_SERVICE);
                    return new BluetoothLeDevice(device, name, result, record, 1, saveRawData);
                }
            }
        }

        // Band
        if ((flags & 8L) != 0) {
            if (serviceUuids.contains(BleUuids.BAND_SERVICE)) {
                String adv_address = getManufacturerAddress(record, 78); // 广播包中是否包含了 mac
                if (adv_address != null) {
                    if (adv_address.equals(address)) {
                        return new BluetoothLeDevice(device, name, result, record, 1,false);
                    }
                }

            }
        }

        // watch
        if ((flags & 2L) != 0) {
            // WATCH_SERVICE alone is enough to match as type 3.
            if (serviceUuids.contains(BleUuids.WATCH_SERVICE)) {
                return new BluetoothLeDevice(device, name, result, record, 3, true);
            }

            if (serviceUuids.contains(BleUuids.WATCH_MAC_SERVICE)) {

                // The device returned is built from the address in id 11's data, not the scanned
                // one, and the two are not compared; with no default adapter or no address nothing
                // is returned here.
                String adv_address = getManufacturerAddress(record, 11);

                if (adv_address != null) {
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (bluetoothAdapter != null) {
                        // 返回广播包中地址对应的设备
                        BluetoothDevice rawBleDevice = bluetoothAdapter.getRemoteDevice(adv_address);
                        return new BluetoothLeDevice(rawBleDevice, name, result, record, 3, true);
                    }
                }

            }
        }

        // sensor
        if ((flags & 4L) != 0) {
            // Any one of the three sensor services matches as type 2.
            if (serviceUuids.contains(BleUuids.SENSOR_SERVICE_1) ||
                    serviceUuids.contains(BleUuids.SENSOR_SERVICE_2) || serviceUuids.contains(BleUuids.SENSOR_SERVICE_3))
                return new BluetoothLeDevice(device, name, result, record, 2, false);
        }

        // Reached when no enabled group matched.
        return null;
    }

    public static BluetoothLeDevice parseLegacyDevice(BluetoothDevice device, android.bluetooth.le.ScanRecord result, long flags) {
        // Converts a framework scan record through its raw bytes into the support library's
        // ScanRecord, with no ScanResult attached.
        return parseDevice(device, null, ScanRecords.parse(result == null ? null : result.getBytes()), flags);
    }

    public static BluetoothLeDevice parseDeviceFromRecord(BluetoothDevice device, ScanRecord record) {
        // Uses all four groups via parseDeviceDefault, with no ScanResult.
        return parseDeviceDefault(device, null, record);
    }

    /**
     * 此函数用于由外部定义判定设备是否匹配
     */
    public static BluetoothLeDevice parseScanResult(ScanResult result, long flags) {
        // Needs a non-null result, since both the device and the record come from it.
        return parseDevice(result.getDevice(), result, result.getScanRecord(), flags);
    }

    public static BluetoothLeDevice parseDeviceDefault(BluetoothDevice device, ScanResult result, ScanRecord record) {
        // 15 is 1|2|4|8, so every group is checked.
        return parseDevice(device, result, record, 15L);
    }

    public static int getDeviceType(BluetoothDevice device, ScanRecord record) {
        BluetoothLeDevice parsed = parseDeviceFromRecord(device, record);
        // 0 when no group matches; otherwise whatever the matched device reports.
        if (parsed == null) return 0;
        return parsed.getDeviceType();
    }

    public static boolean shouldPairBeforeConnect(BluetoothDevice device, ScanRecord record) {
        BluetoothLeDevice parsed = parseDeviceDefault(device, null, record);
        // False when no group matches.
        if (parsed == null) return false;
        return parsed.shouldPairBeforeConnectGatt();
    }

    public static String getManufacturerAddress(ScanRecord record, int mft_id) {
        // Needs a non-null record; only the first six bytes are used, in order, and shorter or
        // absent data gives null. Bytes print as two upper-case digits even when negative, e.g.
        // (byte)0xAB as AB.
        byte[] manufacturerData = record.getManufacturerSpecificData(mft_id);
        if (manufacturerData != null && manufacturerData.length >= 6) {
            return String.format(Locale.US, "%02X:%02X:%02X:%02X:%02X:%02X",
                    manufacturerData[0],
                    manufacturerData[1],
                    manufacturerData[2],
                    manufacturerData[3],
                    manufacturerData[4],
                    manufacturerData[5]);
        } else {
            return null;
        }
    }

    /**
     * Shared list returned by getFilters; it is cleared and refilled in place when flags change,
     * so earlier callers see the new contents.
     */
    public static List<ScanFilter> cachedFilters = null;

    public static synchronized List<ScanFilter> getFilters(long ft) {
        // Rebuilds on the first call or when ft differs from the last flags; e.g. ft 6 gives the
        // three watch then three sensor filters, and ft 0 gives an empty list.
        if (filterFlags != ft || cachedFilters == null) {
            filterFlags = ft;

            if (cachedFilters == null) cachedFilters = new ArrayList<>();
            else cachedFilters.clear();

            if ((filterFlags & 1L) != 0L)
                cachedFilters.addAll(dfuFilters);
            if ((filterFlags & 2L) != 0L)
                cachedFilters.addAll(watchFilters);
            if ((filterFlags & 4L) != 0L)
                cachedFilters.addAll(sensorFilters);
            if ((filterFlags & 8L) != 0L)
                cachedFilters.addAll(bandFilters);
        }
        return cachedFilters;
    }

}
