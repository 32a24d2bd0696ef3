/*
 * Decides whether the dial list shown to the attached DialCallback comes from the network or from
 * locally stored LocalDialBeans. The choice compares dialSyncTime with the DIAL_SYNC_TIME
 * preference that DialSyncConsumer writes after a successful sync. A stale value starts a server
 * request whose result goes to AuthorizationTimeConsumer, whose error goes to
 * DialFetchErrorConsumer, and whose third callback is a DialSyncTask built with the device
 * platform code. Each shown callback that touches view checks it for null, so results arriving
 * after detachView do not reach a view.
 */
package app.dial.sync;

import android.annotation.SuppressLint;

import app.ble.device.BleDialSender;
import app.ble.device.OplayerBluetoothManager;
import app.ble.device.WatchCommandHandler;
import app.ble.device.WristbandDevice;
import app.base.DeviceView;
import app.home.overview.DialCallback;
import app.home.overview.DialContract;
import app.mvp.ActivityObserver;
import app.net.api.FirmwareApi;
import app.util.AppContext;
import app.util.AppHelper;
import app.util.AppLog;
import app.util.PreferenceHelper;
import app.util.RetrofitClient;

import app.support.StringFormat;

import com.dradanor.orunningplus.OSportApplciation;
import com.dradanor.orunningplus.bean.LocalDialBean;
import com.dradanor.orunningplus.service.BleService;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import java.util.List;

import s.u.c.h;

public class DialPresenter implements DialContract {
    /**
     * Set by attachView and cleared by detachView, and read by the sync and error callbacks in
     * this package.
     */
    public DialCallback view;
    /**
     * Starts as seconds since the epoch at construction, the same unit DialSyncConsumer stores,
     * and is overwritten by AuthorizationTimeConsumer with the server's time.
     */
    public long dialSyncTime = System.currentTimeMillis() / 1000;

    @Override
    public void attachView(ActivityObserver activityObserver) {
        h.e(activityObserver, "mRootView");
        // The observer must also implement DialCallback, or this cast throws ClassCastException.
        this.view = (DialCallback) activityObserver;
    }

    @Override
    @SuppressLint({"CheckResult"})
    public void loadDialData() {
        BleService.Companion bleServiceDeviceHolder = BleService.Companion;
        String deviceType = bleServiceDeviceHolder.getInstance().getDeviceInfo().getDeviceType();
        if (deviceType != null) {
            // The hash code is compared first and equals then confirms it, so only the exact
            // strings DEVICE_CRP and DEVICE_FUNDO enter this branch; a null device type skips it.
            int hashCode = deviceType.hashCode();
            if (hashCode != -1658905855 ? hashCode == 1267543128 && deviceType.equals("DEVICE_CRP")
                    : deviceType.equals("DEVICE_FUNDO")) {
                BleService service = bleServiceDeviceHolder.getInstance();
                DeviceView deviceView2 = BleService.device;
                if (deviceView2 instanceof WatchCommandHandler) {
                    WatchCommandHandler watchCommandHandler = (WatchCommandHandler) deviceView2;
                    return;
                }
                if (deviceView2 instanceof BleDialSender) {
                    BleDialSender bleDialSender = (BleDialSender) deviceView2;
                }
                // For those two device types the method returns here without loading any dial data
                // or calling the view.
                return;
            }
        }
        AppLog.logger.log("表盘本地数据  AccessTimeLimit " + this.dialSyncTime + "   PreferencesHelper.getDialSyncTime()  " + PreferenceHelper.PreferenceStore.get("DIAL_SYNC_TIME", 0L));
        // Example: with a stored value of 1000000 and dialSyncTime 1090000, the gap is 90000,
        // which exceeds 86164, so a request is made. With 1050000 the gap is 50000 and the stored
        // list is used. The default of 0 means that a device that has never synced always takes
        // the network path.
        if (this.dialSyncTime - ((Number) PreferenceHelper.PreferenceStore.get("DIAL_SYNC_TIME", 0L)).longValue() > 86164) {
            BleService service2 = bleServiceDeviceHolder.getInstance();
            DeviceView deviceView3 = BleService.device;
            // str stays null when the connected device is none of the three checked types, and
            // that null is what DialSyncTask receives.
            String str = null;
            if (deviceView3 instanceof OplayerBluetoothManager) {
                OplayerBluetoothManager oplayerBluetoothManager = (OplayerBluetoothManager) deviceView3;
                if (oplayerBluetoothManager != null) {
                    str = String.valueOf(BleService.getInstance().getDeviceInfo().getPlatformCode());
                }
            } else if (deviceView3 instanceof WristbandDevice) {
                WristbandDevice wristbandDevice = (WristbandDevice) deviceView3;
                if (wristbandDevice != null) {
                    str = String.valueOf(BleService.getInstance().getDeviceInfo().getPlatformCode());
                }
            } else if ((deviceView3 instanceof WatchCommandHandler) && ((WatchCommandHandler) deviceView3) != null) {
                str = String.valueOf(BleService.getInstance().getDeviceInfo().getPlatformCode());
            }
            OSportApplciation oSportApplciation = OSportApplciation.emptyInstance;
            // The remote config value otav2_url becomes the base URL of the Retrofit client built
            // below.
            String otaUrl = OSportApplciation.getRemoteConfig().c("otav2_url");
            h.d(otaUrl, "OSportApplciation.getRem…emoteConfigKey.otav2_url)");
            StringFormat.logConcat("requestDialNet ", otaUrl, AppLog.logger);
                        // The request identifies the app by its package name and version code.
                        RetrofitClient.DEFAULT_INSTANCE.createRetrofit(otaUrl).create(FirmwareApi.class).getServiceTime(AppHelper.INSTANCE.getPackageName(AppContext.INSTANCE.getContext()), String.valueOf(AppHelper.INSTANCE.getVersionCode(AppContext.INSTANCE.getContext()))).subscribeOn(q.a.u0.a.c).observeOn(q.a.j0.b.a.a()).subscribe(new AuthorizationTimeConsumer(this), new DialFetchErrorConsumer(this), new DialSyncTask(this, str));
            AppLog.logger.log("本地数据超时 重新请求");
            return;
        }
        AppLog.logger.log("本地数据未超时 使用本地数据");
        // The list returned for a blank LocalDialBean template is passed to the view as it is,
        // even when it is empty.
        List localDials = RealmExtensionsKt.k(new LocalDialBean(null, null, null, null, null, null, null, 127, null));
        AppLog.LogWriter logger = AppLog.logger;
        logger.log("查询本地数据  " + localDials);
        DialCallback dialCallback = this.view;
        if (dialCallback != null) {
            dialCallback.showDialList(localDials);
        }
    }

    @Override
    public void detachView() {
        // After this, callbacks that are still pending find view null and skip their view updates.
        this.view = null;
    }
}
