/*
 * Period-time callback whose handler ignores both the type and the info, so these watch reports
 * are dropped; one shared INSTANCE is provided.
 */
package app.ble.device;

import com.crrepa.ble.conn.bean.CRPPeriodTimeInfo;
import com.crrepa.ble.conn.callback.CRPDevicePeriodTimeCallback;

public final class PeriodTimeCallback implements CRPDevicePeriodTimeCallback {
    public static final PeriodTimeCallback INSTANCE = new PeriodTimeCallback();

    public PeriodTimeCallback() {
    }

    @Override
    public final void onPeriodTime(int type, CRPPeriodTimeInfo info) {
    }
}
