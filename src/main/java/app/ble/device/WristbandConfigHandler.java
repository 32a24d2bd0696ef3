/*
 * Copies the reminder settings read from the wristband into local RemindBean records, one per
 * config kind. onSuccess checks the drink-water, healthy, do-not-disturb and sedentary configs in
 * that order. For each one present, it calls RealmExtensionsKt.b with a blank bean and the
 * matching type query, then builds a bean for the current device address and passes it to
 * RealmExtensionsKt.p. Any kind the band returns as null is left untouched.
 */
package app.ble.device;

import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.WristbandVersion;
import com.htsmart.wristband2.bean.config.DrinkWaterConfig;
import com.htsmart.wristband2.bean.config.HealthyConfig;
import com.htsmart.wristband2.bean.config.NotDisturbConfig;
import com.htsmart.wristband2.bean.config.SedentaryConfig;
import com.dradanor.orunningplus.bean.RemindBean;
import com.dradanor.orunningplus.service.BleService;
import com.vicpin.krealmextensions.RealmExtensionsKt;
import app.support.StringFormat;
import app.util.AppLog;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public final class WristbandConfigHandler implements SingleObserver {
    public final WristbandDevice this$0;

    public WristbandConfigHandler(WristbandDevice wristbandDevice) {
        this$0 = wristbandDevice;
    }

    @Override
    public void onSuccess(Object o) {
        WristbandConfig config = (WristbandConfig) o;
        DrinkWaterConfig drinkWaterConfig = config.getDrinkWaterConfig();
        BleService.Companion holder = BleService.Companion;
        // The address is read from BleService again before each kind, so each bean carries the
        // device address current at that step.
        String address = holder.getInstance().getDeviceInfo().getBleAddress();
        if (drinkWaterConfig != null) {
            // This call comes before the new bean is built and is given a query for type 2 on this
            // address.
            RealmExtensionsKt.b(new RemindBean(null, false, null, false, null, null, null, null, null, null, null, 2047,
                    null), new DrinkWaterRemindQuery(address));
            AppLog.logger.debug(StringFormat.builder("保存喝水提醒  it.start ")
                    .append(drinkWaterConfig.getStart()).append("   it.end  ").append(drinkWaterConfig.getEnd())
                    .append("  ").toString());
            // start and end are minutes of the day
            int startHour = drinkWaterConfig.getStart() / 60;
            // Example: a start of 510 gives hour 8 above and minute 30 here, and an end of 1290
            // gives 21:30.
            int startMinute = drinkWaterConfig.getStart() % 60;
            int endHour = drinkWaterConfig.getEnd() / 60;
            int endMinute = drinkWaterConfig.getEnd() % 60;
            RemindBean bean = new RemindBean(null, false, null, false, null, null, null, null, null, null, null, 2047,
                    null);
            bean.setBleMac(address);
            // Every bean written here has remind set to true, which is the flag RemindEnabledQuery
            // selects on.
            bean.setRemind(true);
            bean.setType(2);
            // The open state follows the band's enable flag, so a disabled reminder is still
            // stored, just with open false.
            bean.setOpen(drinkWaterConfig.isEnable());
            // Repeat and threshold are set to null for all four kinds.
            bean.setRepeat(null);
            bean.setStartHour(startHour);
            bean.setStartMinute(startMinute);
            bean.setEndHour(endHour);
            bean.setEndMinute(endMinute);
            // The drink-water interval is copied from the band unchanged.
            bean.setInterval(drinkWaterConfig.getInterval());
            bean.setThreshold(null);
            RealmExtensionsKt.p(bean);
        }
        HealthyConfig healthyConfig = config.getHealthyConfig();
        String bleAddress = holder.getInstance().getDeviceInfo().getBleAddress();
        if (healthyConfig != null) {
            // Follows the same sequence as drink water, with a query for type 1 on this address.
            RealmExtensionsKt.b(new RemindBean(null, false, null, false, null, null, null, null, null, null, null, 2047,
                    null), new HealthyRemindQuery(bleAddress));
            AppLog.logger.debug(StringFormat.builder("保存健康提醒  it.start ")
                    .append(healthyConfig.getStart()).append("   it.end  ").append(healthyConfig.getEnd())
                    .append("   it.interval  ").append(healthyConfig.getInterval()).toString());
            // Example: a start of 480 and an end of 1200 give 8:00 to 20:00.
            int startHour = healthyConfig.getStart() / 60;
            int startMinute = healthyConfig.getStart() % 60;
            int endHour = healthyConfig.getEnd() / 60;
            int endMinute = healthyConfig.getEnd() % 60;
            int interval = healthyConfig.getInterval();
            RemindBean bean = new RemindBean(null, false, null, false, null, null, null, null, null, null, null, 2047,
                    null);
            bean.setBleMac(bleAddress);
            bean.setRemind(true);
            bean.setType(8);
            bean.setOpen(healthyConfig.isEnable());
            bean.setRepeat(null);
            bean.setStartHour(startHour);
            bean.setStartMinute(startMinute);
            bean.setEndHour(endHour);
            bean.setEndMinute(endMinute);
            bean.setInterval(interval);
            bean.setThreshold(null);
            RealmExtensionsKt.p(bean);
        }
        NotDisturbConfig notDisturbConfig = config.getNotDisturbConfig();
        String notDisturbAddress = holder.getInstance().getDeviceInfo().getBleAddress();
        if (notDisturbConfig != null) {
            // Its query uses type 3, the same type the bean below is given.
            RealmExtensionsKt.b(new RemindBean(null, false, null, false, null, null, null, null, null, null, null, 2047,
                    null), new NotDisturbRemindQuery(notDisturbAddress));
            AppLog.logger.debug(StringFormat.builder("保存久坐提醒  it.start ")
                    .append(notDisturbConfig.getStart()).append("   it.end  ").append(notDisturbConfig.getEnd())
                    .append("  ").toString());
            // Example: a start of 1320 and an end of 420 give 22:00 to 7:00. No check requires the
            // end to come after the start.
            int startHour = notDisturbConfig.getStart() / 60;
            int startMinute = notDisturbConfig.getStart() % 60;
            int endHour = notDisturbConfig.getEnd() / 60;
            int endMinute = notDisturbConfig.getEnd() % 60;
            RemindBean bean = new RemindBean(null, false, null, false, null, null, null, null, null, null, null, 2047,
                    null);
            bean.setBleMac(notDisturbAddress);
            bean.setRemind(true);
            bean.setType(3);
            // Here the open state comes from isEnablePeriodTime instead of an isEnable flag.
            bean.setOpen(notDisturbConfig.isEnablePeriodTime());
            bean.setRepeat(null);
            bean.setStartHour(startHour);
            bean.setStartMinute(startMinute);
            bean.setEndHour(endHour);
            bean.setEndMinute(endMinute);
            // No interval is stored for do-not-disturb.
            bean.setInterval(null);
            bean.setThreshold(null);
            RealmExtensionsKt.p(bean);
        }
        SedentaryConfig sedentaryConfig = config.getSedentaryConfig();
        String sedentaryAddress = holder.getInstance().getDeviceInfo().getBleAddress();
        if (sedentaryConfig != null) {
            // Its query uses type 0, the same type the bean below is given.
            RealmExtensionsKt.b(new RemindBean(null, false, null, false, null, null, null, null, null, null, null, 2047,
                    null), new SedentaryRemindQuery(sedentaryAddress));
            AppLog.logger.debug(StringFormat.builder("保存久坐提醒  it.start ")
                    .append(sedentaryConfig.getStart()).append("   it.end  ").append(sedentaryConfig.getEnd())
                    .append("  it.interval ").append(sedentaryConfig.getInterval()).toString());
            // Example: a start of 540 and an end of 1080 give 9:00 to 18:00.
            int startHour = sedentaryConfig.getStart() / 60;
            int startMinute = sedentaryConfig.getStart() % 60;
            int endHour = sedentaryConfig.getEnd() / 60;
            int endMinute = sedentaryConfig.getEnd() % 60;
            int interval = sedentaryConfig.getInterval();
            RemindBean bean = new RemindBean(null, false, null, false, null, null, null, null, null, null, null, 2047,
                    null);
            bean.setBleMac(sedentaryAddress);
            bean.setRemind(true);
            bean.setType(0);
            bean.setOpen(sedentaryConfig.isEnable());
            bean.setRepeat(null);
            bean.setStartHour(startHour);
            bean.setStartMinute(startMinute);
            bean.setEndHour(endHour);
            bean.setEndMinute(endMinute);
            // The version is read from WristbandDevice's companion config, not from the config
            // passed to onSuccess. A null there makes this call throw, after the other three kinds
            // have already been written.
            WristbandVersion wristbandVersion = WristbandDevice.Companion.getWristbandConfig()
                    .getWristbandVersion();
            // only bands with the extended sedentary config support an interval
            if (wristbandVersion.isExtSedentaryConfigInterval()) {
                bean.setInterval(interval);
            } else {
                bean.setInterval(null);
            }
            bean.setThreshold(null);
            RealmExtensionsKt.p(bean);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Read failures are only logged, and no bean is written.
        StringFormat.logError("配置信息读取错误  ", e, AppLog.logger);
    }

    /**
     * The Disposable is not kept, so this observer cannot cancel the read.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }
}
