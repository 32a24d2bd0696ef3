/*
 * Listens for notifications posted on the phone and forwards the chosen ones as a MessageEvent on
 * the default EventBus. A notification is dropped at once when the BLE device is not connected.
 * Otherwise its title and text are read from the extras, and a stored NotificationBean is looked
 * up with PackageFilter, falling back to the OtherPackageFilter entry; per-package rules then run.
 * An event is posted only with a non-empty title and text, a package other than
 * DialerInfo.smsPackage, and a bean whose isOpen is true. The removal, start and unbind callbacks
 * only log and defer to the platform.
 */
package com.dradanor.orunningplus.service;

import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import app.constants.DialerInfo;
import app.event.MessageEvent;

import com.dradanor.orunningplus.bean.NotificationBean;
import com.dradanor.orunningplus.bean.NotificationDate;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;

public final class NotificationReceiverService extends NotificationListenerService {
    public final String tag;

    public NotificationReceiverService() {
        this.tag = "NotificationReceiverService";
    }

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        super.onNotificationPosted(statusBarNotification);
        // Checked before the argument's null test, so nothing is parsed or looked up while
        // disconnected.
        if (!BleService.Companion.getInstance().isConnected()) {
            Log.d(this.tag, "onNotificationPosted:  设备未连接 通知不发送");
            return;
        }
        Log.i(this.tag, "onNotificationPosted  " + statusBarNotification);
        if (statusBarNotification != null) {
            Bundle bundle = statusBarNotification.getNotification().extras;
            Object titleExtra = bundle.get("android.title");
            // Each extra is turned into text with toString, and a missing key gives null; subText
            // is only logged.
            String title = titleExtra != null ? titleExtra.toString() : null;
            Object textExtra = bundle.get("android.text");
            String text = textExtra != null ? textExtra.toString() : null;
            Object subTextExtra = bundle.get("android.subText");
            String subText = subTextExtra != null ? subTextExtra.toString() : null;
            Log.i(this.tag, "onNotificationPosted: contentText " + text);
            Log.i(this.tag, "onNotificationPosted: contentSubtext " + subText);
            // The first call uses the notification's package name. When it yields null the
            // OtherPackageFilter call is tried, and if that is null too, the event is built but
            // never posted.
            NotificationBean notificationBean = (NotificationBean) RealmExtensionsKt.m(new NotificationBean(null, null, 3, null), new PackageFilter(statusBarNotification));
            if (notificationBean == null) {
                notificationBean = (NotificationBean) RealmExtensionsKt.m(new NotificationBean(null, null, 3, null), OtherPackageFilter.INSTANCE);
            }
            Log.i(this.tag, "onNotificationPosted  bundle  " + bundle);
            String packageName = statusBarNotification.getPackageName();
            if (packageName != null) {
                switch (packageName) {
                    case "com.skype.raider":
                        // Skype notifications with an id above 0 end here; an id of 0 or below
                        // goes on.
                        if (statusBarNotification.getId() > 0) {
                            return;
                        }
                        break;
                    case "com.viber.voip":
                        // String.valueOf turns a missing text into the four-letter string "null",
                        // which then passes the emptiness test below.
                        text = String.valueOf(bundle.get("android.text"));
                        break;
                    case "com.whatsapp":
                    case "jp.naver.line.android":
                    case "com.twitter.android":
                        // These three apps need a non-empty tag, and a notification without one
                        // ends here.
                        if (statusBarNotification.getTag() == null || statusBarNotification.getTag().length() == 0) {
                            Log.i(this.tag, "onNotificationPosted  数据为空");
                            return;
                        } else if (statusBarNotification.getPackageName() == null || statusBarNotification.getPackageName().length() == 0) {
                            Log.i(this.tag, "onNotificationPosted  数据为空");
                            return;
                        }
                        break;
                    default:
                        break;
                }
            }
            MessageEvent messageEvent = new MessageEvent(DialerInfo.Companion, new NotificationDate(statusBarNotification.getPackageName(), statusBarNotification.getTag(), title, text));
            // The order matters: empty content is rejected before the SMS check, and the SMS
            // package is rejected before the bean is consulted.
            if (title == null || title.length() == 0 || text == null || text.length() == 0) {
                Log.i(this.tag, "通知信息为空  " + messageEvent);
            } else if (Intrinsics.areEqual(DialerInfo.smsPackage, statusBarNotification.getPackageName())) {
                Log.i(this.tag, "短信不使用这种方式推送");
            } else if (notificationBean != null) {
                Boolean open = notificationBean.isOpen();
                // A bean with no stored open flag ends the call without any log.
                if (open == null) {
                    return;
                }
                if (!open) {
                    Log.i(this.tag, "通知被阻止  " + statusBarNotification.getPackageName());
                    return;
                }
                // Reached only when the flag is true; subscribers get the package, tag, title and
                // text in a NotificationDate.
                EventBus.getDefault().post(messageEvent);
                Log.i(this.tag, "通知信息發送 " + messageEvent);
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        StatusBarNotification removedNotification = statusBarNotification;
        super.onNotificationRemoved(removedNotification);
        String logTag = this.tag;
        Log.i(logTag, "onNotificationRemoved:  " + removedNotification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String logTag = this.tag;
        StringBuilder sb = new StringBuilder();
        sb.append("onStartCommand  intent ");
        sb.append(intent);
        sb.append("   flags  ");
        sb.append(flags);
        sb.append("  startId ");
        sb.append(startId);
        Log.i(logTag, sb.toString());
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        String logTag = this.tag;
        Log.i(logTag, "onUnbind   intent  " + intent);
        return super.onUnbind(intent);
    }
}
