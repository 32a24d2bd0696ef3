/*
 * Selects the sleep reminder type on AddRemindActivity when its icon is tapped; a tap while it is
 * already selected does nothing.
 */
package app.remind.listener;

import android.view.View;
import android.widget.ImageView;

import app.core.ViewIds;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.function.main.remind.AddRemindActivity;

public final class SleepTypeClickListener implements View.OnClickListener {
    public SleepTypeClickListener(AddRemindActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View it) {
        if (!activity.isSleepSelected) {
            // The reset runs first and the icon and flag are set after it, so this type ends up
            // selected.
            activity.resetTypeSelection();
            ((ImageView) activity.findCachedViewById(ViewIds.img_add_reminders_sleep))
                    .setImageResource(R.mipmap.type_sleep_select);
            activity.isSleepSelected = true;
            // Passes type code 6; the other type listeners pass 1, 2, 3, 4 and 5.
            activity.getPresenter().setRemindType(6);
        }

    }

    public final AddRemindActivity activity;
}
