/*
 * Writes a watch data file and a zip holding one 5000-byte app image, starts BleService by hand
 * and connects a scanned device, waiting until its battery reads 80. It then opens the firmware
 * screen, taps the tip four times to reveal the file selector, returns the zip as the picked file
 * and taps the dialog's Start button. Watch.SENT is polled until a file-send line appears, and
 * that line must name the image, its size and true.
 */
package com.dradanor.orunningplus.function.firmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.dradanor.orunningplus.OSportApplciation;
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo;
import com.dradanor.orunningplus.service.BleService;
import com.intersales.denverbfh14.R;
import com.polidea.rxandroidble2.scan.ScanCallbackType;
import com.polidea.rxandroidble2.scan.ScanResult;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.watch.Watch;

/** FitCloud: a firmware file picked on the hidden selector is unzipped and flashed to the watch. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application sets up process-wide watch links that other tests set up themselves.
@Config(instrumentedPackages = "com.dradanor.orunningplus.function.firmware")
public class FirmwareFileUpdateTest {
    /**
     * Files made here are removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Depth-first search for a TextView whose text equals the given text exactly; returns null
     * when none does.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    // (no "zip" in the name: the app cuts an unpack folder at "zip", and Robolectric names the files folder after the test)
    public void pickedFirmwareFileIsUnpackedAndItsAppImageFlashed() throws Exception {
        File watch = folder.newFile("watch.txt");
        // The battery of 80 is what the connect loop below waits for.
        Files.writeString(watch.toPath(), "setting battery 80\n");
        System.setProperty("stub.watch.data", watch.getPath());
        File zip = folder.newFile("fw.zip");
        // One entry named app_MP.bin of 5000 zero bytes; closing the stream writes the zip's
        // directory before the app reads the file.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("app_MP.bin"));
            out.write(new byte[5000]);
        }
        OSportApplciation app = (OSportApplciation) RuntimeEnvironment.getApplication();
        // Builds the service from the start intent the application sent, and only creates it.
        BleService service = Robolectric.buildService(BleService.class, shadowOf(app).getNextStartedService()).create().get();
        // A scan hit for the address with RSSI -50 and timestamp 0, handed to connect as a device
        // of the named kind.
        ScanResult found = new ScanResult(OSportApplciation.rxBleClient.getBleDevice("AA:BB:CC:DD:EE:06"), -50, 0,
                ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES, null);
        service.connect(new BluetoothDeviceInfo(found, "DEVICE_FITCLOUD", false, null));
        // Polls up to 100 times, 50 ms apart, about 5 s in all; Integer.valueOf(80).equals also
        // copes with a battery that is still null.
        for (int i = 0; i < 100 && !Integer.valueOf(80).equals(service.getDeviceInfo().getBattery()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        FirmwareUpdateActivity screen = Robolectric.buildActivity(FirmwareUpdateActivity.class).setup().get();
        View selector = screen.findViewById(R.id.iv_select_file);
        // Four taps on the tip reveal the selector, as the next assertion checks.
        for (int tap = 0; tap < 4; tap++) {
            screen.findViewById(R.id.tv_tip).performClick();
        }
        assertEquals(View.VISIBLE, selector.getVisibility());
        selector.performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Answers the file picker with RESULT_OK and the zip's file uri; the confirmation dialog
        // read next follows from this.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cleared so only lines sent after Start are searched.
        Watch.SENT.clear();
        withText(dialog.getWindow().getDecorView(), screen.getString(R.string.start)).performClick();
        // Same 5 s bound as the connect wait, ending once a file-send line is logged.
        for (int i = 0; i < 100 && Watch.SENT.stream().noneMatch(line -> line.startsWith("fitcloud file")); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        String sent = String.join("\n", Watch.SENT);
        // The whole log is the failure message; the line must hold the image name, its 5000 bytes
        // and true.
        assertTrue(sent, sent.contains("app_MP.bin 5000 true"));
    }
}
