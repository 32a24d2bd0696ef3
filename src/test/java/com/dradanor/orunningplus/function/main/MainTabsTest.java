package com.dradanor.orunningplus.function.main;

import static org.junit.Assert.assertEquals;

import com.dradanor.orunningplus.bean.DeviceInfo;
import com.dradanor.orunningplus.service.BleService;
import com.dradanor.orunningplus.view.NoScrollViewPager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.intersales.denverbfh14.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /** With a bound OPLAYER watch, each bottom tab shows the page of its own fragment. */
    @Test
    public void eachTabShowsItsPage() {
        Robolectric.buildService(BleService.class).create();
        DeviceInfo watch = new DeviceInfo();
        watch.setDeviceType("DEVICE_OPLAYER");
        BleService.getInstance().saveDeviceInfo(watch);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView tabs = activity.findViewById(R.id.bnv_main);
        NoScrollViewPager pages = activity.findViewById(R.id.nsv_main);
        int[] tabIds = {R.id.tab_history, R.id.tab_remind, R.id.tab_sport, R.id.tab_settings, R.id.tab_today};
        int[] expected = {2, 3, 1, 4, 0};
        for (int i = 0; i < tabIds.length; i++) {
            tabs.setSelectedItemId(tabIds[i]);
            assertEquals(expected[i], pages.getCurrentItem());
        }
    }
}
