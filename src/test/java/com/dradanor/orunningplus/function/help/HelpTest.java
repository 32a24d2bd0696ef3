/*
 * Opens Help and the privacy policy from the Settings tab of MainActivity, with a FitCloud watch
 * bound. Each test builds the next activity from the intent the previous screen started. Setup
 * copies two HTML pages into a temporary folder and serves them with StubServer. It hands the
 * server address and a watch data file over through system properties, then builds MainActivity.
 * The helpers find a Settings row by its text, click it, check which activity was started and
 * build it, or find the WebView inside a web screen. fetch reads the served page over HTTP, so the
 * assertions check both the URL the app loads and the page it gets.
 */
package com.dradanor.orunningplus.function.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.connect.ScanListBinding;
import app.util.PreferenceHelper;

import com.dradanor.orunningplus.function.diagnostics.DiagnosticsActivity;
import com.dradanor.orunningplus.function.help.feedback.FeedBackActivity;
import com.dradanor.orunningplus.function.help.suggestion.GiveSuggestionActivity;
import com.dradanor.orunningplus.function.main.MainActivity;
import com.dradanor.orunningplus.function.web.WebViewActivity;
import com.intersales.denverbfh14.R;
import com.luck.picture.lib.PictureSelectorActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import stub.server.StubServer;

