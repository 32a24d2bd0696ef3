/*
 * Finds, once when the class loads, which installed apps handle the dial action and the SMS-send
 * action. It does this by asking the package manager of the application context. It then builds a
 * fixed list of package names that starts with those two results. The lookups run only once, so an
 * app installed or made the default later is not picked up.
 */
package app.constants;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dradanor.orunningplus.OSportApplciation;

import java.util.List;

import s.u.c.f;

public final class DialerInfo {
    public static final Companion Companion = new Companion(null);
    public static String dialerPackage;
    public static String smsPackage;
    public static final List<String> shareAppPackages;

    public static final class Companion {
        public Companion(f marker) {
        }
    }

    static {
        Intent intent = new Intent("android.intent.action.DIAL");
        OSportApplciation application = OSportApplciation.emptyInstance;
        // resolveActivity with flags 0 returns the single best match, or null when no app handles
        // dialing.
        ResolveInfo dialInfo = OSportApplciation.getContext().getPackageManager().resolveActivity(intent, 0);
        String smsName = "";
        String dialerName;
        if (dialInfo != null) {
            dialerName = dialInfo.activityInfo.packageName;
            s.u.c.h.d(dialerName, "res.activityInfo.packageName");
        } else {
            dialerName = "";
        }
        dialerPackage = dialerName;
        // The number in the smsto URI only gives the SENDTO intent a concrete target so an SMS app
        // can be matched; the intent is only resolved, never started.
        Uri parse = Uri.parse("smsto:10086");
        Intent intent2 = new Intent("android.intent.action.SENDTO", parse);
        OSportApplciation application2 = OSportApplciation.emptyInstance;
        ResolveInfo smsInfo = OSportApplciation.getContext().getPackageManager().resolveActivity(intent2, 0);
        if (smsInfo != null) {
            smsName = smsInfo.activityInfo.packageName;
            s.u.c.h.d(smsName, "res.activityInfo.packageName");
        }
        smsPackage = smsName;
        // The list starts with the resolved dialer and the resolved SMS app, then the fixed
        // package names, and ends with the literal APP_PACKAGE_OTHEER. Packages that were not
        // resolved show up as empty strings in the first two slots.
        shareAppPackages = s.q.e.k(new String[]{dialerPackage, smsName, "com.tencent.mobileqq", "com.tencent.mm", "com.whatsapp", "com.facebook.orca", "com.twitter.android", "com.linkedin.android", "com.instagram.android", "com.facebook.katana", "jp.naver.line.android", "com.viber.voip", "com.skype.raider", "com.microsoft.office.outlook", "APP_PACKAGE_OTHEER"});
    }
}
