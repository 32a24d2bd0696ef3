/*
 * Switch callback that forwards its Boolean state and a fixed package name to the held activity's
 * setNotificationOpen.
 */
package app.notify.filter;

import com.dradanor.orunningplus.function.notification.NotifiManagerActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class QqToggle extends Lambda implements Function1 {

    public final NotifiManagerActivity activity;

    public QqToggle(NotifiManagerActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Object invoke(Object v) {
        // Function1 entry point; a non-Boolean argument fails the cast, and the typed invoke
        // throws on null while unboxing.
        this.invoke((Boolean) v);
        return Unit.INSTANCE;
    }

    public final void invoke(Boolean v) {
        boolean enabled = v;
        activity.setNotificationOpen(enabled, "com.tencent.mobileqq");
    }
}
