/*
 * Supplies the settings screen's rows. Each row pairs an icon and a localized label with either an
 * action that starts an Activity, a switch handler, or the "FIND_DEVICE" string. Launching goes
 * through two helpers. When a row needs the BLE connection, they ask BleService whether it is
 * connected and start nothing if it is not. The action objects are local classes that keep the
 * Activity given to getSettingItems and call back into this presenter, so both stay reachable as
 * long as the returned list does.
 */
package app.settings.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.constants.AppConfig;
import app.util.AppContext;
import app.util.PreferenceHelper;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.OSportApplciation;
import com.dradanor.orunningplus.bean.SettingItem;
import com.dradanor.orunningplus.function.camera.CameraActivity;
import com.dradanor.orunningplus.function.connect.ConnectActivity;
import com.dradanor.orunningplus.function.goal.GoalActivity;
import com.dradanor.orunningplus.function.help.HelpActivity;
import com.dradanor.orunningplus.function.main.profile.activity.UserInfoActivity;
import com.dradanor.orunningplus.function.notification.NotifiManagerActivity;
import com.dradanor.orunningplus.function.settings.SystemSetActivity;
import com.dradanor.orunningplus.function.weather.WeatherSelectActivity;
import com.dradanor.orunningplus.function.web.WebViewActivity;
import com.dradanor.orunningplus.service.BleService;

import java.util.List;
import java.util.Locale;

import s.o_2;
import s.q.e;
import s.u.c.h;
import s.u.c.i_2;
import s.z.g;

public final class SettingsPresenterImpl implements SettingsPresenter {

    /**
     * Holds the view last given to attachView.
     */
    public SettingsView view;

    /**
     * Takes a prepared Intent so callers can add extras. When bleRequired is true and BLE is
     * disconnected, nothing starts and BLUETOOTH_NOT_CONNECT goes to b.b.a.a.a.r0 with
     * org.greenrobot.eventbus.EventBus.getDefault().
     */
    public final void startActivityIfConnected(Context context, Intent intent, boolean bleRequired) {
        h.e(context, "context");
        h.e(intent, "intent");
        // With bleRequired false the condition short-circuits, so BleService is not queried and
        // the intent always starts.
        if (!bleRequired || BleService.Companion.getInstance().isConnected()) {
            context.startActivity(intent);
        } else {
            b.b.a.a.a.r0("BLUETOOTH_NOT_CONNECT", org.greenrobot.eventbus.EventBus.getDefault());
        }
    }

    /**
     * Same gate as startActivityIfConnected, but it builds a bare explicit Intent for targetClass
     * with no extras; with bleRequired false it starts at once without touching BleService.
     */
    public final void startActivityWithCheck(Context context, Class<? extends Activity> targetClass, boolean bleRequired) {
        h.e(context, "context");
        h.e(targetClass, "targetClass");
        if (bleRequired) {
            if (BleService.Companion.getInstance().isConnected()) {
                Intent intent = new Intent(context, targetClass);
                context.startActivity(intent);
            } else {
                b.b.a.a.a.r0("BLUETOOTH_NOT_CONNECT", org.greenrobot.eventbus.EventBus.getDefault());
            }
        } else {
            Intent intent = new Intent(context, targetClass);
            context.startActivity(intent);
        }
    }

    public SettingsPresenterImpl() {
    }

    @Override
    public void attachView(SettingsView mRootView) {
        h.e(mRootView, "mRootView");
        this.view = mRootView;
    }

    @Override
    public void detachView() {
    }

