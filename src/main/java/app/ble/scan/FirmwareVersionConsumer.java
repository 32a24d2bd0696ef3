/*
 * Handles the firmware check response: it posts whether a new version is available and records
 * FIRM_CHECK_TIME in preferences. When an update is available, the stored time is moved back by
 * the remote-config shielding hours; otherwise it is the current time.
 */
package app.ble.scan;

import app.event.MessageEvent;
import app.util.AppLog;
import app.util.PreferenceHelper;

import com.dradanor.orunningplus.OSportApplciation;
import com.dradanor.orunningplus.bean.FirmVersionBean;

import org.greenrobot.eventbus.EventBus;

public final class FirmwareVersionConsumer<T> implements q.a.n0.g {
    public static final FirmwareVersionConsumer INSTANCE = new FirmwareVersionConsumer<>();

    public FirmwareVersionConsumer() {
    }

    @Override
    public void accept(Object o) {
        FirmVersionBean firmVersionBean = (FirmVersionBean) o;
        AppLog.logger.info("版本请求返回  " + firmVersionBean);
        FirmVersionBean.DataBean dataBean = firmVersionBean.getData();
        Long time;
        // needUpdate is read only when the response has data; without data, null is passed on
        // instead.
        if (q.a.s0.a.s(dataBean != null ? dataBean.getNeedUpdate() : null, "true", false, 2)) {
            EventBus.getDefault().post(new MessageEvent("FIRMWARE_NEW_VERSION_AVAILABLE", firmVersionBean));
            b.i.d.x.g remoteConfig = OSportApplciation.getRemoteConfig();
            remoteConfig.a();
            // shielding time is given in hours; the fraction is dropped before converting to milliseconds
            long shieldingHours = (long) Float.parseFloat(remoteConfig.c("firmware_shielding_time"));
            // With firmware_shielding_time "2.5", the hours become 2 and the stored time is now
            // minus 7,200,000 ms. A non-numeric value makes Float.parseFloat throw before
            // FIRM_CHECK_TIME is written, although the availability event has already been posted.
            time = System.currentTimeMillis() - shieldingHours * 3600000;
        } else {
            EventBus.getDefault().post(new MessageEvent("FIRMWARE_NO_NEW_VERSION"));
            time = System.currentTimeMillis();
        }
        PreferenceHelper.PreferenceStore.put("FIRM_CHECK_TIME", time);
    }
}
