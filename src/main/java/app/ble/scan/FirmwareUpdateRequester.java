/*
 * Starts a firmware version check for the connected device. It reads version and platformCode from
 * the service's DeviceInfo. It builds a signature from those values plus deviceType, the fixed
 * "1", accessTimeLimit and an optional test key, then calls FirmwareApi.checkFirmware. Missing
 * inputs end the update with FIRMWARE_UPDATE_END false. Otherwise FirmwareVersionConsumer,
 * FirmwareCheckErrorConsumer and FirmwareCheckDoneAction handle the response.
 */
package app.ble.scan;

import app.constants.AppConfig;
import app.event.MessageEvent;
import app.net.api.FirmwareApi;
import app.util.AppHelper;
import app.util.AppLog;
import app.util.PreferenceHelper;
import app.util.RetrofitClient;

import com.dradanor.orunningplus.bean.DeviceInfo;
import com.dradanor.orunningplus.service.BleService;

import s.u.c.h;

import org.greenrobot.eventbus.EventBus;

public final class FirmwareUpdateRequester implements q.a.n0.a {
    public final BleService service;

    public FirmwareUpdateRequester(BleService bleService) {
        this.service = bleService;
    }

    @Override
    public final void run() {
        DeviceInfo deviceInfo = this.service.getDeviceInfo();
        String version = deviceInfo.getVersion();
        String platformCode = deviceInfo.getPlatformCode();
        AppLog.logger.info("授时请求成功  ");

        // The request and its signature need both values; if either one is null or empty, the
        // method stops here before any network call.
        if ((version == null || version.length() == 0) || (platformCode == null || platformCode.length() == 0)) {
            AppLog.logger.error(" 适配号 或 版本为空  " + deviceInfo);
            EventBus.getDefault().post(new MessageEvent("FIRMWARE_UPDATE_END", false));
            return;
        }

        BleService bleService = service;
        h.e(version, "version");
        h.e(platformCode, "platformCode");
        String deviceType = bleService.getDeviceType();
        String testKey = PreferenceHelper.PreferenceStore.getString("TEST_KEY_VALUE", "");
        // The joined string is what gets passed on to produce the md5 parameter. With "1.0", "W1",
        // "P", 12345 and test key "k", it is "1.0W1P112345k".
        StringBuilder sb = new StringBuilder();
        sb.append(version);
        sb.append(deviceType);
        sb.append(platformCode);
        sb.append("1");
        // accessTimeLimit is the field that ServiceTimeConsumer stores; while it is still 0, the
        // guard that follows abandons the request.
        sb.append(bleService.accessTimeLimit);
        sb.append(testKey);
        String md5 = b.l.a.a.k1.a.O0(sb.toString());
        h.d(md5, "JavaUtil.md5Decode32(stringBuilder.toString())");
        // Like the first guard, this one ends the update with a failure event.
        if ((version.length() == 0) || (deviceType.length() == 0) || (platformCode.length() == 0) || bleService.accessTimeLimit == 0 || md5.length() == 0) {
            AppLog.logger.info("服務器參數拼接错误  " + sb);
            EventBus.getDefault().post(new MessageEvent("FIRMWARE_UPDATE_END", false));
            return;
        }
        AppLog.logger.info("请求参数   ver              " + version);
        AppLog.logger.info("请求参数   deviceType       " + deviceType);
        AppLog.logger.info("请求参数   platformCode     " + platformCode);
        AppLog.logger.info("请求参数   AccessTimeLimit  " + bleService.accessTimeLimit);
        // When a test key is present it is logged masked as ******, so the log shows only whether
        // one exists.
        AppLog.logger.info("请求参数   testKey          " + (testKey == null || testKey.length() == 0 ? "" : "******"));
        AppLog.logger.info("请求参数   md5               " + md5);
        // Each run creates a new Retrofit client for AppConfig.otaV2Url.
        FirmwareApi api = RetrofitClient.DEFAULT_INSTANCE.createRetrofit(AppConfig.otaV2Url).create(FirmwareApi.class);
        String valueOf = String.valueOf(bleService.accessTimeLimit);
        // Besides the signed fields, the request carries the app package name, the app version
        // code and the device's BLE name. None of these three is part of the md5 input.
        api.checkFirmware(version, deviceType, platformCode, "1", valueOf, testKey, md5, AppHelper.utils.getPackageName(bleService), String.valueOf(AppHelper.utils.getVersionCode(bleService)), bleService.getDeviceInfo().getBleName()).subscribeOn(q.a.u0.a.c).observeOn(q.a.j0.b.a.a()).subscribe(FirmwareVersionConsumer.INSTANCE, FirmwareCheckErrorConsumer.INSTANCE, FirmwareCheckDoneAction.INSTANCE);
    }
}
