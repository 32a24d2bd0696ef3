/*
 * Shows and stores per-app notification switches for the connected device. initView builds an
 * empty SettingAdapter inside a vertical RecyclerView. initListeners then fills it with fifteen
 * rows. Each row gets an icon, a label, a true flag, its current state from isNotificationOpen and
 * a toggle object that holds this activity. isNotificationOpen and setNotificationOpen share one
 * convention: a NotificationBean record looked up by the field "pkg" with the app key. A missing
 * record or a missing flag always reads as enabled.
 */
package com.dradanor.orunningplus.function.notification;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.constants.DialerInfo;
import app.core.ViewIds;
import app.settings2.SettingAdapter;
import app.notify.filter.DialerToggle;
import app.notify.filter.FacebookToggle;
import app.notify.filter.InstagramToggle;
import app.notify.filter.LineToggle;
import app.notify.filter.LinkedInToggle;
import app.notify.filter.MessengerToggle;
import app.notify.filter.OtherAppToggle;
import app.notify.filter.OutlookToggle;
import app.notify.filter.QqToggle;
import app.notify.filter.SettingItemClickListener;
import app.notify.filter.SkypeToggle;
import app.notify.filter.SmsToggle;
import app.notify.filter.TwitterToggle;
import app.notify.filter.ViberToggle;
import app.notify.filter.WeChatToggle;
import app.notify.filter.WhatsAppToggle;
import app.util.AppContext;
import app.util.AppLog;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.base.BaseActivity;
import com.dradanor.orunningplus.bean.NotificationBean;
import com.dradanor.orunningplus.bean.SettingItem;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import s.q.e;

public final class NotifiManagerActivity extends BaseActivity {
    /**
     * Created in initView and filled in initListeners. Both rows and clicks go through this one
     * adapter.
     */
    public SettingAdapter settingsAdapter;

    @Override
    public void initListeners() {
        // Relies on initView having assigned settingsAdapter first; otherwise this is null and
        // setNewData throws.
        SettingAdapter settingsAdapter = this.settingsAdapter;
        // Every row reads its state from the store by package key, calls and SMS by the phone's
        // dialer and SMS packages. The "other" row uses the key exactly as written here. Row order
        // in this array is the display order.
        settingsAdapter.setNewData(e.k(new SettingItem[]{new SettingItem(R.mipmap.notifi_ble_calls, AppContext.INSTANCE.getString(R.string.notification_call), true, isNotificationOpen(DialerInfo.dialerPackage), new DialerToggle(this)), new SettingItem(R.mipmap.notifi_ble_sms, AppContext.INSTANCE.getString(R.string.notification_sms), true , isNotificationOpen(DialerInfo.smsPackage), new SmsToggle(this)), new SettingItem(R.mipmap.notifi_ble_qq, AppContext.INSTANCE.getString(R.string.notification_qq), true , isNotificationOpen("com.tencent.mobileqq"), new QqToggle(this)), new SettingItem(R.mipmap.notifi_ble_wechat, AppContext.INSTANCE.getString(R.string.notification_wechat), true , isNotificationOpen("com.tencent.mm"), new WeChatToggle(this)), new SettingItem(R.mipmap.notifi_ble_facebook, AppContext.INSTANCE.getString(R.string.notification_facebook), true , isNotificationOpen("com.facebook.katana"), new FacebookToggle(this)), new SettingItem(R.mipmap.notifi_ble_messenger, AppContext.INSTANCE.getString(R.string.notification_messenger), true , isNotificationOpen("com.facebook.orca"), new MessengerToggle(this)), new SettingItem(R.mipmap.notifi_ble_twitter, AppContext.INSTANCE.getString(R.string.notification_twitter), true , isNotificationOpen("com.twitter.android"), new TwitterToggle(this)), new SettingItem(R.mipmap.notifi_ble_whatsapp, AppContext.INSTANCE.getString(R.string.notification_whatsapp), true , isNotificationOpen("com.whatsapp"), new WhatsAppToggle(this)), new SettingItem(R.mipmap.notifi_ble_instagram, AppContext.INSTANCE.getString(R.string.notification_instagram), true , isNotificationOpen("com.instagram.android"), new InstagramToggle(this)), new SettingItem(R.mipmap.notifi_ble_linkedin, AppContext.INSTANCE.getString(R.string.notification_linked), true , isNotificationOpen("com.linkedin.android"), new LinkedInToggle(this)), new SettingItem(R.mipmap.notifi_ble_line, AppContext.INSTANCE.getString(R.string.notification_line), true , isNotificationOpen("jp.naver.line.android"), new LineToggle(this)), new SettingItem(R.mipmap.notifi_ble_viber, AppContext.INSTANCE.getString(R.string.notification_viber), true , isNotificationOpen("com.viber.voip"), new ViberToggle(this)), new SettingItem(R.mipmap.notifi_ble_skype, AppContext.INSTANCE.getString(R.string.notification_skype), true , isNotificationOpen("com.skype.raider"), new SkypeToggle(this)), new SettingItem(R.mipmap.notifi_ble_outlook, AppContext.INSTANCE.getString(R.string.notification_outlook), true , isNotificationOpen("com.microsoft.office.outlook"), new OutlookToggle(this)), new SettingItem(R.mipmap.notifi_ble_other, AppContext.INSTANCE.getString(R.string.notification_other), true , isNotificationOpen("APP_PACKAGE_OTHEER"), new OtherAppToggle(this))}));
    }

