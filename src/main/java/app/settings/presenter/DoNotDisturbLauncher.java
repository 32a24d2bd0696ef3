/*
 * A function object that opens ReminderSetActivity with the extra RemindType set to 3 when
 * invoked. The settings list uses it as the action for the entry labelled settings_disturb.
 */
package app.settings.presenter;

import android.content.Context;
import android.content.Intent;

import com.dradanor.orunningplus.function.advanced.ReminderSetActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DoNotDisturbLauncher extends Lambda implements Function0 {
    public final Context mContext;

    public DoNotDisturbLauncher(Context context) {
        super(0);
        mContext = context;
    }

    @Override
    public Object invoke() {
        Intent intent = new Intent(mContext, ReminderSetActivity.class);
        intent.putExtra("RemindType", 3);
        mContext.startActivity(intent);
        return Unit.INSTANCE;
    }
}
