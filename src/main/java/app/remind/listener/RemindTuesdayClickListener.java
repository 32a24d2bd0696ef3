/*
 * Toggles Tuesday among the reminder's repeat days on AddRemindActivity. Each click reads the
 * activity's isTuesdaySelected flag, sends 0 or 1 to the presenter's Tuesday setter, swaps the
 * label background between the unselected mipmap and the supplied selectedBackground, and then
 * flips the flag, keeping all three in step.
 */
package app.remind.listener;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import app.core.ViewIds;
import app.alarm.remind.ReminderEditPresenter;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.function.main.remind.AddRemindActivity;
import com.dradanor.orunningplus.view.them.ThemeTextView;

import kotlin.jvm.internal.Intrinsics;

public final class RemindTuesdayClickListener implements View.OnClickListener {
    public final AddRemindActivity activity;
    public final Drawable selectedBackground;

    public RemindTuesdayClickListener(AddRemindActivity activity, Drawable selectedBackground) {
        this.activity = activity;
        this.selectedBackground = selectedBackground;
    }

    public final void onClick(View it) {
        // The old state is captured first because the flag only flips at the end; for example,
        // false leads to repeat 1 and the selected background, and then the flag becomes true.
        boolean wasSelected = this.activity.isTuesdaySelected;
        ReminderEditPresenter presenter = this.activity.getPresenter();
        if (wasSelected) {
            presenter.setTuesdayRepeat(0);
            ((ThemeTextView) this.activity.findCachedViewById(ViewIds.tv_reminder_add_repeat_tue))
                    .setBackgroundResource(R.mipmap.reminder_custom_unselect);
        } else {
            presenter.setTuesdayRepeat(1);
            TextView dayView = (ThemeTextView) this.activity.findCachedViewById(ViewIds.tv_reminder_add_repeat_tue);
            // Throws if the label lookup returned null, before any background is set.
            Intrinsics.checkNotNullExpressionValue(dayView, "tv_reminder_add_repeat_tue");
            dayView.setBackground(this.selectedBackground);

        }

        this.activity.isTuesdaySelected = !this.activity.isTuesdaySelected;
    }
}
