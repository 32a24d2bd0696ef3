/*
 * Declares, through Retrofit annotations, a GET request that checks clock dials. Each argument
 * becomes a query parameter of the given name, and the response body is read as a DialBean.
 */
package app.ui.clockface;

import com.dradanor.orunningplus.bean.DialBean;

import q.a.s_2;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 默认表盘请求
 */
public interface DialApi {
    @GET("/otav2/api/v1/user/checkClockDial.php?")
    s_2<DialBean>
    checkClockDial(@Query("clientType") String clientType,
                   @Query("protoID") String protoID,
                   @Query("adapterID") String adapterID,
                   @Query("time") String time,
                   @Query("md5") String md5,
                   @Query("apppkg") String apppkg,
                   @Query("appver") String appver);
}
