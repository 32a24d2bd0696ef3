/*
 * Handles the Fit setting's toggle: given the new Boolean state, it logs it, then asks FitHistory
 * to authorize against the held Activity when on, or stores false under GOOGLE_FIT_IS_OPEN when
 * off.
 */
package app.settings.main;

import android.app.Activity;

import app.cloud.FitHistory;
import app.util.AppLog;
import app.util.PreferenceHelper;

import s.o_2;
import s.u.b.l_2;
import s.u.c.i_2;

public final class GoogleFitSwitchListener extends i_2 implements l_2 {

    @Override
    public final Object invoke(Object value) {
        // A null argument fails when it is unboxed, and a non-Boolean one fails on the cast.
        boolean open = ((Boolean)value).booleanValue();

        AppLog.LogWriter logWriter = AppLog.logger;
        StringBuilder message = new StringBuilder();
        message.append("按钮开关  ");
        message.append(open);
        logWriter.log(message.toString());
        if (open) {
            FitHistory.getInstance().authorize(this.activity);
        } else {
            PreferenceHelper.PreferenceStore.put("GOOGLE_FIT_IS_OPEN", Boolean.FALSE);
        }

        return o_2.a;
    }

    public GoogleFitSwitchListener(Activity activity) {
        super(1);
        this.activity = activity;
    }

    public final Activity activity;
}
