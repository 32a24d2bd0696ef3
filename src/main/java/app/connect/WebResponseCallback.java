/*
 * OkHttp callback for a ConnectActivity request: a failure is only logged, while a response with a
 * body has that body read in full as a string into activity.webResponse and is then logged.
 */
package app.connect;

import app.util.AppLog;

import com.dradanor.orunningplus.function.connect.ConnectActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class WebResponseCallback implements Callback {

    public final ConnectActivity activity;

    public WebResponseCallback(ConnectActivity connectActivity) {
        this.activity = connectActivity;
    }

    @Override // okhttp3.Callback
    public void onFailure(Call call, IOException iOException) {
        AppLog.logger.log("请求失败");
    }

    @Override // okhttp3.Callback
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        // A null body leaves webResponse unchanged; OkHttp runs these methods on its own threads,
        // not the UI thread.
        if (body != null) {
            ConnectActivity connectActivity = this.activity;
            String string = body.string();
            connectActivity.webResponse = string;
            AppLog.logger.log("网页返回");
        }
    }
}
