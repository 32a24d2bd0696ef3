/*
 * Turns a two-column picker selection into one call to the presenter's saveTime, passing the
 * chosen string from each list.
 */
package app.remind.listener;

import android.view.View;

import app.alarm.remind.ReminderEditPresenter;

import com.dradanor.orunningplus.function.main.remind.AddRemindActivity;
import com.dradanor.orunningplus.view.PickerView.listener.OnOptionsSelectListener;

import java.util.List;

public final class RemindOptionsSelectListener implements OnOptionsSelectListener {
    public final AddRemindActivity activity;
    public final List options1Items;
    public final List options2Items;

    public RemindOptionsSelectListener(AddRemindActivity activity, List options1Items, List options2Items) {
        this.activity = activity;
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    public final void onOptionsSelect(int options1, int options2, int options3, View v) {
        // Nothing happens if either list is null; the third column index and the view are ignored.
        if (this.options1Items != null && this.options2Items != null) {
            ReminderEditPresenter presenter = this.activity.getPresenter();
            // Each index is used as a list position: options1 = 2 over "06", "07", "08" passes
            // "08". An index past the end throws, and a non-String element fails the cast.
            presenter.saveTime((String) this.options1Items.get(options1), (String) this.options2Items.get(options2));
        }
    }
}
