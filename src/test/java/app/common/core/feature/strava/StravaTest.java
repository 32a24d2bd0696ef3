/*
 * Runs two Strava paths against a StubServer whose data folder holds a token file with entries for
 * code c1 and refresh token r1. Each test stores a workout with two GPS points, posts it as a
 * sticky SPORT_DATE event, opens SportDetailsActivity and taps the Strava icon. Without a token,
 * the tap opens WebViewActivity on the authorise page. The test then fetches that page from the
 * stub, hands the redirect to the web view's client and follows the resulting intent to
 * StravaResponeActivity, which should store both tokens. With an expired token and a refresh
 * token, the track is uploaded as GPX and the stored access token changes.
 */
package app.common.core.feature.strava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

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
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Map;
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

/** A workout's track goes to Strava with a refreshed token; without one the authorise page's redirect opens the app, which trades the code for one. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application sets up process-wide watch links that other tests set up themselves.
@Config(instrumentedPackages = "app.common.core.feature.strava")
public class StravaTest {
    /**
     * Gives each test a fresh data folder, under which the server also writes the uploads.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private File data;

    /**
     * Starts the server and publishes its url before the application is first used, then creates
     * the BleService that the application started.
     */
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

    /**
     * Runs even when a test fails, so the property and the server do not carry over into the next
     * test.
     */
    @After
    public void stop() {
        System.clearProperty("stub.server.url");
        server.stop();
    }

    /**
     * Polls up to 200 rounds, about four seconds. On timeout it returns without an error, so the
     * assertion that follows reports the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * The run and both GPS points share id 7. The sticky event lets the activity find the run when
     * it is created.
     */
    private SportDetailsActivity openReport() {
        SportBean run = new SportBean();
        run.setId(7);
        // 1700000000000 ms is 2023-11-14T22:13:20Z, the time the first GPX point must carry; the
        // second point is five seconds later.
        run.setDate(new Date(1700000000000L));
        run.setSportTime(600);
        run.setDistance(1.2f);
        RealmExtensionsKt.p(run);
        // According to the GPX assertion below, 13.405 comes out as lon and 52.52 as lat.
        RealmExtensionsKt.p(new GpsBean(7, new Date(1700000000000L), 13.405, 52.52, 34, 0, 300));
        RealmExtensionsKt.p(new GpsBean(7, new Date(1700000005000L), 13.406, 52.521, 35, 12, 300));
        EventBus.getDefault().postSticky(new MessageEvent("SPORT_DATE", run));
        return Robolectric.buildActivity(SportDetailsActivity.class).setup().get();
    }

    @Test
    public void withoutATokenTheAuthorisePageRedirectsToTheAppWhichStoresOne() throws Exception {
        SportDetailsActivity report = openReport();
        report.findViewById(R.id.iv_strava).performClick();
        Intent authorise = shadowOf(report).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), authorise.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, authorise).setup().get();
        WebView view = find(web.getWindow().getDecorView(), WebView.class);
        // The last URL the web view loaded is the authorise page, and its scope must ask for
        // activity:write.
        Uri page = Uri.parse(shadowOf(view).getLastLoadedUrl());
        assertEquals("activity:write", page.getQueryParameter("scope"));

        // the web view's part: the page (the server stand-in in Strava's place) redirects, and the web view asks its client
        HttpURLConnection answer = (HttpURLConnection) new URL(server.url() + page.getEncodedPath() + "?" + page.getEncodedQuery()).openConnection();
        // Redirects are not followed, so the 302 status and its Location header can be read.
        answer.setInstanceFollowRedirects(false);
        assertEquals(302, answer.getResponseCode());
        Uri redirect = Uri.parse(answer.getHeaderField("Location"));
        // The client must claim the redirect by returning true, and it starts an activity for the
        // redirect instead of loading it in the view.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new WebResourceRequest() {
            public Uri getUrl() { return redirect; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        }));

        // the system opens the app that handles the link: the deep link of StravaResponeActivity
        Intent link = shadowOf(web).getNextStartedActivity();
        // Resolving through the package manager checks that the manifest routes this link to
        // StravaResponeActivity.
        ResolveInfo handler = web.getPackageManager().resolveActivity(link, 0);
        assertEquals(StravaResponeActivity.class.getName(), handler.activityInfo.name);
        Robolectric.buildActivity(StravaResponeActivity.class, link).setup();
        // The refresh token is stored through the code exchange; after it appears, the access
        // token must have the form "Bearer" followed by a token.
        await(() -> !PreferenceHelper.getString("REFRESH_TOKEN", "").isEmpty());
        assertTrue(PreferenceHelper.getString("STRAVA_TOKEN", "").matches("Bearer \\S+"));
    }

    @Test
    public void withATokenTheTrackIsUploadedWithARefreshedOne() throws Exception {
        // With both tokens stored, the tap skips authorising and refreshes with r1 before
        // uploading.
        PreferenceHelper.putString("STRAVA_TOKEN", "Bearer expired");
        PreferenceHelper.putString("REFRESH_TOKEN", "r1");
        openReport().findViewById(R.id.iv_strava).performClick();
        // The stub writes the received upload under records/strava; the test expects it as 1.gpx.
        Path upload = new File(data, "records/strava/1.gpx").toPath();
        await(() -> Files.exists(upload));
        String gpx = Files.readString(upload);
        assertTrue(gpx.contains("<trkpt lat=\"52.52\" lon=\"13.405\"><ele>34</ele><time>2023-11-14T22:13:20Z</time></trkpt>"));
        assertTrue(gpx.contains("<trkpt lat=\"52.521\" lon=\"13.406\">"));
        // The expired token must have been replaced by the refreshed one.
        assertTrue(!PreferenceHelper.getString("STRAVA_TOKEN", "").equals("Bearer expired"));
    }

    /**
     * Searches the view tree depth first and returns the first view of the given type, or null if
     * there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
