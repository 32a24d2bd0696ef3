/*
 * Stand-in for the htsmart wristband2 SDK: the link to the one FITCLOUD watch of stub.watch.Watch.
 * connect() always reaches it: the state turns CONNECTING at once and, as the SDK reports it,
 * CONNECTED later, on the main thread. Its records, settings, alarms and battery come from the data file;
 * each set and send call needs the link, records what it sends ("fitcloud ...") and fails with
 * IllegalStateException while disconnected. A watch without battery setting reports no battery.
 * The commands it sends come from its "message" records once connected, then from the keys its
 * user presses (press).
 */
package com.htsmart.wristband2;

import android.os.Handler;
import android.os.Looper;

import com.htsmart.wristband2.bean.BatteryStatus;
import com.htsmart.wristband2.bean.ConnectionState;
import com.htsmart.wristband2.bean.DialBinInfo;
import com.htsmart.wristband2.bean.HealthyDataResult;
import com.htsmart.wristband2.bean.SyncDataRaw;
import com.htsmart.wristband2.bean.WristbandAlarm;
import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.WristbandNotification;
import com.htsmart.wristband2.bean.config.DrinkWaterConfig;
import com.htsmart.wristband2.bean.config.FunctionConfig;
import com.htsmart.wristband2.bean.config.HealthyConfig;
import com.htsmart.wristband2.bean.config.NotificationConfig;
import com.htsmart.wristband2.bean.config.SedentaryConfig;
import com.htsmart.wristband2.bean.config.TurnWristLightingConfig;
import com.polidea.rxandroidble2.RxBleDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import stub.watch.Watch;

public class WristbandManager {
    private static final List<String> SYNCED = Arrays.asList("step", "sleep", "heart", "pressure", "oxygen", "temperature", "sport");

    private final BehaviorSubject<ConnectionState> state = BehaviorSubject.createDefault(ConnectionState.DISCONNECTED);
    private WristbandConfig config;
    private List<WristbandAlarm> alarms;
    private boolean erased;
    /** The keys the watch's user presses while the link is up (see press). */
    private static PublishSubject<Integer> pressed = PublishSubject.create();

