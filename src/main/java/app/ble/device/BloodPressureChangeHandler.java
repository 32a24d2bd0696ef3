/*
 * Receives blood-pressure readings from the pedometer SDK listener and logs them with their
 * status. It then passes the high and low values to HealthDataSaver; status is only logged.
 */
package app.ble.device;

import app.util.AppLog;
import com.yc.pedometer.sdk.BloodPressureChangeListener;

public final class BloodPressureChangeHandler implements BloodPressureChangeListener {
    /**
     * Holds no state, so one shared instance is enough.
     */
    public static final BloodPressureChangeHandler INSTANCE = new BloodPressureChangeHandler();

    @Override
    public final void onBloodPressureChange(int highPressure, int lowPressure, int status) {
        AppLog.logger.debug("血压更新 " + highPressure + "  " + lowPressure + " " + status);
        HealthDataSaver.saveBloodPressure(highPressure, lowPressure);
    }
}
