/*
 * A function object that starts GestureActivity from the stored context when invoked and returns
 * Unit. The settings list attaches it to the entry labelled settings_wake_up.
 */
package app.settings.presenter;

import android.content.Context;
import android.content.Intent;

import com.dradanor.orunningplus.function.advanced.GestureActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class GestureSettingLauncher extends Lambda implements Function0 {
    public final Context mContext;

    public GestureSettingLauncher(Context context) {
        super(0);
        mContext = context;
    }

    @Override
    public Object invoke() {
        Intent intent = new Intent(mContext, GestureActivity.class);
        mContext.startActivity(intent);
        return Unit.INSTANCE;
    }
}
