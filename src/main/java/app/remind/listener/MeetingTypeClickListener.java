/*
 * Selects the meeting reminder type on AddRemindActivity when its icon is tapped; a tap while it
 * is already selected does nothing.
 */
package app.remind.listener;

import android.view.View;
import android.widget.ImageView;

import app.core.ViewIds;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.function.main.remind.AddRemindActivity;

public final class MeetingTypeClickListener implements View.OnClickListener {
    public MeetingTypeClickListener(AddRemindActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View it) {
        if (!activity.isMeetingSelected) {
            // The reset runs first and the icon and flag are set after it, so this type ends up
            // selected.
            activity.resetTypeSelection();
            ((ImageView) activity.findCachedViewById(ViewIds.img_add_reminders_meeting))
                    .setImageResource(R.mipmap.type_meeting_select);
            activity.isMeetingSelected = true;
            // Passes type code 2; the other type listeners pass 1, 3, 4, 5 and 6.
            activity.getPresenter().setRemindType(2);

        }

    }

    public final AddRemindActivity activity;
}
