/*
 * Two checks of MainActivity's bottom tabs and the NoScrollViewPager. The first saves an OPLAYER
 * DeviceInfo before building the activity and checks which page index each tab selects. The second
 * starts with no watch, so the default tabs have no Sport item. It then connects an OPLAYER watch
 * through Settings → Connect device and its scan list, and checks that Settings stays selected on
 * page 4 and that the new Sport tab shows page 1.
 */
package com.dradanor.orunningplus.function.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dradanor.orunningplus.bean.DeviceInfo;
import com.dradanor.orunningplus.function.connect.ConnectActivity;
import com.dradanor.orunningplus.service.BleService;
import com.dradanor.orunningplus.view.NoScrollViewPager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.intersales.denverbfh14.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stub.watch.PeerWiring;
import stub.watch.StandInWatch;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /** With a bound OPLAYER watch, each bottom tab shows the page of its own fragment. */
    @Test
    public void eachTabShowsItsPage() {
        // The service is created before getInstance() is called, and the watch is saved before the
        // activity exists.
        Robolectric.buildService(BleService.class).create();
        DeviceInfo watch = new DeviceInfo();
        watch.setDeviceType("DEVICE_OPLAYER");
        BleService.getInstance().saveDeviceInfo(watch);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView tabs = activity.findViewById(R.id.bnv_main);
        NoScrollViewPager pages = activity.findViewById(R.id.nsv_main);
        // Each tab is paired with the page it should show: history 2, remind 3, sport 1, settings
        // 4, today 0. Today comes last, so going back to the first page is covered too.
        int[] tabIds = {R.id.tab_history, R.id.tab_remind, R.id.tab_sport, R.id.tab_settings, R.id.tab_today};
        int[] expected = {2, 3, 1, 4, 0};
        for (int i = 0; i < tabIds.length; i++) {
            tabs.setSelectedItemId(tabIds[i]);
            assertEquals(expected[i], pages.getCurrentItem());
        }
    }

    /**
     * With the main screen open on the default tabs, an OPLAYER watch connected from Settings →
     * Connect device brings its own tabs at once: Sport shows the workout start page.
     */
    @Test
    public void oplayerConnectedFromSettingsBringsItsSportTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(BleService.class, shadowOf(app).getNextStartedService()).create();
        // the user allowed nearby devices when the app asked
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // This is registered before MainActivity exists, so the scan started later in
        // ConnectActivity can find this address and name.
        StandInWatch.answerScans("oplayer", "C4:7A:3E:15:9B:2D", "Watch OPLAYER");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView tabs = main.findViewById(R.id.bnv_main);
        NoScrollViewPager pages = main.findViewById(R.id.nsv_main);
        // With no watch bound yet, the default menu has no Sport item.
        assertEquals(null, tabs.getMenu().findItem(R.id.tab_sport));

        tabs.setSelectedItemId(R.id.tab_settings);
        main.findViewById(R.id.rl_setting_disconn).performClick();
        Intent connect = shadowOf(main).getNextStartedActivity();
        // Other activities started first, such as permission requests, are skipped. If
        // ConnectActivity never appears, the queue returns null and this loop fails with a
        // NullPointerException.
        while (!connect.getComponent().getClassName().equals(ConnectActivity.class.getName())) {
            connect = shadowOf(main).getNextStartedActivity();
        }
        ConnectActivity list = Robolectric.buildActivity(ConnectActivity.class, connect).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_devices);
        // Rows appear only when scan results arrive, so the test waits for the first one before
        // tapping it.
        PeerWiring.await(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        // The list screen finishes once the tapped watch is taken; only then is the main screen's
        // change checked.
        PeerWiring.await(list::isFinishing);
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.tab_settings, tabs.getSelectedItemId());
        // The tabs changed for the new watch, yet Settings stays selected and on page 4.
        assertEquals(4, pages.getCurrentItem());

        tabs.setSelectedItemId(R.id.tab_sport);
        assertEquals(1, pages.getCurrentItem());
        // getFragmentIndex must place the OPLAYER fragment, found by its simple class name, at
        // index 1, the same page the Sport tab showed.
        assertEquals(1, MainActivity.getFragmentIndex(main, main.oplayerFragment.getClass().getSimpleName()));
    }
}
