/*
 * Receives each ScanResult from a device scan and logs the found name and MAC address. If the user
 * has disconnected by hand, it cancels the scan and drops the result. Otherwise it passes the
 * device, tagged with the expected device type, to BleService.onDeviceFound.
 */
package app.ble.scan;

import app.util.AppLog;

import com.dradanor.orunningplus.bean.BluetoothDeviceInfo;
import com.dradanor.orunningplus.bean.DeviceInfo;
import com.dradanor.orunningplus.service.BleService;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.scan.ScanResult;

import s.u.c.h;

public final class ScanResultHandler<T> implements q.a.n0.g {
    public final DeviceInfo deviceInfo;
    public final BleService service;

    public ScanResultHandler(BleService bleService, DeviceInfo deviceInfo) {
        this.service = bleService;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void accept(Object o) {
        ScanResult scanResult = (ScanResult) o;
        h.d(scanResult, "it");
        RxBleDevice bleDevice = scanResult.getBleDevice();
        h.d(bleDevice, "it.bleDevice");
        String name = bleDevice.getName();
        RxBleDevice bleDevice2 = scanResult.getBleDevice();
        h.d(bleDevice2, "it.bleDevice");
        AppLog.logger.info("搜索到指定设备 " + name + "  address " + bleDevice2.getMacAddress() + " ");
        // Disposing and then nulling scanDisposable stops further results and leaves nothing for
        // ScanDisposeAction to dispose later. The return keeps this result from reaching
        // onDeviceFound.
        if (this.service.getDeviceInfo().isHandDisConnect()) {
            q.a.k0.c disposable = this.service.scanDisposable;
            if (disposable != null) {
                disposable.dispose();
            }
            this.service.scanDisposable = null;
            return;
        }
        BleService bleService = this.service;
        // deviceType comes from the DeviceInfo captured when the handler was built, not from the
        // scan result; the other two arguments are fixed at false and null.
        bleService.onDeviceFound(new BluetoothDeviceInfo(scanResult, this.deviceInfo.getDeviceType(), false, null));
    }
}
