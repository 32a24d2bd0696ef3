/*
 * A function object that opens ReminderSetActivity with RemindType 0 when invoked.
 * DoNotDisturbLauncher opens the same activity with RemindType 3, so that extra is the only
 * difference between the two launches.
 */
package app.settings.presenter;

import android.content.Context;
import android.content.Intent;

import com.dradanor.orunningplus.function.advanced.ReminderSetActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SedentaryReminderLauncher extends Lambda implements Function0 {
    public final Context mContext;

    public SedentaryReminderLauncher(Context context) {
        super(0);
        mContext = context;
    }

    @Override
    public Object invoke() {
        Intent intent = new Intent(mContext, ReminderSetActivity.class);
        intent.putExtra("RemindType", 0);
        mContext.startActivity(intent);
        return Unit.INSTANCE;
    }
}
