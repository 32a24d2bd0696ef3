/*
 * Retrofit callback that logs the raw body of a firmware feedback response, or logs the error when
 * the call fails.
 */
package app.util;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class FirmwareFeedbackCallback implements Callback<ResponseBody> {

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        AppLog.logger.logError("升级状态返回失败", t);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            ResponseBody body = response.body();
            // string() reads the whole body; a null body is logged as null.
            AppLog.logger.log("固件反馈  " + (body != null ? body.string() : null));
        } catch (IOException e) {
            // The IOException from reading the body is rethrown unchecked, so it escapes
            // onResponse even though that method declares no checked exceptions.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
