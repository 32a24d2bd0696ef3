/*
 * Starts the photo flow on UserInfoActivity when clicked; an Exception thrown by takePhoto is
 * logged rather than escaping the click handler.
 */
package app.profile.listener;

import android.view.View;

import app.util.AppLog;

import com.dradanor.orunningplus.function.main.profile.activity.UserInfoActivity;

public final class ProfileActionClickListener implements View.OnClickListener {
    public ProfileActionClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View it) {
        try {
            activity.takePhoto();
        } catch (Exception e) {
            AppLog.INSTANCE.error("FileProvider Exception ", e);
        }

    }

    public final UserInfoActivity activity;
}