/**
 * Settings → Help with a FitCloud watch bound from the scan list: the FAQ page with its query,
 * as the server serves it (P1, P5), its suggestion link to an email (P3), a problem report with
 * the firmware filled in and a picture from the phone's picker (P2), also without phone access,
 * the connection self-test (P4), and Settings → Privacy policy (P6).
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application's watch links are process-wide.
@Config(instrumentedPackages = "com.dradanor.orunningplus.function.help")
public class HelpTest {
    /**
     * Name given to the bound watch; p1 expects it in the FAQ query and p2 in the mailed report
     * body.
     */
    static final String NAME = "FITCLOUD-W1";
    /**
     * JUnit creates the folder before each test and deletes it after, so each test gets its own
     * server data and watch file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    StubServer server;
    MainActivity main;

    @Before
    public void bindAWatchAndOpenSettings() throws Exception {
        // Each page keeps its relative path under the served folder, because that path is also the
        // URL path the tests expect.
        Path data = folder.newFolder("server").toPath();
        for (String page : new String[] {"faq/faq-en.html", "privacypolicy/privacypolicy-en.html"}) {
            // Files.copy does not create parent folders, so without this the copy throws
            // NoSuchFileException.
            Files.createDirectories(data.resolve(page).getParent());
            Files.copy(Path.of("stubs", "server-data", page), data.resolve(page));
        }
        // Port 0 lets the server take any free port; server.url() gives the real address used in
        // the expected URLs.
        server = StubServer.start(data.toFile(), 0);
        // These properties are set before the watch is bound and MainActivity is built, so code
        // that runs during that setup already sees them.
        System.setProperty("stub.server.url", server.url());
        Path watch = folder.newFile("watch.txt").toPath();
        // With this data, p2 expects the report's model field to read 2.16 and the body to contain
        // NAME followed by V2.16.
        Files.writeString(watch, "setting battery 80\nsetting version ab12 216 hw1\n");
        System.setProperty("stub.watch.data", watch.toString());
        PreferenceHelper.putFloat("PP_VERSION", 9f);
        // The report test that runs without phone access revokes this again with denyPermissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ScanListBinding.bind("fitcloud", "AA:BB:CC:DD:EE:32", NAME);
        // setup() takes the activity through create, start and resume. Idling the main looper
        // after the tab click runs the posted work, so the Settings list is filled before row()
        // searches it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_settings).performClick();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stopServer() {
        // stub.watch.data is not cleared here, but every test's setup sets it again.
        System.clearProperty("stub.server.url");
        server.stop();
    }

    @Test
    public void p1FaqOpensTheServedPageWithTheWatchAndAppInItsQuery() throws Exception {
        WebView page = faq();
        String url = shadowOf(page).getLastLoadedUrl();
        // With NAME and the app's own package and versionCode, the URL is server.url() +
        // /faq/faq-en.html?support_status=0&btdevice=FITCLOUD-W1&apppkg=<package>&appver=<code>.
        assertEquals(server.url() + "/faq/faq-en.html?support_status=0&btdevice=" + NAME + "&apppkg="
                + main.getPackageName() + "&appver=" + main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionCode, url);
        assertTrue(fetch(url).contains("<h1>faq-en</h1>"));
    }

    @Test
    public void p3TheFaqsSuggestionLinkMailsTheMessage() throws Exception {
        WebView page = faq();
        assertTrue(fetch(shadowOf(page).getLastLoadedUrl()).contains("href=\"oplayer://feedback\""));
        WebViewActivity web = (WebViewActivity) page.getContext();
        // the user taps the link; the web view asks the page's client first
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, tap("oplayer://feedback")));
        GiveSuggestionActivity suggestion = open(web, GiveSuggestionActivity.class);
        ((EditText) suggestion.findViewById(R.id.et_message)).setText("A dark theme, please");
        suggestion.findViewById(R.id.cd_submit).performClick();
        // Submit starts a chooser; the mail intent is carried inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(suggestion).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("feedback@server.invalid", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("A dark theme, please", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void p2AProblemReportMailsTheWatchAndAPickedPicture() {
        // Help is opened from Settings, then its feedback row.
        FeedBackActivity report = open(help(), R.id.rl_feed, FeedBackActivity.class);
        // The model field is filled from the bound watch's data before the user types anything.
        assertEquals("2.16", ((EditText) report.findViewById(R.id.et_model)).getText().toString());
        ((EditText) report.findViewById(R.id.et_brand)).setText("Denver");
        ((EditText) report.findViewById(R.id.et_message)).setText("The watch loses its time");

        // the picture is picked in the phone's own picker
        report.findViewById(R.id.iv_addpic).performClick();
        // Tapping add-picture starts PictureSelectorActivity for a result. That activity is built
        // from the same intent and starts the system's ACTION_GET_CONTENT picker for a result.
        ShadowActivity.IntentForResult selection = shadowOf(report).getNextStartedActivityForResult();
        PictureSelectorActivity selector = Robolectric.buildActivity(PictureSelectorActivity.class, selection.intent).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(selector).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/17");
        // The picker's answer is passed to the selector by hand. Robolectric matches a result to
        // its request by the intent.
        shadowOf(selector).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // The selector's result code and intent are then passed back to the report, keyed by the
        // original selection intent.
        shadowOf(report).receiveResult(selection.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        RecyclerView thumbnails = report.findViewById(R.id.rv_iamges);
        // A RecyclerView creates its row views only during layout, so it is measured and laid out
        // by hand before its children are counted.
        thumbnails.measure(0, 0);
        thumbnails.layout(0, 0, 1080, 200);
        assertEquals(1, thumbnails.getChildCount());

        report.findViewById(R.id.cd_submit).performClick();
        Intent mail = shadowOf(report).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // SEND_MULTIPLE carries the picked picture URI in the EXTRA_STREAM list checked below.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("android@server.invalid", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Passing the body as the message shows the whole text when the check fails.
        assertTrue(body, body.contains("Denver") && body.contains(NAME + " V2.16") && body.contains("The watch loses its time"));
        assertEquals(List.of(picture), mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void p2AReportWithoutThePhonePermissionIsCheckedAndCarriesTheDescription() {
        // the user did not allow phone access when the main screen asked
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Phone access is denied before the report screen is built.
        FeedBackActivity report = open(help(), R.id.rl_feed, FeedBackActivity.class);
        ((EditText) report.findViewById(R.id.et_brand)).setText("Denver");
        // what was opened before (the main screen's permission request) is done with
        while (shadowOf(report).getNextStartedActivity() != null) {
        }
        // The drain loop above empties the report's queue of started activities. So a submit
        // without a description must leave the queue empty, which the assertNull checks.
        report.findViewById(R.id.cd_submit).performClick();
        // no description yet: nothing is mailed
        assertNull(shadowOf(report).getNextStartedActivity());
        ((EditText) report.findViewById(R.id.et_message)).setText("The watch loses its time");
        report.findViewById(R.id.cd_submit).performClick();
        // After the description is typed, submit starts a chooser again, and the mail inside it is
        // read as in p2.
        Intent mail = shadowOf(report).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Denver") && body.contains("The watch loses its time"));
    }

    @Test
    public void p4DiagnosticsPassWithTheWatchConnected() {
        // The self-test text is compared in full, line breaks included.
        DiagnosticsActivity diagnostics = open(help(), R.id.rl_diagnostics, DiagnosticsActivity.class);
        String shown = ((TextView) diagnostics.findViewById(R.id.tv_diagnostics)).getText().toString();
        assertEquals("Bluetooth on: passed\nWatch paired: passed\nWatch connected: passed\n\nThe connection works.", shown);
        // The result is also stored as a preference, read here with false as the default.
        assertTrue(PreferenceHelper.getBoolean("IS_DIAGNOSTICS_SUCCESS", false));
    }

    @Test
    public void p6PrivacyPolicyOpensTheLocalisedServedPage() throws Exception {
        // The row is found by the localised settings_privacy_policy text. Unlike the FAQ, its
        // expected URL has no query.
        WebView page = webPage(open(main, row(main.getString(R.string.settings_privacy_policy)), WebViewActivity.class));
        assertEquals(server.url() + "/privacypolicy/privacypolicy-en.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(fetch(shadowOf(page).getLastLoadedUrl()).contains("privacypolicy-en"));
    }

    /**
     * Used by every Help test to reach HelpActivity from the Settings list.
     */
    HelpActivity help() {
        return open(main, row(main.getString(R.string.settings_help)), HelpActivity.class);
    }

    /**
     * Opens the FAQ row of Help and returns the WebView of the WebViewActivity it starts.
     */
    WebView faq() {
        return webPage(open(help(), R.id.rl_faq, WebViewActivity.class));
    }

    /** The Settings row showing this text. */
    View row(String text) {
        // Measuring with spec 0 means unspecified size. The 8000-pixel height makes the list
        // create a view for every row, not just those in a screen's height.
        RecyclerView rows = main.findViewById(R.id.rv_settings);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 8000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), text)) {
                return rows.getChildAt(i);
            }
        }
        // Only the children that layout created are searched; a missing row fails the test with
        // its text.
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth first: a TextView matches on exactly equal text (contentEquals also takes styled
     * text), a ViewGroup matches if any descendant does, and any other view does not match.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks the view up by id in the starting screen; the other overloads do the rest.
     */
    static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        return open(from, from.findViewById(id), type);
    }

    /**
     * Idling after the click runs any work the click posted before the started intent is read.
     */
    static <T extends Activity> T open(Activity from, View tapped, Class<T> type) {
        tapped.performClick();
        ShadowLooper.idleMainLooper();
        return open(from, type);
    }

    static <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue. If nothing was started it returns
        // null, and the next line fails with a NullPointerException.
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), opened.getComponent().getClassName());
        // The activity is built from the started intent, so it receives the extras it was given.
        return Robolectric.buildActivity(type, opened).setup().get();
    }

    /**
     * Returns the first WebView found depth first under fl_main; an empty result throws
     * IndexOutOfBoundsException.
     */
    static WebView webPage(WebViewActivity screen) {
        List<WebView> found = new ArrayList<>();
        collect(screen.findViewById(R.id.fl_main), found);
        return found.get(0);
    }

    /**
     * Pre-order walk: a view is added before its own children are visited.
     */
    static void collect(View view, List<WebView> found) {
        if (view instanceof WebView) {
            found.add((WebView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /**
     * A real HTTP GET against the running server, read fully and decoded as UTF-8;
     * try-with-resources closes the stream.
     */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A minimal request that looks like a user's tap on a link: main frame, not a redirect, with a
     * gesture, GET and no headers.
     */
    static WebResourceRequest tap(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
