package com.dradanor.orunningplus.function.details.ecgDeatails;

import static org.junit.Assert.assertEquals;

import app.connect.ScanListBinding;

import com.dradanor.orunningplus.bean.ECGBean;
import com.dradanor.orunningplus.service.BleService;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stub.watch.PeerWiring;
import stub.watch.StandInWatch;

/**
 * Live ECG on a ZH bracelet bound from the scan list: after the 6 s countdown the bracelet
 * is asked once to measure, its stream is drawn and, 31 s on, saved once with the measurement
 * closed once.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application's watch links are process-wide.
@Config(instrumentedPackages = "com.dradanor.orunningplus.function.details.ecgDeatails")
public class EcgMeasureTest {
    @Test
    public void liveEcgIsMeasuredOnceAndSaved() throws Exception {
        File log = File.createTempFile("bracelet", ".log");
        StandInWatch.records("ecg=" + IntStream.range(0, 900).mapToObj(i -> String.valueOf(i % 125 == 0 ? 340 : 300)).collect(Collectors.joining(",")));
        System.setProperty("stub.watch.log", log.getPath());
        BleService service = ScanListBinding.bind("zh", "C4:7A:3E:15:9B:22", "Watch ZH");
        // the user opens the measurement once the bracelet has synced
        PeerWiring.await(() -> service.getDeviceInfo().getBattery() > 0);
        // the screen's countdowns run on this clock
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);

        EcgMeasurActivity screen = Robolectric.buildActivity(EcgMeasurActivity.class).setup().get();
        clock.advanceTimeBy(6, TimeUnit.SECONDS);
        PeerWiring.await(() -> screen.ECGStr.length() > 0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        clock.advanceTimeBy(31, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        List<ECGBean> saved = RealmExtensionsKt.query(new ECGBean(), query -> Unit.INSTANCE);
        assertEquals(1, saved.size());
        assertEquals(900, saved.get(0).getEcgDataArr().split("\\|").length);
        List<String> frames = Files.readAllLines(log.toPath());
        assertEquals(1, frames.stream().filter("ab000005000000000400040000"::equals).count());
        assertEquals(1, frames.stream().filter("ab000005000000000400050000"::equals).count());
    }
}
