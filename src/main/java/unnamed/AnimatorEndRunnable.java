/*
 * Ends and cancels two animators, then moves a welcome activity to its next page, as a Runnable.
 * Modes 0 and 1 run the same steps, and any other mode makes run throw a NullPointerException
 * through throw null.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;

import com.dradanor.orunningplus.function.welcome.WelcomeActivity;

public final class AnimatorEndRunnable implements Runnable {
    public final int mode;
    public final Object activity;
    public final Object animator;
    public final Object objectAnimator;

    /**
     * The objectAnimator argument comes before animator. All four are stored as Object and cast
     * only in run, so wrong types fail with ClassCastException when the task runs, not here.
     */
    public AnimatorEndRunnable(int mode, Object activity, Object objectAnimator, Object animator) {
        this.mode = mode;
        this.activity = activity;
        this.objectAnimator = objectAnimator;
        this.animator = animator;
    }

    @Override 
    public final void run() {
        switch (mode) {
            case 0: {
                ((ObjectAnimator)this.objectAnimator).end();
                ((ObjectAnimator)this.objectAnimator).cancel();
                ((Animator)this.animator).end();
                ((Animator)this.animator).cancel();
                // Both animators are stopped before the page changes.
                WelcomeActivity.goToNextPage((WelcomeActivity)this.activity);
                return;
            }
            case 1: {
                ((ObjectAnimator)this.objectAnimator).end();
                ((ObjectAnimator)this.objectAnimator).cancel();
                ((Animator)this.animator).end();
                ((Animator)this.animator).cancel();
                WelcomeActivity.goToNextPage((WelcomeActivity)this.activity);
                return;
            }
        }
        // Only a mode other than 0 or 1 reaches here, and throw null raises NullPointerException.
        throw null;
    }
}
