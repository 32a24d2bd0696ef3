/*
 * Drives ZhBraceletService's GATT callback with synthetic ECG notifications and checks what its
 * performer listener receives. The instance initializer registers a listener that keeps the latest
 * live EcgInfo and offline OffLineEcgInfo in fields, and the tests read those fields. feed builds
 * a periodic waveform at a chosen beat rate and packs it into 18-byte packets of nine 16-bit
 * samples. It hands each packet to notifyEcg, which sets the shared characteristic's value and
 * calls onCharacteristicChanged. The live test opens a measurement first, and the offline test
 * sends a sync header before the samples.
 */
package com.melrenia.zhbraceletsdk.service;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothGattCharacteristic;

import com.melrenia.zhbraceletsdk.application.ZhbraceletApplication;
import com.melrenia.zhbraceletsdk.bean.EcgInfo;
import com.melrenia.zhbraceletsdk.bean.OffLineEcgInfo;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** ECG packets reach the service as characteristic notifications; the heart rate comes out of PulseDetector. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZhbraceletApplication.class)
public class ZhBraceletServiceEcgTest {
    /**
     * Robolectric.setupService creates the service through its lifecycle, so its gattCallback can
     * be called directly.
     */
    private final ZhBraceletService service = Robolectric.setupService(ZhBraceletService.class);
    /**
     * One characteristic with no properties or permissions, reused for every notification; each
     * packet overwrites its value.
     */
    private final BluetoothGattCharacteristic ecg = new BluetoothGattCharacteristic(BleProtocol.ECG_CHARACTERISTIC_UUID, 0, 0);
    private EcgInfo ecgInfo;
    private OffLineEcgInfo offLineEcgInfo;

    {
        service.addSimplePerformerListenerLis(new SimplePerformerListener() {
            @Override
            public void onResponseEcgInfo(EcgInfo info) {
                ecgInfo = info;
            }

            @Override
            public void onResponseOffLineInfo(OffLineEcgInfo info) {
                offLineEcgInfo = info;
            }
        });
    }

    /**
     * Gaussian bump of height 1 at d = 0. For width 1.5 and d = 4 it is exp(-16 / 4.5), about
     * 0.029, so neighbouring waves barely overlap.
     */
    private static double wave(double d, double width) {
        return Math.exp(-d * d / (2 * width * width));
    }

    // seconds of ECG at 125 samples a second: Q, R, S, T and P waves on a drifting baseline, 9 samples a packet
    private void feed(double bpm, int seconds) {
        // Beat period in samples: 80 bpm gives 125 * 60 / 80 = 93.75 and 120 bpm gives 62.5. Being
        // fractional, it makes t % period drift from beat to beat.
        double period = 125 * 60 / bpm;
        byte[] packet = new byte[18];
        for (int t = 0; t < 125 * seconds; t++) {
            // Centres each beat so the R peak falls half a period into it; the other waves sit at
            // fixed sample offsets around it.
            double d = t % period - period / 2;
            // Scaled by 40 on an offset of 300, so with the R peak near 340 every sample stays
            // positive and fits the two bytes written below.
            int raw = (int) Math.round(40 * (wave(d, 1.5) - 0.15 * wave(d + 4, 1.5) - 0.3 * wave(d - 4, 1.5)
                    + 0.3 * wave(d - 30, 6) + 0.1 * wave(d + 20, 4) + 0.2 * Math.sin(t / 80.0)) + 300);
            // Big-endian: the high byte goes to the even index of slot t % 9, which is 0 to 8.
            packet[t % 9 * 2] = (byte) (raw >> 8);
            packet[t % 9 * 2 + 1] = (byte) raw;
            // A packet goes out only after its ninth sample, so 20 seconds (2500 samples) send 277
            // packets, and the last 7 samples are never sent.
            if (t % 9 == 8) {
                notifyEcg(packet);
            }
        }
    }

    private void notifyEcg(byte[] value) {
        ecg.setValue(value);
        service.gattCallback.onCharacteristicChanged(null, ecg);
    }

    @Test
    public void liveMeasurementReportsTheHeartRate() {
        // Opens the live measurement before any samples arrive.
        service.openMeasurement();
        feed(80, 20);
        assertEquals(80, ecgInfo.getEcgHR());
        // Each EcgInfo carries just the nine samples of one packet.
        assertEquals(9, ecgInfo.getEcgData().size());
        // Continues on the same service; the reported rate must follow the new rhythm within the
        // next 20 seconds.
        feed(120, 20);
        assertEquals(120, ecgInfo.getEcgHR());
    }

    @Test
    public void offLineRecordCarriesItsDateAndHeartRate() {
        // sync header: 2024-05-17 08:30:15 packed into bytes 4..7, then 2 bytes holding the packet count + 1
        int packed = (24 << 26) | (5 << 22) | (17 << 17) | (8 << 12) | (30 << 6) | 15;
        // 2500 samples / 9 = 277 whole packets, exactly what feed(72, 20) sends.
        int packets = 125 * 20 / 9;
        // Four 0xAA bytes, the packed time big-endian, then the count plus one (278) as two
        // big-endian bytes.
        notifyEcg(new byte[]{(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) (packed >> 24),
                (byte) (packed >> 16), (byte) (packed >> 8), (byte) packed, (byte) ((packets + 1) >> 8), (byte) (packets + 1)});
        feed(72, 20);
        assertEquals("2024-05-17 08:30:15", offLineEcgInfo.getOffLineEcgDate());
        assertEquals(72, offLineEcgInfo.getOffLineEcgHR());
        // 277 packets * 9 = 2493 samples are expected in the record.
        assertEquals(packets * 9, offLineEcgInfo.getOffLineEcgData().size());
    }
}
