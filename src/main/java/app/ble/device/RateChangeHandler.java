/*
 * Receives heart-rate updates from the pedometer SDK listener and saves each rate through
 * HealthDataSaver. The status value is only logged.
 */
package app.ble.device;

import app.util.AppLog;
import com.yc.pedometer.sdk.RateChangeListener;

public final class RateChangeHandler implements RateChangeListener {
    public static final RateChangeHandler INSTANCE = new RateChangeHandler();

    @Override
    public final void onRateChange(int rate, int status) {
        AppLog.logger.debug("RateChangeListener " + rate + " " + status);
        HealthDataSaver.saveHeartRate(rate);
    }
}
