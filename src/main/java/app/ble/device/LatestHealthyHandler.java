/*
 * Saves the band's most recent health reading through HealthDataSaver, one value per measure. Any
 * measure reported as zero or less is skipped.
 */
package app.ble.device;

import com.htsmart.wristband2.bean.HealthyDataResult;
import app.util.AppLog;

import io.reactivex.functions.Consumer;

public final class LatestHealthyHandler<T> implements Consumer {
    public static final LatestHealthyHandler INSTANCE = new LatestHealthyHandler<>();

    @Override
    public void accept(Object o) {
        HealthyDataResult result = (HealthyDataResult) o;
        int heartRate = result.getHeartRate();
        int oxygen = result.getOxygen();
        float temperatureBody = result.getTemperatureBody();
        int diastolicPressure = result.getDiastolicPressure();
        int systolicPressure = result.getSystolicPressure();
        AppLog.logger.debug("同步最后一次数据  " + result + "  temp " + temperatureBody + "   ");
        if (heartRate > 0) {
            HealthDataSaver.saveHeartRate(heartRate);
        }
        if (oxygen > 0) {
            HealthDataSaver.saveBloodOxygen(oxygen);
        }
        if (temperatureBody > 0) {
            HealthDataSaver.saveTemp(temperatureBody);
        }
        // Blood pressure is saved only when both values are positive, with systolic passed first
        // as the high value.
        if (systolicPressure > 0 && diastolicPressure > 0) {
            HealthDataSaver.saveBloodPressure(systolicPressure, diastolicPressure);
        }
    }
}
