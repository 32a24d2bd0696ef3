package app.settings2;

import app.constants.ConstantsHolder;
import app.event.MessageEvent;

import com.dradanor.orunningplus.view.CommonDialog;

public final  class ResetDeviceDialogListener implements CommonDialog.OnClickBottomListener {
    public final CommonDialog dialog;

    /**
     * Confirming builds a DEVICE_RESET MessageEvent and passes it to org.greenrobot.eventbus.EventBus.getDefault().g before closing.
     * Cancel only closes the dialog.
     */
    @Override
    public void onOkClick() {
        MessageEvent messageEvent = new MessageEvent(ConstantsHolder.DEVICE_EVENT, "DEVICE_RESET");
        org.greenrobot.eventbus.EventBus.getDefault().post(messageEvent);
        this.dialog.dismiss();
    }
    @Override
    public void onCancelClick() {
        this.dialog.dismiss();
    }

    public ResetDeviceDialogListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

}
