package com.dradanor.orunningplus.function.welcome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import app.onboarding.WelcomePagerAdapter;

import com.dradanor.orunningplus.bean.UserInfo;
import com.dradanor.orunningplus.function.main.MainActivity;
import com.dradanor.orunningplus.service.BleService;
import com.intersales.denverbfh14.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** C1: the onboarding pages keep what each one saves, and skipping the watch opens the main screen. */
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
            pages.getItem(page).requireView().findViewById(R.id.iv_next).performClick();
            ShadowLooper.idleMainLooper();
        }
        UserInfo user = BleService.getInstance().getUserInfo();
        assertEquals("Ann", user.getName());
        assertEquals(170f, user.getHeight(), 0f);
        assertEquals(7000, user.getStepGoal());
        assertEquals(480, user.getSleepGoal());
        pages.getItem(12).requireView().findViewById(R.id.btn_skin_conn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
