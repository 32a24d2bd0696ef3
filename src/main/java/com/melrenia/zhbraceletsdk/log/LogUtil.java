/*
 * Sends every SDK message to Logcat at debug level under the caller's tag.
 */
package com.melrenia.zhbraceletsdk.log;

import android.util.Log;

/**
 * <p>包信息：com.melrenia.zhbraceletsdk.log</p>
 * <p>类描述：LogUtil，SDK 日志输出
 */

public class LogUtil {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
