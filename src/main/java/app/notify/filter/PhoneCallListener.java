/*
 * Listens for telephony call-state changes and turns them into EventBus messages. On a ringing
 * call with a number it looks up the contact name and the stored notification setting for the
 * dialer package, then posts a MessageEvent carrying a NotificationDate only if that setting is
 * switched on. Idle and off-hook both post the same PHONE_STATE_IDLE event.
 */
package app.notify.filter;

import android.content.ContentResolver;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.constants.DialerInfo;
import app.event.MessageEvent;
import app.util.AppHelper;
import app.util.AppLog;
import com.dradanor.orunningplus.bean.NotificationBean;
import com.dradanor.orunningplus.bean.NotificationDate;
import com.vicpin.krealmextensions.RealmExtensionsKt;
import io.realm.RealmQuery;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import org.greenrobot.eventbus.EventBus;

public final class PhoneCallListener extends PhoneStateListener {

    public Context context;
    public ContentResolver contentResolver;


    public PhoneCallListener(Context context) {
        super();
this.context = context;
        this.contentResolver = context.getContentResolver();

    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        // A ringing call without a number is not forwarded; idle and off-hook come without one.
        if ((phoneNumber == null || phoneNumber.length() == 0) && state == 1) return;
        // State 1 is CALL_STATE_RINGING; testing it first keeps a null number from being
        // dereferenced when the state is idle or off-hook.
        if ((state == 1) && phoneNumber.length() > 0) {
            String name = AppHelper.utils.getContactName(this.context, phoneNumber);
            // Takes the first NotificationBean whose pkg equals the dialer package, filtered by
            // the query block below; with no such row the result is null and nothing is posted or
            // logged.
            NotificationBean filter = (NotificationBean) RealmExtensionsKt.queryFirst(new NotificationBean(), PackageQueryFilter.INSTANCE);
            NotificationDate notifi = new NotificationDate(DialerInfo.dialerPackage,"",phoneNumber,name);
            MessageEvent messageEvent = new MessageEvent(DialerInfo.Companion,notifi);
            // Only forward the call when the dialer's notification setting exists and is switched on
            if (filter != null) {
                Boolean open = filter.isOpen();
                // A null isOpen is handled like a missing row, so the call is dropped silently.
                if (open != null) {
                    if (open) {
                        AppLog.logger.log("监听到电话号码 " + name+" "+notifi);
                        EventBus.getDefault().post(messageEvent);
                    }else {
                        AppLog.logger.log("通知被阻止  "+messageEvent);
                    }
                }
            }
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            EventBus.getDefault().post(new MessageEvent("PHONE_STATE_IDLE"));
        } else if (state == 2) {
            //接电话
            EventBus.getDefault().post(new MessageEvent("PHONE_STATE_IDLE"));

        }
    }

    /**
     * Query block given to queryFirst; it narrows the RealmQuery to the dialer package and returns
     * Unit, as Function1 requires.
     */
    public static final class PackageQueryFilter extends Lambda implements Function1 {

        public final static PackageQueryFilter INSTANCE = new PackageQueryFilter();

        public PackageQueryFilter() {
            super(1);
        }

        @Override
        public Object invoke(Object query) {
            invoke((RealmQuery)query);
            return Unit.INSTANCE;
        }

        public final void invoke(RealmQuery receiver) {
             receiver.equalTo("pkg", DialerInfo.dialerPackage);
        }
    }
}
