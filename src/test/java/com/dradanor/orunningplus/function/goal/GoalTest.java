/*
 * Opens the goal screen with the unit preference at 1, picks the distance and sleep goals on their
 * wheels, and checks both what the user's info keeps and what the screen shows. pick() opens a
 * row's picker, turns the first WheelView under the content view and taps the first TextView
 * reading the OK string, with find() doing the depth-first search for both.
 */
package com.dradanor.orunningplus.function.goal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.PreferenceHelper;

import com.dradanor.orunningplus.bean.UserInfo;
import com.dradanor.orunningplus.service.BleService;
import com.dradanor.orunningplus.view.WheelView.view.WheelView;
import com.intersales.denverbfh14.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A goal picked on its wheel is shown and kept for the user; distance is picked in the unit shown and kept in km. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application sets up process-wide watch links that other tests set up themselves.
@Config(instrumentedPackages = "com.dradanor.orunningplus.function.goal")
public class GoalTest {

    /**
     * A null text matches any view of the type; otherwise the view is cast to TextView and its
     * text must match exactly.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the goal's picker, turns its wheel to the row and confirms. */
    private static void pick(GoalActivity screen, int row, int index) {
        screen.findViewById(row).performClick();
        View content = screen.findViewById(android.R.id.content);
        // Turns the first wheel found under the content view.
        find(content, WheelView.class, null).setCurrentItem(index);
        find(content, TextView.class, screen.getString(R.string.ok)).performClick();
    }

    @Test
    public void pickedGoalsAreShownAndKept() {
        Application app = RuntimeEnvironment.getApplication();
        // Created from the application's start intent so BleService.getInstance() below has an
        // instance holding the user info.
        Robolectric.buildService(BleService.class, shadowOf(app).getNextStartedService()).create();
        // With unit 1 distance is shown in miles: 5 km reads 3.1, from 5 / 1.609 ≈ 3.107.
        PreferenceHelper.putInt("CURR_UNIT", 1);
        GoalActivity screen = Robolectric.buildActivity(GoalActivity.class).setup().get();

        // Wheel index 4 is kept as 5.0 km.
        pick(screen, R.id.ll_goal_set_distance, 4);
        // Index 7 is kept as 480 minutes and shown as 8 hours.
        pick(screen, R.id.ll_goal_set_sleep, 7);

        UserInfo user = BleService.getInstance().getUserInfo();
        assertEquals(5.0f, user.getDistanceGoal(), 0f);
        assertTrue(((TextView) screen.findViewById(R.id.tv_goal_set_distance_value)).getText().toString().startsWith("3.1 "));
        assertEquals(480, user.getSleepGoal());
        assertEquals("8 " + screen.getString(R.string.str_main_hour), ((TextView) screen.findViewById(R.id.tv_goal_set_sleep_value)).getText().toString());
    }
}
