/*
 * Selects the medicine reminder type on AddRemindActivity when its icon is tapped; a tap while it
 * is already selected does nothing.
 */
package app.remind.listener;

import android.view.View;
import android.widget.ImageView;

import app.core.ViewIds;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.function.main.remind.AddRemindActivity;

public final class MedicineTypeClickListener implements View.OnClickListener {
    public MedicineTypeClickListener(AddRemindActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View it) {
        if (!activity.isMedicineSelected) {
            // The reset runs first and the icon and flag are set after it, so this type ends up
            // selected.
            activity.resetTypeSelection();
            ((ImageView) activity.findCachedViewById(ViewIds.img_add_reminders_medicine))
                    .setImageResource(R.mipmap.type_medcine_select);
            activity.isMedicineSelected = true;
            // Passes type code 5; the other type listeners pass 1, 2, 3, 4 and 6.
            activity.getPresenter().setRemindType(5);


        }

    }

    public final AddRemindActivity activity;
}
