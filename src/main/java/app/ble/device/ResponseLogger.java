/*
 * RxJava consumer that reads an OkHttp ResponseBody as a string and logs it after a fixed prefix
 * under the tag MTK2502Manager.
 */
package app.ble.device;

import java.io.IOException;

import app.util.AppLog;
import io.reactivex.functions.Consumer;
import okhttp3.ResponseBody;
import app.support.StringFormat;

public final class ResponseLogger<T> implements Consumer {
    public static final ResponseLogger INSTANCE = new ResponseLogger<>();

    @Override
    public void accept(Object o) throws IOException {
        ResponseBody responseBody = (ResponseBody) o;
        StringBuilder builder = StringFormat.builder("返回请求结果：");
        // string() reads the whole body, which OkHttp allows only once, and an IOException from it
        // propagates out of accept.
        builder.append(responseBody.string());
        AppLog.logger.logWithTag("MTK2502Manager", builder.toString());
    }
}