    /**
     * Unlike the SDK, which opens a Bluetooth LE link to the device, this reaches no device: it
     * reads the device only for its MAC address, for the record, and it records the bind flag and
     * user profile but does nothing else with them.
     */
    public void connect(RxBleDevice device, String userId, boolean bind, boolean isMale, int age, float height, float weight) {
        state.onNext(ConnectionState.CONNECTING);
        pressed.onComplete();
        pressed = PublishSubject.create();
        Watch.sent("fitcloud connect", device.getMacAddress(), userId, bind, isMale ? "male" : "female", age, height, weight);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (state.getValue() == ConnectionState.CONNECTING) {
                state.onNext(ConnectionState.CONNECTED);
            }
        });
    }

    public boolean isConnected() {
        return state.getValue() == ConnectionState.CONNECTED;
    }

    /**
     * No link is torn down here, only the state changes. If this runs before the main thread
     * handles the post made in connect, that post finds the state no longer CONNECTING and leaves
     * it DISCONNECTED.
     */
    public void close() {
        if (state.getValue() != ConnectionState.DISCONNECTED) {
            state.onNext(ConnectionState.DISCONNECTED);
        }
    }

    public Observable<ConnectionState> observerConnectionState() {
        return state.hide();
    }

    /** The commands the watch sends once connected ("message <code>" lines), then those its keys send (press). */
    public Observable<Integer> observerWristbandMessage() {
        List<Integer> codes = new ArrayList<>();
        for (String[] values : Watch.records("message")) {
            codes.add(Integer.valueOf(values[0]));
        }
        return Observable.fromIterable(codes).concatWith(pressed);
    }

    /** The watch's user presses the key that sends this command (1 find phone, 3 shutter, 11-13 music); it comes later, on the main thread. */
    public static void press(int code) {
        PublishSubject<Integer> keys = pressed;
        new Handler(Looper.getMainLooper()).post(() -> keys.onNext(code));
    }

    public synchronized WristbandConfig getWristbandConfig() {
        if (config == null) {
            config = new WristbandConfig();
        }
        return config;
    }

    public Single<WristbandConfig> requestWristbandConfig() {
        return read(this::getWristbandConfig);
    }

    public Single<BatteryStatus> requestBattery() {
        return read(() -> {
            String[] battery = Watch.setting("battery");
            if (battery == null) {
                throw new IllegalStateException("the watch reports no battery");
            }
            return new BatteryStatus(Integer.parseInt(battery[0]), battery.length > 1 ? Integer.parseInt(battery[1]) : 0);
        });
    }

    /** "setting shape <0|1>" gives the dial's shape. */
    public Single<DialBinInfo> requestDialBinInfo() {
        return read(() -> new DialBinInfo(Watch.settingInt("shape", 0, 0)));
    }

    /** The last reading of each kind, 0 where the watch has none. */
    public Single<HealthyDataResult> requestLatestHealthy() {
        return read(() -> new HealthyDataResult((int) latest("heart", 0), (int) latest("oxygen", 0),
                (int) latest("pressure", 0), (int) latest("pressure", 1), (float) latest("temperature", 0)));
    }

    public Single<List<WristbandAlarm>> requestAlarmList() {
        return read(this::alarms);
    }

    /** Every stored record of the kinds in SYNCED, in file order. */
    public Observable<SyncDataRaw> syncData() {
        return read(() -> {
            List<SyncDataRaw> raws = new ArrayList<>();
            for (String kind : erased ? new ArrayList<String>() : SYNCED) {
                for (String[] values : Watch.records(kind)) {
                    raws.add(new SyncDataRaw(kind, Watch.time(values[0]), numbers(values)));
                }
            }
            return raws;
        }).flatMapObservable(Observable::fromIterable);
    }

    public Completable setFunctionConfig(FunctionConfig functionConfig) {
        return send("functionConfig", functionConfig);
    }

    public Completable setNotificationConfig(NotificationConfig notificationConfig) {
        return send("notificationConfig", notificationConfig);
    }

    public Completable setDrinkWaterConfig(DrinkWaterConfig drinkWaterConfig) {
        return send("drinkWaterConfig", drinkWaterConfig);
    }

    public Completable setHealthyConfig(HealthyConfig healthyConfig) {
        return send("healthyConfig", healthyConfig);
    }

    public Completable setSedentaryConfig(SedentaryConfig sedentaryConfig) {
        return send("sedentaryConfig", sedentaryConfig);
    }

    public Completable setTurnWristLightingConfig(TurnWristLightingConfig turnWristLightingConfig) {
        return send("turnWristLightingConfig", turnWristLightingConfig);
    }

    public Completable setLanguage(byte language) {
        return send("language", language);
    }

    public Completable setCameraStatus(boolean open) {
        return send("camera", open);
    }

    public Completable setWeather(int maxTemperature, int temperature, int minTemperature, int weatherCode, String city) {
        return send("weather", maxTemperature, temperature, minTemperature, weatherCode, city);
    }

    public Completable sendWristbandNotification(WristbandNotification notification) {
        return send("notification", notification);
    }

    public Completable setAlarmList(List<WristbandAlarm> list) {
        return send("alarms", list).doOnComplete(() -> {
            synchronized (this) {
                alarms = new ArrayList<>(list);
            }
        });
    }

    public Completable findWristband() {
        return send("find");
    }

    public Completable exitSleepMonitor() {
        return send("exitSleepMonitor");
    }

    /** Wipes the watch: its records and alarms are gone until the next start. */
    public Completable resetWristband() {
        return send("reset").doOnComplete(() -> {
            synchronized (this) {
                erased = true;
                alarms = new ArrayList<>();
            }
        });
    }

    private synchronized List<WristbandAlarm> alarms() {
        if (alarms == null) {
            alarms = new ArrayList<>();
            for (String[] values : Watch.records("alarm")) {
                WristbandAlarm alarm = new WristbandAlarm();
                String[] time = values[0].split(":");
                alarm.setHour(Integer.parseInt(time[0]));
                alarm.setMinute(Integer.parseInt(time[1]));
                for (int day = 0; day < 7; day++) {
                    alarm.setRepeat(WristbandAlarm.setRepeatEnableIndex(alarm.getRepeat(), day, values[1].charAt(day) == '1'));
                }
                alarm.setEnable(Watch.on(values[2]));
                alarms.add(alarm);
            }
        }
        return new ArrayList<>(alarms);
    }

    private double latest(String kind, int index) {
        Date last = null;
        double value = 0;
        for (String[] values : erased ? new ArrayList<String[]>() : Watch.records(kind)) {
            Date time = Watch.time(values[0]);
            if (last == null || !time.before(last)) {
                last = time;
                value = Double.parseDouble(values[index + 1]);
            }
        }
        return value;
    }

    private static double[] numbers(String[] values) {
        double[] numbers = new double[values.length - 1];
        for (int i = 1; i < values.length; i++) {
            numbers[i - 1] = Double.parseDouble(values[i]);
        }
        return numbers;
    }

    private <T> Single<T> read(Callable<T> answer) {
        return Single.fromCallable(() -> {
            checkConnected();
            return answer.call();
        });
    }

    private Completable send(Object... what) {
        return Completable.fromAction(() -> {
            checkConnected();
            Object[] words = new Object[what.length + 1];
            words[0] = "fitcloud";
            System.arraycopy(what, 0, words, 1, what.length);
            Watch.sent(words);
        });
    }

    private void checkConnected() {
        if (!isConnected()) {
            throw new IllegalStateException("the watch is not connected");
        }
    }
}
