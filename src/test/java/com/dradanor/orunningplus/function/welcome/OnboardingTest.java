package com.dradanor.orunningplus.function.welcome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import app.onboarding.WelcomePagerAdapter;

import com.dradanor.orunningplus.bean.UserInfo;
import com.dradanor.orunningplus.function.main.MainActivity;
import com.dradanor.orunningplus.service.BleService;
import com.intersales.denverbfh14.R;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The onboarding pages keep what each one saves (the birthday as picked on its wheels, the height in ft-in), and skipping the watch opens the main screen. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application sets up process-wide watch links that other tests set up themselves.
@Config(instrumentedPackages = "com.dradanor.orunningplus.function")
public class OnboardingTest {

    @Test
    public void pagesSaveTheUserAndEndInMain() {
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(BleService.class, service).create();
        InitUserInfoActivity activity = Robolectric.buildActivity(InitUserInfoActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_welcome);
        WelcomePagerAdapter pages = (WelcomePagerAdapter) pager.getAdapter();
        ((EditText) pages.getItem(0).requireView().findViewById(R.id.et_username)).setText("Ann");
        pages.getItem(0).requireView().findViewById(R.id.iv_saveusername).performClick();
        for (int page = 1; page < 12; page++) {
            assertEquals(page, pager.getCurrentItem());
            if (page == 3) {
                // the birthday wheels start at 2 February 1996: three rows down is the 5th, one down March, one up 1995
                View birthday = pages.getItem(page).requireView();
                tap(birthday.findViewById(R.id.wv_two), 1);
                tap(birthday.findViewById(R.id.wv_one), 3);
                tap(birthday.findViewById(R.id.wv_three), -1);
            }
            if (page == 5) {
                // the unit wheel one row down is ft-in: its other wheels show 7' 0"
                tap(pages.getItem(page).requireView().findViewById(R.id.wv_three), 1);
            }
            pages.getItem(page).requireView().findViewById(R.id.iv_next).performClick();
            ShadowLooper.idleMainLooper();
        }
        UserInfo user = BleService.getInstance().getUserInfo();
        assertEquals("Ann", user.getName());
        assertEquals("1995-03-05", new SimpleDateFormat("yyyy-MM-dd").format(user.getBirthday()));
        assertEquals(213.36f, user.getHeight(), 0.01f);
        assertEquals(7000, user.getStepGoal());
        assertEquals(480, user.getSleepGoal());
        pages.getItem(12).requireView().findViewById(R.id.btn_skin_conn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps a wheel this many times a row below its middle (above, when negative), one row a tap. */
    private static void tap(View wheel, int rows) {
        float y = wheel.getHeight() / 2f + Math.signum(rows) * wheel.getHeight() / 5f;
        for (int i = 0; i < Math.abs(rows); i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
        }
    }
}
