/*
 * Starts a StubServer on a temporary copy of the stubs/server-data fixture and points
 * stub.server.url at it before the lazily created application exists. It then drives
 * KeyCheckActivity: the stored key fills the field, a new key is entered and checked, and the test
 * waits for a toast. It expects the failure string and an emptied stored key. The finally block
 * clears the property and stops the server even when an assertion fails.
 */
package app.keycheck;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import app.core.ViewIds;
import app.util.PreferenceHelper;

import com.dradanor.orunningplus.function.key.KeyCheckActivity;
import com.intersales.denverbfh14.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The key test stays in force; the licence server's stand-in refuses every key, and a refused key is not kept. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
// A sandbox of its own: the server address is read once, when the app's config class loads.
@Config(instrumentedPackages = "app.keycheck")
public class KeyCheckTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void refusedKeyShowsTheFailureAndClearsTheStoredKey() throws Exception {
        Path data = folder.getRoot().toPath();
        Path example = Paths.get("stubs", "server-data");
        // Files.walk visits each directory before its entries, so every directory exists before
        // its files are copied. The first path is the fixture root itself; it resolves to the
        // empty temp root, which REPLACE_EXISTING replaces with an empty directory.
        try (Stream<Path> files = Files.walk(example)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, data.resolve(example.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        StubServer server = StubServer.start(data.toFile(), 0);
        System.setProperty("stub.server.url", server.url());
        try {
            // Under LazyApplication the application is created only here, after the property is
            // set.
            RuntimeEnvironment.getApplication();
            PreferenceHelper.putString("TEST_KEY_VALUE", "old-key");
            KeyCheckActivity screen = Robolectric.buildActivity(KeyCheckActivity.class).setup().get();
            EditText key = screen.findViewById(ViewIds.et_key);
            // The screen fills the field from the stored TEST_KEY_VALUE.
            assertEquals("old-key", key.getText().toString());
            key.setText("secret");
            screen.findViewById(ViewIds.btn_check).performClick();
            // Polls for a toast up to 200 times at 20 ms each, about 4 seconds in all, idling the
            // main looper each round so work posted to the main thread can run.
            for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(screen.getString(R.string.key_test_faile), ShadowToast.getTextOfLatestToast());
            // The stored value is the empty string, not the "unset" default, so the key was
            // overwritten with empty text rather than removed.
            assertEquals("", PreferenceHelper.getString("TEST_KEY_VALUE", "unset"));
        } finally {
            System.clearProperty("stub.server.url");
            server.stop();
        }
    }
}
