package app.ble.device.zh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.connect.ScanListBinding;

import com.dradanor.orunningplus.bean.HeartRateBean;
import com.dradanor.orunningplus.bean.SleepBean;
import com.dradanor.orunningplus.bean.StepBean;
import com.dradanor.orunningplus.bean.UserInfo;
import com.dradanor.orunningplus.service.BleService;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.watch.PeerWiring;
import stub.watch.StandInWatch;

/**
 * A ZH bracelet bound from the scan list with one tap: it gets the user's sex as the app
 * keeps it (1 male), and its battery, the day's steps (under that day), hourly heart rates and
 * the night's sleep are stored.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application's watch links are process-wide.
@Config(instrumentedPackages = "app.ble.device.zh")
public class ZhBraceletTest {
    @Test
    public void boundFromTheScanListItStoresItsRecords() throws Exception {
        File log = File.createTempFile("bracelet", ".log");
        String quiet = ",0".repeat(14);
        // the records of the day before: the bracelet was last synced yesterday
        LocalDate yesterday = LocalDate.now().minusDays(1);
        StandInWatch.records("battery=76", "date=" + yesterday, "steps=0,0,0,0,0,0,0,120,800,300" + quiet,
                "sleep=3,23,10;1,0,30;2,2,0;3,6,40", "heart.recent=71", "heart=0,0,0,0,0,0,0,66,72,75" + quiet);
        System.setProperty("stub.watch.log", log.getPath());
        UserInfo user = new UserInfo();
        user.setGender(1);
        user.setHeight(175f);
        user.setWeight(70f);
        RealmExtensionsKt.p(user);

        BleService service = ScanListBinding.bind("zh", "C4:7A:3E:15:9B:21", "Watch ZH");
        assertTrue(service.isConnected());
        PeerWiring.await(() -> service.getDeviceInfo().getBattery() == 76 && !all(new SleepBean()).isEmpty());

        // user info: type 1, male, 175 cm, 70 kg
        assertTrue(Files.readString(log.toPath()).contains("ab0000090000000001000400040101af46"));
        StepBean day = all(new StepBean()).stream().filter(step -> !step.isHistory()).findFirst().get();
        assertEquals(1220, day.getStep());
        assertEquals(List.of(yesterday.getYear(), yesterday.getMonthValue(), yesterday.getDayOfMonth()), List.of(day.getYear(), day.getMonth(), day.getDay()));
        List<Integer> hearts = all(new HeartRateBean()).stream().filter(HeartRateBean::isHistory)
                .map(HeartRateBean::getHeartrate).collect(Collectors.toList());
        assertEquals(List.of(66, 72, 75), hearts);
        SleepBean night = all(new SleepBean()).stream().filter(sleep -> !sleep.getSubsection()).findFirst().get();
        assertEquals(80, night.getDeep());
    }

    static <T extends io.realm.RealmModel> List<T> all(T bean) {
        return RealmExtensionsKt.query(bean, query -> Unit.INSTANCE);
    }
}
