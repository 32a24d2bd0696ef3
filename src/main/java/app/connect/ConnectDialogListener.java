/*
 * Handles the two buttons of the Bluetooth prompt: cancel closes the dialog and finishes
 * ConnectActivity, while OK first opens the system Bluetooth settings screen and then does the
 * same.
 */
package app.connect;

import android.content.Intent;

import com.dradanor.orunningplus.function.connect.ConnectActivity;
import com.dradanor.orunningplus.view.CommonDialog;

public final class ConnectDialogListener implements CommonDialog.OnClickBottomListener {

    public final ConnectActivity activity;

    public final CommonDialog dialog;

    public ConnectDialogListener(ConnectActivity connectActivity, CommonDialog commonDialog) {
        this.activity = connectActivity;
        this.dialog = commonDialog;
    }

    @Override // com.dradanor.orunningplus.view.CommonDialog.OnClickBottomListener
    public void onCancelClick() {
        // Both paths set bluetoothDialogHandled before finishing; cancel uses cancel() on the
        // dialog, while OK uses dismiss().
        this.activity.bluetoothDialogHandled = true;
        this.dialog.cancel();
        this.activity.finish();
    }

    @Override // com.dradanor.orunningplus.view.CommonDialog.OnClickBottomListener
    public void onOkClick() {
        this.activity.startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
        this.activity.bluetoothDialogHandled = true;
        this.dialog.dismiss();
        this.activity.finish();
    }
}
