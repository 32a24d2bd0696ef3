/*
 * Selects the sport reminder type on AddRemindActivity when its icon is tapped; a tap while it is
 * already selected does nothing.
 */
package app.remind.listener;

import android.view.View;
import android.widget.ImageView;

import app.core.ViewIds;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.function.main.remind.AddRemindActivity;

public final class SportTypeClickListener implements View.OnClickListener {
    public SportTypeClickListener(AddRemindActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View it) {
        if (!activity.isSportSelected) {
            // The reset runs first and the icon and flag are set after it, so this type ends up
            // selected.
            activity.resetTypeSelection();
            ((ImageView) activity.findCachedViewById(ViewIds.img_add_reminders_sport))
                    .setImageResource(R.mipmap.type_sport_select);
            activity.isSportSelected = true;

            // Passes type code 3; the other type listeners pass 1, 2, 4, 5 and 6.
            activity.getPresenter().setRemindType(3);

        }

    }

    public final AddRemindActivity activity;
}
