/*
 * Handles the two buttons of a CommonDialog shown by WelcomeActivity. Both dismiss the dialog
 * first. OK then advances through WelcomeActivity.goToNextPage, and Cancel ends the app's own
 * process.
 */
package app.onboarding;

import app.util.AppLog;

import com.dradanor.orunningplus.function.welcome.WelcomeActivity;
import com.dradanor.orunningplus.view.CommonDialog;

public final class WelcomeDialogListener implements CommonDialog.OnClickBottomListener {
    public final WelcomeActivity activity;
    public final CommonDialog dialog;

    public WelcomeDialogListener(WelcomeActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onOkClick() {
        AppLog.logger.log(  "onOkClick");
        this.dialog.dismiss();
        WelcomeActivity.goToNextPage(activity);
    }

    @Override
    public void onCancelClick() {
        AppLog.logger.log(  "onCancelClick");
        this.dialog.dismiss();
        // Kills this app's process by its own pid; System.exit(0) follows as a second way to stop.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
