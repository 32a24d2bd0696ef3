/*
 * Handles a date picked in the birthday picker: it notifies UserInfoActivity, writes the date into
 * the activity's user info, and then sends the whole updated user info through BleService's
 * syncUserInfo.
 */
package app.profile.listener;

import android.view.View;

import com.dradanor.orunningplus.function.main.profile.activity.UserInfoActivity;
import com.dradanor.orunningplus.service.BleService;
import com.dradanor.orunningplus.view.PickerView.listener.OnTimeSelectListener;

import java.util.Date;

public final class BirthdaySelectListener implements OnTimeSelectListener {

    public final UserInfoActivity activity;

    public BirthdaySelectListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTimeSelect(Date date, View v) {
        activity.onBirthdaySelected();
        activity.userInfo.setBirthday(date);
        BleService.Companion.getInstance().syncUserInfo(activity.userInfo);
    }
}
