/*
 * Handles the disconnect confirmation dialog. OK disconnects BLE only if it is connected, then has
 * the host fragment refresh its connection state and battery; both buttons dismiss the dialog.
 */
package app.settings2;

import app.util.AppLog;

import com.dradanor.orunningplus.service.BleService;
import com.dradanor.orunningplus.view.CommonDialog;

public final  class DisconnectDialogListener implements CommonDialog.OnClickBottomListener {
    public final SettingsFragment host;
    public final CommonDialog dialog;

    @Override
    public void onOkClick() {
        if (BleService.Companion.getInstance().isConnected()) {
            AppLog.logger.log("手动 断开连接  ");
            BleService.Companion.getInstance().disconnect();
            // These refreshes run after disconnect() is called and are skipped when there was no
            // connection.
            this.host.refreshConnectionState();
            this.host.updateBattery();
        }
        this.dialog.dismiss();
    }

    @Override
    public void onCancelClick() {
        this.dialog.dismiss();
    }

    public DisconnectDialogListener(SettingsFragment host, CommonDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }
}
