package app.core.picker;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.function.main.startSport.GpsSportActivity;

import app.core.base.feature.step.OnStepChangeListener;
import app.util.AppLog;

public final class StepListener implements OnStepChangeListener {
    public final GpsSportActivity activity;

    @Override
    public final void onStepChanged(int step) {
        // totalStep gives the cadence (steps a minute) in the location callback; the new count is
        // shown in centre slot 9.
        this.activity.totalStep = step;
        AppLog.LogWriter logger = AppLog.logger;
        StringBuilder builder = new StringBuilder();
        logger.debug(builder.append("stepChanged  ").append(this.activity.totalStep).toString());
        // 步数变化了
        this.activity.updateCenterText(String.valueOf(activity.totalStep), activity.getString(R.string.steps_unit), 9);
    }

    public StepListener(GpsSportActivity activity) {
        this.activity = activity;
    }
}
