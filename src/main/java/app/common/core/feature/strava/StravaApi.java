/*
 * Declares the Strava HTTP calls for Retrofit, each returning an Observable. Two form-encoded
 * calls share the token path: one exchanges an authorization code, the other swaps a refresh
 * token. The third call posts a multipart activity file with its data_type.
 */
package app.common.core.feature.strava;

import app.strava.StravaTokenResponse;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Strava's OAuth token exchange and activity upload (base URL https://www.strava.com).
 */
public interface StravaApi {

    /**
     * The four fields go in the form body. grantType names the kind of exchange, here one for an
     * authorization code.
     */
    @FormUrlEncoded
    @POST("/oauth/token")
    Observable<StravaTokenResponse> requestToken(@Field("client_id") String clientId, @Field("client_secret") String clientSecret,
                                                 @Field("code") String code, @Field("grant_type") String grantType);

    /**
     * Same path and response type as requestToken, but it sends the stored refresh token in place
     * of a code.
     */
    @FormUrlEncoded
    @POST("/oauth/token")
    Observable<StravaTokenResponse> refreshToken(@Field("client_id") String clientId, @Field("client_secret") String clientSecret,
                                                 @Field("grant_type") String grantType, @Field("refresh_token") String refreshToken);

    /**
     * Uploads an activity file; authorization is "token_type access_token".
     */
    @Multipart
    @POST("/api/v3/uploads")
    Observable<ResponseBody> upload(@Header("Authorization") String authorization, @Part MultipartBody.Part file,
                                    @Part("data_type") RequestBody dataType);
}
