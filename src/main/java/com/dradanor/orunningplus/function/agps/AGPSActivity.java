/*
 * Screen with a download button and no other behaviour of its own. Tapping the button starts its
 * animation and reads the BLE service's current device. While the screen is open, bus events about
 * a flash send are only logged. The activity subscribes itself in initView and unsubscribes in
 * onDestroy, so events arrive only in that window. Views are looked up through a per-activity
 * cache keyed by id.
 */
package com.dradanor.orunningplus.function.agps;

import android.view.View;

import app.core.ViewIds;
import app.base.DeviceView;
import app.ble.device.WatchCommandHandler;
import app.event.MessageEvent;
import app.support.StringFormat;
import app.util.AppLog;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.base.BaseActivity;
import com.dradanor.orunningplus.service.BleService;
import com.dradanor.orunningplus.view.ArrowDownloadButton;

import java.util.HashMap;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class AGPSActivity extends BaseActivity {

    /**
     * Created lazily by findView and never cleared, so every looked-up view stays referenced as
     * long as the activity lives.
     */
    public HashMap viewCache4;

    /**
     * ThreadMode.MAIN delivers this on the main thread, and only between register and unregister;
     * any message type other than the three compared below is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onGetEvent(MessageEvent messageEvent) {
        Object messageType = messageEvent.messageType;
        // areEqual is null-safe, so a null messageType skips every branch instead of throwing.
        if (Intrinsics.areEqual(messageType, "FLASH_SEND_START")) {
            AppLog.logger.log("推送开始");
        } else if (Intrinsics.areEqual(messageType, "FLASH_SEND_END")) {
            AppLog.logger.log("推送结束");

        } else if (Intrinsics.areEqual(messageType, "FLASH_SEND_PROGRESS")) {
            // The event's data payload is appended after the progress label exactly as it arrives.
            AppLog.logger.log(StringFormat.newBuilder("推送进度  ").append(messageEvent.data).toString());

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_agps;
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Must run before any event can reach onGetEvent; it is paired with unregister in
        // onDestroy.
        register(this);
        String string = getString(R.string.setting_agps);
        setToolbar(string, true);

        ArrowDownloadButton adb_sync = (ArrowDownloadButton) findView(ViewIds.adb_sync);
        adb_sync.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                ArrowDownloadButton adb_sync2 = (ArrowDownloadButton) AGPSActivity.this.findView(ViewIds.adb_sync);
                adb_sync2.startAnimating();
                // Throws NullPointerException if the service has no instance, before the device
                // field is read.
                Objects.requireNonNull(BleService.getInstance());
                DeviceView baseClass = BleService.device;
                if ((baseClass instanceof WatchCommandHandler)) {
                    WatchCommandHandler deviceControl = (WatchCommandHandler) baseClass;
                }
            }
        });
    }

    @Override
    public View findView(int i) {
        if (this.viewCache4 == null) {
            this.viewCache4 = new HashMap();
        }
        View view = (View) this.viewCache4.get(Integer.valueOf(i));
        // On a miss the result of findViewById is cached even when it is null; a null entry reads
        // as a miss again, so the lookup repeats on the next call.
        if (view == null) {
            view = findViewById(i);
            this.viewCache4.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregister(this);
    }

}
