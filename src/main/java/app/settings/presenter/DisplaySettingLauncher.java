/*
 * A Kotlin no-argument function object that starts DisplaySetActivity from the stored context when
 * invoked and returns Unit. super(0) gives the Lambda base its arity of zero.
 */
package app.settings.presenter;

import android.content.Context;
import android.content.Intent;

import com.dradanor.orunningplus.function.display.DisplaySetActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DisplaySettingLauncher extends Lambda implements Function0 {
    public final Context mContext;

    public DisplaySettingLauncher(Context context) {
        super(0);
        mContext = context;
    }

    @Override
    public Object invoke() {
        mContext.startActivity(new Intent(mContext, DisplaySetActivity.class));
        return Unit.INSTANCE;
    }
}
