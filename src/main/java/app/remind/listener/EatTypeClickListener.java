/*
 * Selects the eat reminder type on AddRemindActivity when its icon is tapped; a tap while it is
 * already selected does nothing.
 */
package app.remind.listener;

import android.view.View;
import android.widget.ImageView;

import app.core.ViewIds;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.function.main.remind.AddRemindActivity;

public final class EatTypeClickListener implements View.OnClickListener {
    public EatTypeClickListener(AddRemindActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View it) {
        if (!activity.isEatSelected) {
            // The reset runs first and the icon and flag are set after it, so this type ends up
            // selected.
            activity.resetTypeSelection();
            ((ImageView) activity.findCachedViewById(ViewIds.img_add_reminders_eat))
                    .setImageResource(R.mipmap.type_eat_select);
            activity.isEatSelected = true;
            // Passes type code 4; the other type listeners pass 1, 2, 3, 5 and 6.
            activity.getPresenter().setRemindType(4);
        }

    }

    public final AddRemindActivity activity;
}
