/*
 * Runs when the countdown completes. It hides the count-down layout (8 is View.GONE), shows the
 * sport detail layout (0 is View.VISIBLE), and then starts the activity's timer.
 */
package app.core.picker;

import android.widget.RelativeLayout;

import com.dradanor.orunningplus.function.main.startSport.GpsSportActivity;

import app.core.ViewIds;

public final class CountdownFinishAction implements q.a.n0.a {
    public final GpsSportActivity activity;

    @Override
    public final void run() {
        RelativeLayout countDownLayout = (RelativeLayout)this.activity.findView(ViewIds.rl_count_down);
        countDownLayout.setVisibility(8);
        RelativeLayout sportDetailLayout = (RelativeLayout)this.activity.findView(ViewIds.rl_sport_detail);
        sportDetailLayout.setVisibility(0);
        this.activity.startTimer();
    }

    public CountdownFinishAction(GpsSportActivity activity) {
        this.activity = activity;
    }
}