    @Override
    public void initView() {
        // The adapter starts with an empty list, so the RecyclerView can be wired before any
        // stored state is read.
        ArrayList arrayList = new ArrayList();
        this.settingsAdapter = new SettingAdapter(R.layout.item_settings, arrayList);
        SettingAdapter settingsAdapter = this.settingsAdapter;
        settingsAdapter.openLoadAnimation(1);
        // The same view id is looked up twice below; findView returns the cached view on the
        // second call.
        int i = ViewIds.rv_notifi;
        RecyclerView recyclerView = (RecyclerView) findView(i);
        // Orientation 1 is vertical and the list is not reversed, so rows appear top to bottom in
        // array order.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        SettingAdapter settingsAdapter2 = this.settingsAdapter;
        // One shared listener instance handles clicks for every row.
        settingsAdapter2.setOnItemClickListener(SettingItemClickListener.INSTANCE);
        RecyclerView recyclerView2 = (RecyclerView) findView(i);
        SettingAdapter settingsAdapter3 = this.settingsAdapter;
        recyclerView2.setAdapter(settingsAdapter3);
        // The toolbar title comes from the notification settings string, with its flag set to
        // true.
        String string = getString(R.string.settings_notifi);
        setToolbar(string, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notifi_manager;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Cache from view id to view, used by findView. It stays null until the first lookup.
     */
    public HashMap _\u005flayout;

    @Override
    public View findView(int i) {
        // The map is created lazily, so findView works even if called before any other setup.
        if (this._\u005flayout == null) {
            this._\u005flayout = new HashMap();
        }
        // A hit skips findViewById. A miss looks the view up once and stores it under the boxed
        // id.
        View view = (View) this._\u005flayout.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._\u005flayout.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Returns whether notifications for one key are on. An unknown key counts as on. For example,
     * a stored record with isOpen false returns false, while no record returns true.
     */
    public final boolean isNotificationOpen(final String str) {
        // A blank NotificationBean goes to the store helper together with a block that hands the
        // field name "pkg" and the key to the query. The result is cast to a single bean that may
        // be null.
        NotificationBean notificationBean = (NotificationBean) RealmExtensionsKt.m(new NotificationBean(null, null, 3, null), new Function1<RealmQuery<NotificationBean>, Unit>() {
            @Override
            public Unit invoke(RealmQuery<NotificationBean> realmQuery) {
                realmQuery.e("pkg", str);
                return Unit.INSTANCE;
            }
        });
        // With no stored record for this key, the row shows as enabled.
        if (notificationBean == null) {
            return true;
        }
        // A record whose flag is null is also treated as enabled.
        Boolean isOpen = notificationBean.isOpen();
        if (isOpen != null) {
            return isOpen.booleanValue();
        }
        return true;
    }

    /**
     * Stores a new on/off value for one key. It writes only when a record for that key already
     * exists.
     */
    public final void setNotificationOpen(boolean z, final String str) {
        // An empty key is ignored and nothing is looked up or written.
        if (str.length() == 0) {
            return;
        }
        NotificationBean notificationBean = (NotificationBean) RealmExtensionsKt.m(new NotificationBean(null, null, 3, null), new Function1<RealmQuery<NotificationBean>, Unit>() {
            @Override
            public Unit invoke(RealmQuery<NotificationBean> realmQuery) {
                realmQuery.e("pkg", str);
                return Unit.INSTANCE;
            }
        });
        // If no record exists for the key, nothing is stored, so isNotificationOpen keeps
        // returning true for it.
        if (notificationBean != null) {
            // The found bean and the same "pkg"/key block go to another store helper before the
            // new value is written.
            RealmExtensionsKt.b(notificationBean, new Function1<RealmQuery<NotificationBean>, Unit>() {
                @Override
                public Unit invoke(RealmQuery<NotificationBean> realmQuery) {
                    realmQuery.e("pkg", str);
                    return Unit.INSTANCE;
                }
            });
            // Logs the new value and the key before the store is written.
            AppLog.logger.d("通知开关改变  " + z + "  " + str + "    ");
            // The flag is also set on the fetched object before a fresh bean is built.
            notificationBean.setOpen(z);
            // A new NotificationBean built from the key and the new flag is handed to the store.
            RealmExtensionsKt.p(new NotificationBean(str, Boolean.valueOf(z)));
        }
    }
}
