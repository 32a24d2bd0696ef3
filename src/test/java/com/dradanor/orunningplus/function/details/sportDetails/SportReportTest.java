/*
 * Stores one run and its GPS fixes in Realm, opens it from the main screen's History list and
 * checks the pace texts and the single per-kilometre pace row. It then lays the window out, taps
 * Share, follows the chooser to the send intent and reads the screenshot back through the content
 * provider to check its name, size and PNG header. Last, miles are picked on the unit settings
 * screen and the same run is reopened to check the pace per mile.
 */
package com.dradanor.orunningplus.function.details.sportDetails;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.connect.ScanListBinding;
import app.util.DateUtils;

import com.dradanor.orunningplus.bean.GpsBean;
import com.dradanor.orunningplus.bean.SportBean;
import com.dradanor.orunningplus.function.main.MainActivity;
import com.dradanor.orunningplus.function.unit.UnitSetActivity;
import com.intersales.denverbfh14.R;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A run recorded on the phone, opened from the History tab: its paces each labelled once, and
 * Share hands a screenshot (a png, through the app's FileProvider) to the system's chooser; in
 * miles, the pace is shown a mile.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application's watch links are process-wide.
@Config(instrumentedPackages = "com.dradanor.orunningplus.function.details.sportDetails")
public class SportReportTest {

    @Test
    public void theReportShowsEachPaceOnceAndSharesAScreenshot() throws Exception {
        Date now = new Date();
        SportBean run = new SportBean();
        run.setId(run.IncrementaID());
        run.setDate(now);
        run.setModel(2);
        run.setMacAddress("");
        run.setDistance(1.0f);
        // 400 s over 1.0 km; the average pace of 300 s reads 05'00" and the fastest of 280 s reads
        // 04'40", both asserted below.
        run.setSportTime(400);
        run.setAvgPace(300);
        run.setMaxPace(280);
        run.setYear(DateUtils.helper.getYear(now));
        run.setMonth(DateUtils.helper.getMonth(now));
        run.setDay(DateUtils.helper.getDayOfMonth(now));
        run.setWeek(DateUtils.helper.getWeekOfYear(now));
        // The run is stored before its fixes, which each carry run.getId().
        RealmExtensionsKt.p(run);
        // 10 fixes northwards, 111 m apart, 300 s a km: the last one ends the first kilometre
        for (int i = 0; i < 10; i++) {
            // Fix i is i * 33 s later and i * 0.001 degree further north, at distance i * 111 m,
            // so fix 9 lies at 999 m after 297 s.
            RealmExtensionsKt.p(new GpsBean(run.getId(), new Date(now.getTime() + i * 33000L), 13.405, 52.520 + i * 0.001, 34, i * 111, 300));
        }
        ScanListBinding.hub();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_history).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView workouts = main.findViewById(R.id.rv_sport_history);
        workouts.measure(0, 0);
        // Laid out so the stored run's row exists as the list's one child.
        workouts.layout(0, 0, 1080, 2000);
        assertEquals(1, workouts.getChildCount());
        workouts.getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // Skips started activities with no component or of another class until the report's intent
        // comes up.
        while (!SportDetailsActivity.class.getName().equals(opened.getComponent() == null ? null : opened.getComponent().getClassName())) {
            opened = shadowOf(main).getNextStartedActivity();
        }
        SportDetailsActivity report = Robolectric.buildActivity(SportDetailsActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals("05'00\"", text(report, R.id.tv_sport_details_pace));
        assertEquals(report.getString(R.string.today_avg) + " 05'00\"", text(report, R.id.ttv_avg_pace));
        assertEquals(report.getString(R.string.sport_chart_pace_fast) + " 04'40\"", text(report, R.id.ttv_fast_pace));
        assertEquals(View.VISIBLE, report.findViewById(R.id.iv_strava).getVisibility());
        // one row for the one kilometre
        assertEquals(1, ((ViewGroup) report.findViewById(R.id.ll_pace_line_view)).getChildCount());

        View screen = report.getWindow().getDecorView();
        // Gives the window an exact 480 by 800 size so the screenshot has an area to draw.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        report.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        // Lets the chosen app open the uri without holding its own permission for the provider.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(report.getPackageName() + ".fileprovider", picture.getAuthority());
        // the app that is chosen asks the provider about the picture, and reads a png
        try (Cursor about = report.getContentResolver().query(picture, null, null, null, null)) {
            assertTrue(about.moveToFirst());
            // The display name is resolved in the app's cache dir, where the screenshot is
            // expected, and the reported size must equal that file's length.
            File png = new File(report.getCacheDir(), about.getString(about.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(png.length(), about.getLong(about.getColumnIndex(OpenableColumns.SIZE)));
            // Every PNG file begins with the byte 0x89 followed by the letters PNG.
            assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(Files.readAllBytes(png.toPath()), 4));
        }

        // miles, picked on the unit settings screen: the run opened again shows 300 s a km as 482 s a mile
        Robolectric.buildActivity(UnitSetActivity.class).setup().get().findViewById(R.id.rl_unit_2).performClick();
        // The earlier list is tapped again, and the next started activity is taken as the report
        // without filtering.
        workouts.getChildAt(0).performClick();
        report = Robolectric.buildActivity(SportDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // 300 s a km times 1.609344 km a mile is 482.8 s, cut to 482 s, which is 8 min 2 s.
        assertEquals("08'02\"", text(report, R.id.tv_sport_details_pace));
    }

    static String text(SportDetailsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
