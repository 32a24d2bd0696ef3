package app.core.base.feature.step;

/**
 * Told the running step count of a phone-sensor workout.
 */
public interface OnStepChangeListener {
    void onStepChanged(int step);
}
