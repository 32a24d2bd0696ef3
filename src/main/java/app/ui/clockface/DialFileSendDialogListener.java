/*
 * Handles the two buttons of a dial-file send dialog. OK pushes the file at filePath to the watch
 * through whichever device handler BleService currently holds, and both buttons dismiss the
 * dialog.
 */
package app.ui.clockface;

import app.ble.device.OplayerBluetoothManager;
import app.ble.device.WatchCommandHandler;
import app.base.DeviceView;

import com.dradanor.orunningplus.service.BleService;
import com.dradanor.orunningplus.view.CommonDialog;

import java.util.Objects;

/**
 * 表盘文件推送弹框监听
 */
public final class DialFileSendDialogListener implements CommonDialog.OnClickBottomListener {

    public DialFileSendDialogListener(CommonDialog dialog, String filePath) {
        this.dialog = dialog;
        this.filePath = filePath;
    }

    public final CommonDialog dialog;
    public final String filePath;

    @Override
    public void onOkClick() {
        String str = this.filePath;

        // Only getInstance is null-checked here; the device itself comes from the static
        // BleService.device field.
        BleService service = BleService.getInstance();
        Objects.requireNonNull(service);
        DeviceView currentDevice = BleService.device;
        // Only the two handler types below can receive the file. For any other device, or a null
        // device, nothing is sent, but the dialog still closes.
        if (currentDevice instanceof OplayerBluetoothManager) {
            OplayerBluetoothManager oplayerBluetoothManager = (OplayerBluetoothManager) currentDevice;
            if (oplayerBluetoothManager != null) {
                oplayerBluetoothManager.pushDialFile(str);
            }
        } else if (currentDevice instanceof WatchCommandHandler) {
            WatchCommandHandler watchCommandHandler = (WatchCommandHandler) currentDevice;
            if (watchCommandHandler != null) {
                watchCommandHandler.pushWatchFace(str);
            }
        }
        this.dialog.dismiss();
    }

    @Override
    public void onCancelClick() {
        this.dialog.dismiss();
    }
}
