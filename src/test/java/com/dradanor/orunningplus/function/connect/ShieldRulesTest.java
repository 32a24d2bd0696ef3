package com.dradanor.orunningplus.function.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import app.connect.ScanListBinding;

import com.dradanor.orunningplus.function.shield.ShieldActivity;
import com.dradanor.orunningplus.service.BleService;
import com.intersales.denverbfh14.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.StubServer;
import stub.watch.PeerWiring;
import stub.watch.StandInWatch;

/** A watch whose name is in the server's shield rules opens the shield screen instead of connecting. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application sets up process-wide watch links that other tests set up themselves.
@Config(instrumentedPackages = "com.dradanor.orunningplus.function.connect")
public class ShieldRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stop() {
        System.clearProperty("stub.server.url");
        server.stop();
    }

    @Test
    public void shieldedWatchOpensTheShieldScreen() throws Exception {
        Path data = folder.getRoot().toPath();
        // Files.copy does not create parent folders, so the shield folder is made first.
        Files.createDirectories(data.resolve("shield"));
        Files.copy(Paths.get("stubs", "server-data", "shield", "shield_rules.json"), data.resolve("shield/shield_rules.json"));
        server = StubServer.start(data.toFile(), 0);
        System.setProperty("stub.server.url", server.url());
        ScanListBinding.hub();
        // the user allowed nearby devices when the main screen asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // The scanned name must match a rule in shield_rules.json for the shield screen to open.
        StandInWatch.answerScans("fitcloud", "C4:7A:3E:15:9B:2D", "Other Brand Watch");

        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        // Waits for the rules, because a tap before they arrive would find no rule to match.
        PeerWiring.await(() -> !connect.getShieldRules().isEmpty());
        ScanListBinding.tapRow(connect, "Other Brand Watch");

        Intent shield = shadowOf(connect).getNextStartedActivity();
        assertEquals(ShieldActivity.class.getName(), shield.getComponent().getClassName());
        // The shield screen is built from the intent ConnectActivity started, so it sees the
        // extras exactly as passed.
        ShieldActivity screen = Robolectric.buildActivity(ShieldActivity.class, shield).setup().get();
        // The company name comes from the matched rule and is formatted into shield_message.
        assertEquals(screen.getString(R.string.shield_message, "Other Brand Ltd."), ((TextView) screen.findViewById(R.id.tv_shield_company)).getText().toString());
        assertEquals("https://otherbrand.invalid/app", ((TextView) screen.findViewById(R.id.tv_shield_url)).getText().toString());
        // The watch was shielded, not connected.
        assertFalse(BleService.getInstance().isConnected());
    }
}
