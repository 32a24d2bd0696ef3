/*
 * Binds one BluetoothDeviceInfo per list row: convert works out a display name and MAC address,
 * first from the scan result's RxBleDevice and otherwise from the BluetoothLeDevice. It then sets
 * the bind label's visibility from the scan state and passes name and address to the holder under
 * R.id.tv_device_name and R.id.tv_device_address. Each step checks for a null holder or null info,
 * and in those cases leaves the affected views as they were.
 */
package app.connect;

import android.view.View;
import android.widget.TextView;

import com.intersales.denverbfh14.R;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo;
import com.dradanor.orunningplus.view.them.ThemeTextView;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.scan.ScanResult;

import java.util.List;

public final class BluetoothDeviceAdapter extends b.e.a.c.a.b_2 {
    public BluetoothDeviceAdapter(int i, List<BluetoothDeviceInfo> list) {
        super(i, list);
    }

    @Override // b.e.a.c.a.b_2
    public void convert(b.e.a.c.a.c holder, Object item) {
        BluetoothDeviceInfo info = (BluetoothDeviceInfo) item;
        TextView bindView = null;
        ScanResult scanResult;
        RxBleDevice bleDevice;
        String name;
        // Name and address are looked up separately through the same null-checked chain, so one
        // can be found while the other stays null.
        if (info != null && (scanResult = info.getScanResult()) != null
                && (bleDevice = scanResult.getBleDevice()) != null) {
            name = bleDevice.getName();
        } else {
            name = null;
        }
        ScanResult macScanResult;
        RxBleDevice macBleDevice;
        String macAddress;
        if (info != null && (macScanResult = info.getScanResult()) != null
                && (macBleDevice = macScanResult.getBleDevice()) != null) {
            macAddress = macBleDevice.getMacAddress();
        } else {
            macAddress = null;
        }
        // Fall back to the KCT device when the scan result lacks a name or address
        if (name == null || macAddress == null) {
            BluetoothLeDevice leDevice;
            if (info != null && (leDevice = info.getBluetoothLeDevice()) != null) {
                name = leDevice.getName();
            } else {
                name = null;
            }
            if (info != null) {
                BluetoothLeDevice addressDevice = info.getBluetoothLeDevice();
                if (macAddress == null && addressDevice != null) {
                    macAddress = addressDevice.getAddress();
                }
            } else {
                macAddress = null;
            }
        }
        if (holder != null) {
            bindView = (ThemeTextView) holder.b(R.id.tv_bind);
        }
        if (info != null) {
            // The bind label is shown only for entries without a scanned BLE device and RSSI
            ScanResult rowScanResult = info.getScanResult();
            // A ScanResult with no device and an RSSI of exactly 0 counts the same as having no
            // scan result; when info is null, visibility is left untouched.
            if (rowScanResult == null
                    || (rowScanResult.getBleDevice() == null && rowScanResult.getRssi() == 0)) {
                if (bindView != null) {
                    bindView.setVisibility(View.VISIBLE);
                }
            } else if (bindView != null) {
                bindView.setVisibility(View.GONE);
            }
        }
        if (name != null) {
            // An empty name gives an empty first letter instead of calling substring(0, 1), so it
            // is passed on unchanged; for example "HBand" is passed as "Band".
            String firstLetter = name.isEmpty() ? "" : name.substring(0, 1);
            // Names starting with "H" are shown without that prefix
            if (firstLetter.equals("H")) {
                if (holder != null) {
                    String shownName = name.substring(1);
                    holder.f(R.id.tv_device_name, shownName);
                }
            } else if (holder != null) {
                holder.f(R.id.tv_device_name, name);
            }
        }
        if (macAddress != null && holder != null) {
            holder.f(R.id.tv_device_address, macAddress);
        }
    }
}
