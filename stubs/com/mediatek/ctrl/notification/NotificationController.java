/*
 * Stand-in for the MediaTek wearable SDK (2502/2503 watches), which is not served: shows calls,
 * messages and notifications on the watch of stub.watch.Watch, which records them
 * ("mtk call|sms|notification ..."). While the link is down they are dropped.
 */
package com.mediatek.ctrl.notification;

import android.content.Context;

import com.mediatek.wearable.WearableManager;

import java.util.Arrays;

import stub.watch.Watch;

public class NotificationController {
    private static NotificationController instance;

    public static synchronized NotificationController getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationController();
        }
        return instance;
    }

    public void sendCallMessage(String name, String kind, String number, int count) {
        show("call", name, kind, number, count);
    }

    public void sendSmsMessage(String sender, String text) {
        show("sms", sender, text);
    }

    public void sendNotfications(NotificationData data) {
        show("notification", data.getAppID(), data.getPackageName(), data.getMsgId(), Arrays.toString(data.getTextList()));
    }

    private void show(Object... what) {
        if (WearableManager.getInstance().getConnectState() == 3) {
            Object[] words = new Object[what.length + 1];
            words[0] = "mtk";
            System.arraycopy(what, 0, words, 1, what.length);
            Watch.sent(words);
        }
    }
}
