/*
 * Throttles the share action. A click captures the screen through StringResolver.shareScreen, and
 * a busy flag blocks further clicks until a main-thread timer clears it one second later. The flag
 * is a Kotlin BooleanRef passed in from outside, so every holder of the same ref sees the same
 * state.
 */
package app.sport.today;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.util.StringResolver;

import java.util.Objects;

import kotlin.jvm.internal.Ref;

public final class ThrottledClickListener implements View.OnClickListener {
    public final Ref.BooleanRef busy;
    public final SportFragment2 fragment;

    public ThrottledClickListener(SportFragment2 sportFragment2, Ref.BooleanRef busyFlag) {
        this.fragment = sportFragment2;
        this.busy = busyFlag;
    }

    @Override
    public final void onClick(View view) {
        // While the flag is set, the click is dropped entirely.
        if (!this.busy.element) {
            this.busy.element = true;
            FragmentActivity activity = this.fragment.getActivity();
            // Both the activity and the context must be present, or requireNonNull throws.
            Objects.requireNonNull(activity);
            Context context = this.fragment.getContext();
            Objects.requireNonNull(context);
            StringResolver.INSTANCE.shareScreen(context, activity);
            // Further clicks are ignored for one second.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // This runs on the main looper, the same thread that reads the flag in
                    // onClick.
                    ThrottledClickListener.this.busy.element = false;
                }
            }, 1000);
        }
    }
}
