/*
 * Stores the inverse of a dialog checkbox as the IS_SHOW_ROOT preference, so ticking the box sets
 * that flag to false.
 */
package app.onboarding;

import app.util.AppLog;
import app.util.PreferenceHelper;

import com.dradanor.orunningplus.view.CommonDialog;

public final class RootCheckListener implements CommonDialog.OnCheckBoxListener {
    @Override
    public void onCheckBoxEnable(boolean checked) {
       AppLog.logger.log( "onCheckBoxEnable " + checked);
        PreferenceHelper.PreferenceStore.putBoolean("IS_SHOW_ROOT", !checked);
    }
}
