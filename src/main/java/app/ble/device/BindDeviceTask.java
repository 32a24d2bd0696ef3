/*
 * Builds a device-bind command and sends it through the owning WatchCommandHandler, but only while
 * that handler reports a connection.
 */
package app.ble.device;

import app.util.AppLog;
import app.util.PreferenceHelper;
import app.util2.ByteUtils;

import com.valbelia.command.BLEBluetoothManager;
import com.dradanor.orunningplus.service.BleService;

public final class BindDeviceTask implements Runnable {
    public final WatchCommandHandler owner;

    public BindDeviceTask(WatchCommandHandler watchCommandHandler) {
        this.owner = watchCommandHandler;
    }

    @Override
    public final void run() {
        AppLog.logger.info("发送绑定指令............");
        String address = BleService.Companion.getInstance().getDeviceInfo().getBleAddress();

        // The BLE address lookup above runs either way; the stored DEVICE_MAC hex string is
        // converted and packed into the command only inside this check.
        if (owner.isConnected()) {
            owner.sendCommand(BLEBluetoothManager.BLE_COMMAND_a2d_setBindDevice_pack(ByteUtils.hexToBytes(PreferenceHelper.PreferenceStore.getString("DEVICE_MAC", "000000000000")), address));
        }
    }
}