    @Override
    public List<SettingItem> getSettingItems(final Activity mContext) {
        h.e(mContext, "mContext");

        // Local classes declared in an instance method hold the enclosing presenter, which is how
        // invoke reaches startActivityWithCheck; the profile row opens without a connection check.
        final class ProfileAction extends i_2 implements s.u.b.a  {
            @Override
            public Object invoke() {
                startActivityWithCheck(context, UserInfoActivity.class, false);
                return o_2.a;
            }

            public ProfileAction(Activity activity) {
                super(0);
                this.context = activity;
            }
            public final Activity context;
        }

        // The goal, notification and weather rows pass true, so they open only while BLE is
        // connected.
        final class GoalAction extends i_2 implements s.u.b.a  {
            @Override
            public Object invoke() {
                startActivityWithCheck(context, GoalActivity.class, true);
                return o_2.a;
            }

            public GoalAction(Activity activity) {
                super(0);
                this.context = activity;
            }
            public final Activity context;
        }

        // The connect row passes false, so it opens whatever the connection state.
        final class ConnectAction extends i_2 implements s.u.b.a {
            @Override
            public Object invoke() {
                startActivityWithCheck(context, ConnectActivity.class, false);
                return o_2.a;
            }

            public ConnectAction(Activity activity) {
                super(0);
                this.context = activity;
            }
            public final Activity context;
        }

        final class NotificationAction extends i_2 implements s.u.b.a  {
            @Override
            public Object invoke() {
                startActivityWithCheck(context, NotifiManagerActivity.class, true);
                return o_2.a;
            }

            public NotificationAction(Activity activity) {
                super(0);
                this.context = activity;
            }

            public final Activity context;
        }

        final class WeatherAction extends i_2 implements s.u.b.a  {
            @Override
            public Object invoke() {
                startActivityWithCheck(context, WeatherSelectActivity.class, true);
                return o_2.a;
            }

            public WeatherAction(Activity activity) {
                super(0);
                this.context = activity;
            }

            public final Activity context;
        }

        // The camera row needs a connection and adds the isPhoneOPen extra, so it uses the
        // prepared-Intent helper rather than startActivityWithCheck.
        final class CameraAction extends i_2 implements s.u.b.a  {
            @Override
            public Object invoke() {
                Intent intent = new Intent(context, CameraActivity.class);
                intent.putExtra("isPhoneOPen", true);
                startActivityIfConnected(context, intent, true);
                return o_2.a;
            }

            public CameraAction(Activity activity) {
                super(0);
                this.context = activity;
            }

            public final Activity context;
        }

        // System settings, help and the privacy policy all open without a connection check.
        final class SystemSetAction extends i_2 implements s.u.b.a {
            @Override
            public Object invoke() {
                startActivityWithCheck(context, SystemSetActivity.class, false);
                return o_2.a;
            }

            public SystemSetAction(Activity activity) {
                super(0);
                this.context = activity;
            }

            public final Activity context;
        }

        final class HelpAction extends i_2 implements s.u.b.a  {


            @Override
            public Object invoke() {
                startActivityWithCheck(context, HelpActivity.class, false);
                return o_2.a;
            }

            public HelpAction(Activity activity) {
                super(0);
                this.context = activity;
            }

            public final Activity context;
        }

        final class PrivacyPolicyAction extends i_2 implements s.u.b.a {

            @Override
            public Object invoke() {
                Activity activity = context;
                Intent intent = new Intent(context, WebViewActivity.class);
                // The URL comes from the remote-config key privacypolicy_url and is read right
                // after fetch() is called.
                OSportApplciation.getRemoteConfig().fetch();
                String language = Locale.getDefault().getLanguage();
                h.d(language, "Locale.getDefault().language");
                // Locale.getLanguage gives the lowercase language code, so a German default locale
                // yields "-de.html".
                String localizedSuffix = "-" + language + ".html";
                String url = OSportApplciation.getRemoteConfig().getString("privacypolicy_url");
                // replace the "-xx.html" placeholder with the device language
                intent.putExtra(AppConfig.INTENT_URI_KEY,
                        g.a(url, "-xx.html", false, 2) ? q.a.s0.a.O(url, "-xx.html", localizedSuffix, false, 4) : url);
                intent.putExtra("activity_action_title", AppContext.AppHolder.getString(R.string.settings_privacy_policy));
                // Passing false means this always starts, connected or not; activity and context
                // are the same object.
                startActivityIfConnected(activity, intent, false);
                return o_2.a;
            }

            public PrivacyPolicyAction(Activity activity) {
                super(0);
                this.context = activity;
            }

            public final Activity context;
        }

        // The order here is the row order, eleven entries in all. Only the find-device row carries
        // the "FIND_DEVICE" string instead of an action. Only the Fit row passes true as its third
        // argument, plus a starting state read from GOOGLE_FIT_IS_OPEN (false when unset) and a
        // GoogleFitSwitchListener.
        return e.k(new SettingItem[]{
                new SettingItem(R.mipmap.my_profile_name, AppContext.AppHolder.getString( R.string.settings_profile), false, new ProfileAction(mContext)),
                new SettingItem(R.mipmap.information_goal, AppContext.AppHolder.getString( R.string.dailygoal), false, new GoalAction(mContext)),
                new SettingItem(R.mipmap.today_connect, AppContext.AppHolder.getString( R.string.settings_conn), false, new ConnectAction(mContext)),
                new SettingItem(R.mipmap.settings_find, AppContext.AppHolder.getString( R.string.settings_find), false, "FIND_DEVICE"),
                new SettingItem(R.mipmap.settings_googlefit, AppContext.AppHolder.getString( R.string.settings_googlefit), true, PreferenceHelper.PreferenceStore.getBoolean("GOOGLE_FIT_IS_OPEN", false), new GoogleFitSwitchListener(mContext)),
                new SettingItem(R.mipmap.settings_notification , AppContext.AppHolder.getString( R.string.settings_notifi), false, new NotificationAction(mContext)),
                new SettingItem(R.mipmap.settings_weather , AppContext.AppHolder.getString( R.string.settings_weather), false, new WeatherAction(mContext)),
                new SettingItem(R.mipmap.settings_camera , AppContext.AppHolder.getString( R.string.settings_camera), false, new CameraAction(mContext)),
                new SettingItem(R.mipmap.settings_advanced_settings , AppContext.AppHolder.getString( R.string.settings_advanced), false, new SystemSetAction(mContext)),
                new SettingItem(R.mipmap.settings_help , AppContext.AppHolder.getString( R.string.settings_help), false, new HelpAction(mContext)),
                new SettingItem(R.mipmap.settings_privacy , AppContext.AppHolder.getString( R.string.settings_privacy_policy), false, new PrivacyPolicyAction(mContext))
        });
    }


}
