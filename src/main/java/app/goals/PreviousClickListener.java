/*
 * Click handler for Previous on the distance step; it only moves the fragment back one page and
 * saves nothing.
 */
package app.goals;

import android.view.View;

public final class PreviousClickListener implements View.OnClickListener {
    public final DistanceGoalFragment fragment;

    public PreviousClickListener(DistanceGoalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.showPreviousPage();
    }
}
