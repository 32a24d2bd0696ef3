/*
 * Switch callback that, given a Boolean state, finds which installed app answers a SENDTO intent
 * for an smsto: URI and passes the state with that app's package name to the held activity's
 * setNotificationOpen. The lookup runs again on every call rather than being cached.
 */
package app.notify.filter;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dradanor.orunningplus.OSportApplciation;
import com.dradanor.orunningplus.function.notification.NotifiManagerActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SmsToggle extends Lambda implements Function1 {

    public final NotifiManagerActivity activity;

    public SmsToggle(NotifiManagerActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Object invoke(Object v) {
        this.invoke((Boolean) v);
        return Unit.INSTANCE;
    }

    public final void invoke(Boolean v) {
        boolean enabled = v;
        NotifiManagerActivity activity = this.activity;
        // Resolve the package of the default SMS app
        Uri uri = Uri.parse("smsto:10086");
        // The smsto: scheme on a SENDTO intent limits resolution to apps that compose text
        // messages; the number in the URI only serves to make the URI well formed.
        Intent intent = new Intent("android.intent.action.SENDTO", uri);
        OSportApplciation application = OSportApplciation.emptyInstance;
        // With flags 0, resolveActivity returns null when nothing handles the intent; the package
        // name then stays empty and that empty name is still passed on with the state.
        ResolveInfo info = OSportApplciation.getContext().getPackageManager().resolveActivity(intent, 0);
        String packageName = "";
        if(info != null) {
            String resolved = info.activityInfo.packageName;
            packageName = resolved;
        }

        activity.setNotificationOpen(enabled, packageName);
    }
}
