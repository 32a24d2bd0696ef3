/*
 * Drink-water period callback whose handler does nothing, so these reports from the watch are
 * dropped; one shared INSTANCE is provided.
 */
package app.ble.device;

import com.crrepa.ble.conn.bean.CRPDrinkWaterPeriodInfo;
import com.crrepa.ble.conn.callback.CRPDeviceDrinkWaterPeriodCallback;

public final class DrinkWaterPeriodCallback implements CRPDeviceDrinkWaterPeriodCallback {
    public static final DrinkWaterPeriodCallback INSTANCE = new DrinkWaterPeriodCallback();

    public DrinkWaterPeriodCallback() {
    }

    @Override
    public final void onDrinkWaterPeriod(CRPDrinkWaterPeriodInfo info) {
    }
}
