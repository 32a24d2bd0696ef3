/*
 * Click handler for Next on the distance step: it copies the fragment's current distanceGoal into
 * its user record, saves that record through the BleService instance, then shows the next page.
 */
package app.goals;

import android.view.View;

import com.dradanor.orunningplus.service.BleService;

public final class NextClickListener implements View.OnClickListener {
    public final DistanceGoalFragment fragment;

    public NextClickListener(DistanceGoalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.user.setDistanceGoal(fragment.distanceGoal);
        BleService.Companion.getInstance().saveUserInfo(fragment.user);

        fragment.showNextPage();
    }
}
