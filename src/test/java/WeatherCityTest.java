import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.SearchView;

import com.dradanor.orunningplus.bean.LocalWeatherBean;
import com.intersales.denverbfh14.R;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import java.nio.file.Path;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import stub.server.StubServer;
import stub.watch.Watch;

/**
 * Job M1 through the start: for a FitCloud watch connected in Settings, a city searched on the weather
 * screen is picked, kept, and its weather is sent to the watch.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
// A sandbox of its own: the application sets up process-wide watch links that other tests set up themselves.
// A tall phone: the weather row shows without scrolling.
@Config(instrumentedPackages = "com.dradanor.orunningplus.function.weather", qualifiers = "h1200dp")
public class WeatherCityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        System.clearProperty("stub.server.url");
        System.clearProperty("stub.watch.data");
        System.clearProperty("start.watch");
        server.stop();
    }

    @Test
    public void searchedCityIsPickedKeptAndItsWeatherSentToTheWatch() throws Exception {
        Path data = WatchFaceInstallTest.start(folder, "setting version 00AB12 216 hw1 weather\nsetting battery 80\n");
        server = StubServer.start(data.toFile(), 0);
        Activity screen = StartApp.launch(server);
        for (String tap : new String[] {"OK", "@tab_settings", "Connect device", "Watch FITCLOUD", "Weather"}) {
            screen = StartApp.tap(screen, tap);
        }
        Activity weather = screen;
        // the user types "on" and submits it on the keyboard
        ((SearchView) weather.findViewById(R.id.sv_city)).setQuery("on", true);
        WatchFaceInstallTest.await(() -> StartApp.describe(weather).contains("London"));
        assertTrue(StartApp.describe(weather), StartApp.describe(weather).contains("Weather updated"));
        Watch.SENT.clear();
        StartApp.tap(StartApp.tap(weather, "London"), "OK");
        WatchFaceInstallTest.await(() -> Watch.SENT.stream().anyMatch(line -> line.contains("weather")));

        String sent = String.join("\n", Watch.SENT);
        assertTrue(sent, sent.matches("(?s).*fitcloud weather 14 12 10 7 London.*"));
        assertTrue(RealmExtensionsKt.k(new LocalWeatherBean()).stream().anyMatch(kept -> "London".equals(kept.getCityName()) && !kept.getIsfuture()));
    }
}
