/*
 * Retrofit interface for a GET to z_btdevice.php. It sends the Bluetooth name, app package, app
 * version, client type and protocol as query parameters and returns the raw response body.
 */
package app.net.api;

import okhttp3.ResponseBody;

import q.a.s_2;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BtDeviceApi {
    @GET("z_btdevice.php")
    s_2<ResponseBody> queryBtDevice(@Query("btdevice") String bluetoothName, @Query("apppkg") String packageName, @Query("appver") String versionCode, @Query("clientType") String clientType, @Query("protocol") String protocol);
}
