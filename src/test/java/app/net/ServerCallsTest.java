/*
 * Before each test, copies the stubs/server-data fixture into a temporary folder, starts a
 * StubServer on it, publishes its address as stub.server.url and gives AppContext the application;
 * after each test the property is cleared and the server stopped. Each test builds the app's own
 * Retrofit interfaces through RetrofitClient and reads the first emitted item with first(). The
 * tests cover the firmware check and key test, the clock-dial list and file download, weather and
 * city search, and a token refresh followed by a track upload.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.common.core.feature.strava.StravaApi;
import app.net.api.FirmwareApi;
import app.strava.StravaTokenResponse;
import app.ui.clockface.DialApi;
import app.util.AppContext;
import app.util.JavaUtil;
import app.util.RetrofitClient;

import com.dradanor.orunningplus.bean.CityEntity;
import com.dradanor.orunningplus.bean.DialBean;
import com.dradanor.orunningplus.bean.FirmVersionBean;
import com.dradanor.orunningplus.bean.WeatherEntity;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.Retrofit;
import stub.server.StubServer;
import weather.api.WeatherApi;

/** The app's server calls, through its own Retrofit interfaces, reach the stand-in server that stub.server.url names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerCallsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Started for each test and stopped in stopServer.
     */
    private StubServer server;
    /**
     * The temporary copy of the fixture; tests read expected files from it and add files of their
     * own.
     */
    private File data;

    @Before
    public void startServer() throws Exception {
        data = folder.getRoot();
        Path example = Paths.get("stubs/server-data");
        // Walk order puts each directory before its entries, so no copy lacks its parent
        // directory.
        try (Stream<Path> files = Files.walk(example)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, data.toPath().resolve(example.relativize(p).toString()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
        server = StubServer.start(data, 0);
        // Set before any Retrofit instance is built; the server.url() paths asserted below show
        // the calls reach this server.
        System.setProperty("stub.server.url", server.url());
        AppContext.setSApp(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        System.clearProperty("stub.server.url");
        server.stop();
    }

    /**
     * Collects the emitted items through subscribe with item, error and completion handlers; an
     * error becomes an AssertionError, and get(0) assumes at least one item arrived before
     * subscribe returned.
     */
    private static <T> T first(q.a.s_2<T> call) {
        List<T> got = new ArrayList<>();
        call.subscribe(got::add, e -> { throw new AssertionError(e); }, () -> { });
        return got.get(0);
    }

    /**
     * Builds Retrofit through the app's shared RetrofitClient with the given base address.
     */
    private static Retrofit retrofit(String fixedAddress) {
        return RetrofitClient.DEFAULT_INSTANCE.createRetrofit(fixedAddress);
    }

    @Test
    public void firmwareCheckOffersANewerCatalogueFileAndTheKeyTestRefuses() throws Exception {
        FirmwareApi api = retrofit("https://server.invalid/").create(FirmwareApi.class);
        // The server time is fetched first, because every signed call below puts it both into its
        // time argument and into its MD5 input.
        String time = String.valueOf(first(api.getServiceTime("pkg", "1")).getTime());
        // The MD5 input joins version, device type, id, "1" and time in that order. Version 2.15
        // is below the fixture's 2.16, so an update is offered whose zip lies under server.url().
        FirmVersionBean.DataBean offer = first(api.checkFirmware("2.15", "DEVICE_FITCLOUD", "ab12", "1", time, "",
                JavaUtil.md5Decode32("2.15DEVICE_FITCLOUDab121" + time), "pkg", "1", "W1")).getData();
        assertEquals("true", offer.getNeedUpdate());
        assertEquals(server.url() + "/firmware/DEVICE_FITCLOUD/ab12/2.16.zip", offer.getFilePath());
        // Asking with 2.16 itself gets needUpdate "false".
        assertEquals("false", first(api.checkFirmware("2.16", "DEVICE_FITCLOUD", "ab12", "1", time, "",
                JavaUtil.md5Decode32("2.16DEVICE_FITCLOUDab121" + time), "pkg", "1", "W1")).getData().getNeedUpdate());
        // The key test signs "1" + time + key, and the fixture answers it with type "1".
        assertEquals("1", first(api.testKey("1", time, "key", JavaUtil.md5Decode32("1" + time + "key"), "pkg", "1")).getData().getType());
    }

    @Test
    public void dialListComesFromTheCatalogueAndOnlyForASignedRequest() throws Exception {
        DialApi api = retrofit("https://server.invalid/").create(DialApi.class);
        // The dial signature covers both ids, "1" and the time "1700"; the last call below changes
        // the time to "1701" but keeps this MD5.
        String md5 = JavaUtil.md5Decode32("ab12" + "ab12" + "1" + "1700");
        DialBean.DataBean dial = first(api.checkClockDial("1", "ab12", "ab12", "1700", md5, "pkg", "1")).getData().get(0);
        assertEquals("analog", dial.getDialName());
        assertEquals("19", dial.getDialSize());
        assertEquals("Analog hands on a dark face", dial.getAppDescribe());
        assertEquals(server.url() + "/dials/ab12/analog.png", dial.getDialPreviewPath());
        // Downloads the dial's file path with the shared OkHttp client and compares it byte for
        // byte with the fixture's analog.bin.
        byte[] file = RetrofitClient.DEFAULT_INSTANCE.client.newCall(new Request.Builder().url(dial.getFilePath()).build()).execute().body().bytes();
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(data, "dials/ab12/analog.bin").toPath()), file));
        // With the time no longer matching the signature, the request gets status 1 instead of the
        // list.
        assertEquals(1, first(api.checkClockDial("1", "ab12", "ab12", "1701", md5, "pkg", "1")).getStatus());
    }

    @Test
    public void weatherAndCitySearchComeFromTheWeatherFile() throws Exception {
        WeatherApi api = retrofit("https://api.openweathermap.org").create(WeatherApi.class);
        // Coordinates 52.4, 13.2 in metric units select the fixture's Berlin entry.
        WeatherEntity berlin = first(api.getWeather("52.4", "13.2", "key", "metric", "zh_cn"));
        assertEquals("Berlin", berlin.getName());
        assertEquals(18.5, berlin.getMain().getTemp(), 0.001);
        assertEquals(800, berlin.getWeather().get(0).getId());
        // Other coordinates in imperial units select another entry, whose temp_min is 50.0.
        assertEquals(50.0, first(api.getWeather("51", "0", "key", "imperial", "en")).getMain().getTemp_min(), 0.001);
        // searchCity returns a raw body, which Gson parses here into CityEntity; the prefix "lond"
        // finds London first.
        String found = api.searchCity("lond", "metric", "key").execute().body().string();
        assertEquals("London", new Gson().fromJson(found, CityEntity.class).getList().get(0).getName());
    }

    @Test
    public void stravaUploadNeedsATokenRefreshedFromAnIssuedOne() throws Exception {
        new File(data, "strava").mkdir();
        // Registers refresh token r1 for client id 42 in the server's token file before the
        // refresh call is made.
        Files.write(new File(data, "strava/tokens.properties").toPath(), java.util.Collections.singletonList("refresh.r1=42"));
        StravaApi api = retrofit("https://www.strava.com").create(StravaApi.class);
        // blockingFirst waits for the refreshed token.
        StravaTokenResponse token = api.refreshToken("42", "secret", "refresh_token", "r1").blockingFirst();
        MultipartBody.Part track = MultipartBody.Part.createFormData("file", "run.gpx", RequestBody.create(MediaType.parse("application/gpx+xml"), "<gpx>run</gpx>"));
        // The authorization value is the token type and the access token joined by a space.
        api.upload(token.token_type + " " + token.access_token, track, RequestBody.create(MediaType.parse("text/plain"), "gpx")).blockingFirst();
        // The server keeps the uploaded body unchanged as records/strava/1.gpx.
        assertEquals("<gpx>run</gpx>", new String(Files.readAllBytes(new File(data, "records/strava/1.gpx").toPath())));
        // r2 was never registered, so the refresh fails; onErrorReturnItem turns the failure into
        // an empty response whose access_token is null.
        assertTrue(api.refreshToken("42", "secret", "refresh_token", "r2").onErrorReturnItem(new StravaTokenResponse()).blockingFirst().access_token == null);
    }
}
