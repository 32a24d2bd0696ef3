/*
 * Handles the new-firmware dialog. OK opens FirmwareUpdateActivity, posts the FirmVersionBean as a
 * sticky FIRMWARE_NEW_VERSION_AVAILABLE_DATA event and dismisses the dialog; Cancel only
 * dismisses.
 */
package app.ui.main;

import app.event.MessageEvent;

import com.dradanor.orunningplus.bean.FirmVersionBean;
import com.dradanor.orunningplus.function.firmware.FirmwareUpdateActivity;
import com.dradanor.orunningplus.function.main.MainActivity;
import com.dradanor.orunningplus.view.CommonDialog;

/**
 * 有新固件更新
 */
public final class FirmwareUpdateDialogListener implements CommonDialog.OnClickBottomListener {

    public final MainActivity activity;
    public final CommonDialog dialog;
    public final FirmVersionBean firmVersion;

    public FirmwareUpdateDialogListener(MainActivity activity,
                                        CommonDialog dialog, FirmVersionBean firmVersion) {
        this.activity = activity;
        this.dialog = dialog;
        this.firmVersion = firmVersion;
    }

    @Override
    public void onOkClick() {
        activity.navigateTo(FirmwareUpdateActivity.class);
        // The event is posted as sticky, so a subscriber that registers after this post still
        // receives the latest firmware data. That is why posting after navigateTo does not lose
        // the event.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new MessageEvent("FIRMWARE_NEW_VERSION_AVAILABLE_DATA", this.firmVersion));
        dialog.dismiss();
    }

    @Override
    public void onCancelClick() {
        this.dialog.dismiss();
    }
}
