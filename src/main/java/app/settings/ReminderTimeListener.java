/*
 * Stores the date chosen in a time picker on the reminder screen in the activity's selectedDate.
 * It then shows that date in the date label, formatted by the shared DateUtils helper with the
 * activity's dateTimeFormat.
 */
package app.settings;

import android.view.View;
import android.widget.TextView;

import app.core.ViewIds;
import app.util.DateUtils;

import com.dradanor.orunningplus.function.advanced.ReminderSetActivity;
import com.dradanor.orunningplus.view.PickerView.listener.OnTimeSelectListener;
import com.dradanor.orunningplus.view.them.ThemeTextView;

import java.util.Date;

public final class ReminderTimeListener implements OnTimeSelectListener {
    public final ReminderSetActivity activity;

    public ReminderTimeListener(ReminderSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTimeSelect(Date date, View v) {
        // The date is stored before formatting, so the label always shows the stored value,
        // rendered with the activity's dateTimeFormat.
        activity.selectedDate = date;
        // The label is fetched through the activity's cached-view lookup by id and used only
        // through TextView's setText.
        TextView textView = (ThemeTextView) activity._$_findCachedViewById(ViewIds.tv_time_date);
        DateUtils.DateHelper helper = DateUtils.helper;
        textView.setText(helper.formatDate(activity.selectedDate, activity.dateTimeFormat));
    }
}
