/*
 * Retrofit interface for the OTA server. Each method is a GET, and every argument becomes a query
 * parameter with the name it is given. Three calls return a bean wrapped in s_2. The state report
 * instead returns a plain Call of the raw body, which sends nothing until the caller executes or
 * enqueues it.
 */
package app.net.api;

import com.dradanor.orunningplus.bean.FirmAuthorization;
import com.dradanor.orunningplus.bean.FirmVersionBean;
import com.dradanor.orunningplus.bean.TestKeyBean;

import okhttp3.ResponseBody;

import q.a.s_2;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The OTA ("otav2") server: server time that signs requests, firmware check, key test and
 * update-state report. Retrofit leaves out a query parameter whose value is null.
 */
public interface FirmwareApi {
    /**
     * Needs only the app package and version. Its result is what the other requests take their
     * time value from.
     */
    @GET("/otav2/api/v1/user/getServiceTime.php")
    s_2<FirmAuthorization> getServiceTime(@Query("apppkg") String packageName, @Query("appver") String versionCode);

    /**
     * Besides the device's version, type, platform and Bluetooth name, it sends the shared time,
     * testKey and md5 values along with the app package and version.
     */
    @GET("/otav2/api/v1/user/checkFirmware.php")
    s_2<FirmVersionBean> checkFirmware(@Query("version") String version, @Query("deviceType") String deviceType,
                                      @Query("platformCode") String platformCode, @Query("clientType") String clientType,
                                      @Query("time") String time, @Query("testKey") String testKey, @Query("md5") String md5,
                                      @Query("apppkg") String packageName, @Query("appver") String versionCode,
                                      @Query("btdevice") String deviceName);

    /**
     * Has the same time, md5, package and version parameters as checkFirmware, plus the key being
     * tested.
     */
    @GET("/otav2/api/v1/user/testKey.php")
    s_2<TestKeyBean> testKey(@Query("clientType") String clientType, @Query("time") String time, @Query("testKey") String key,
                             @Query("md5") String md5, @Query("apppkg") String packageName, @Query("appver") String versionCode);

    /**
     * firmwareId, curVersion, targetVersion and updateState describe the update being reported.
     * The reply is not mapped to a bean.
     */
    @GET("/otav2/api/v1/user/updateFirmwareState.php")
    Call<ResponseBody> updateFirmwareState(@Query("firmwareId") String firmwareId, @Query("curVersion") String curVersion,
                                           @Query("targetVersion") String targetVersion, @Query("apppkg") String packageName,
                                           @Query("clientType") String clientType, @Query("time") String time,
                                           @Query("updateState") String updateState, @Query("md5") String md5,
                                           @Query("appver") String versionCode);
}
