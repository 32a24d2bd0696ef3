package app.common.core.feature.strava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import app.constants.AppConfig;
import app.event.MessageEvent;
import app.util.PreferenceHelper;

import com.dradanor.orunningplus.bean.GpsBean;
import com.dradanor.orunningplus.bean.SportBean;
import com.dradanor.orunningplus.function.details.sportDetails.SportDetailsActivity;
import com.dradanor.orunningplus.function.strava.StravaResponeActivity;
import com.dradanor.orunningplus.function.web.WebViewActivity;
import com.dradanor.orunningplus.service.BleService;
import com.intersales.denverbfh14.R;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stub.server.StubServer;

/** G7/G8: a workout's track goes to Strava with a refreshed token, and the OAuth callback's code is traded for one. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application sets up process-wide watch links that other tests set up themselves.
@Config(instrumentedPackages = "app.common.core.feature.strava")
public class StravaTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private File data;

    @Before
    public void start() throws Exception {
        data = folder.getRoot();
        new File(data, "strava").mkdir();
        Files.writeString(new File(data, "strava/tokens.properties").toPath(), "code.c1=0\nrefresh.r1=0\n");
        server = StubServer.start(data, 0);
        System.setProperty("stub.server.url", server.url());
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(BleService.class, shadowOf(app).getNextStartedService()).create();
    }

    @After
    public void stop() {
        System.clearProperty("stub.server.url");
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void callbackCodeIsTradedForAStoredToken() throws Exception {
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse("xs://com.intersales.denverbfh14/stravaRespone?state=&code=c1&scope=activity:write"));
        Robolectric.buildActivity(StravaResponeActivity.class, callback).setup();
        await(() -> !PreferenceHelper.getString("REFRESH_TOKEN", "").isEmpty());
        assertTrue(PreferenceHelper.getString("STRAVA_TOKEN", "").matches("Bearer \\S+"));
        assertTrue(!PreferenceHelper.getString("REFRESH_TOKEN", "").isEmpty());
    }

    @Test
    public void trackIsUploadedWithARefreshedTokenOrTheAuthorisePageOpens() throws Exception {
        SportBean run = new SportBean();
        run.setId(7);
        run.setDate(new Date(1700000000000L));
        run.setSportTime(600);
        run.setDistance(1.2f);
        RealmExtensionsKt.p(run);
        RealmExtensionsKt.p(new GpsBean(7, new Date(1700000000000L), 13.405, 52.52, 34, 0, 300));
        RealmExtensionsKt.p(new GpsBean(7, new Date(1700000005000L), 13.406, 52.521, 35, 12, 300));
        EventBus.getDefault().postSticky(new MessageEvent("SPORT_DATE", run));
        SportDetailsActivity report = Robolectric.buildActivity(SportDetailsActivity.class).setup().get();

        report.findViewById(R.id.iv_strava).performClick();
        Intent authorise = shadowOf(report).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), authorise.getComponent().getClassName());
        Uri page = Uri.parse(authorise.getStringExtra(AppConfig.INTENT_URI_KEY));
        assertEquals("xs://com.intersales.denverbfh14/stravaRespone", page.getQueryParameter("redirect_uri"));
        assertEquals("activity:write", page.getQueryParameter("scope"));

        PreferenceHelper.putString("STRAVA_TOKEN", "Bearer expired");
        PreferenceHelper.putString("REFRESH_TOKEN", "r1");
        report.findViewById(R.id.iv_strava).performClick();
        Path upload = new File(data, "records/strava/1.gpx").toPath();
        await(() -> Files.exists(upload));
        String gpx = Files.readString(upload);
        assertTrue(gpx.contains("<trkpt lat=\"52.52\" lon=\"13.405\"><ele>34</ele><time>2023-11-14T22:13:20Z</time></trkpt>"));
        assertTrue(gpx.contains("<trkpt lat=\"52.521\" lon=\"13.406\">"));
        assertTrue(!PreferenceHelper.getString("STRAVA_TOKEN", "").equals("Bearer expired"));
    }
}
