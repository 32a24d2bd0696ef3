/*
 * Stand-in for the htsmart wristband2 SDK: sends a firmware or dial file to the watch of
 * stub.watch.Watch, which records it ("fitcloud file <path> <bytes> <again>"). The transfer runs
 * on a thread of its own, which checks the file and sends it in steps of 4 KiB; as the SDK does,
 * every state, progress and result is reported later, on the main thread. An unreadable file, or
 * a start before init(), ends in onError(ERROR_TYPE_FILE, 0) and onError(ERROR_TYPE_STATE, 0).
 */
package com.htsmart.wristband2.dfu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import stub.watch.Watch;

public class DfuManager {
    public static final int STATE_CHECK_DFU_FILE = 1;
    public static final int STATE_CHECK_DFU_MODE = 2;
    public static final int STATE_FIND_DFU_DEVICE = 3;
    private static final int STATE_DFU_ING = 4;
    private static final int ERROR_TYPE_STATE = 1;
    private static final int ERROR_TYPE_FILE = 2;

    private DfuCallback callback;
    private boolean ready;

    public DfuManager(Context context) {
    }

    public void setDfuCallback(DfuCallback callback) {
        this.callback = callback;
    }

    public void init() {
        ready = true;
    }

    public void start(String path, boolean again) {
        DfuCallback callback = this.callback;
        Handler main = new Handler(Looper.getMainLooper());
        if (!ready) {
            main.post(() -> callback.onError(ERROR_TYPE_STATE, 0));
            return;
        }
        new Thread(() -> {
            main.post(() -> callback.onStateChanged(STATE_CHECK_DFU_FILE, false));
            long total = new File(path).length();
            try (InputStream in = new FileInputStream(path)) {
                main.post(() -> {
                    callback.onStateChanged(STATE_CHECK_DFU_MODE, false);
                    callback.onStateChanged(STATE_FIND_DFU_DEVICE, false);
                    callback.onStateChanged(STATE_DFU_ING, false);
                });
                byte[] block = new byte[4096];
                long sent = 0;
                for (int read = in.read(block); read > 0; read = in.read(block)) {
                    sent += read;
                    int progress = (int) (sent * 100 / total);
                    main.post(() -> callback.onProgressChanged(progress));
                }
            } catch (IOException e) {
                main.post(() -> callback.onError(ERROR_TYPE_FILE, 0));
                return;
            }
            Watch.sent("fitcloud file", path, total, again);
            main.post(callback::onSuccess);
        }, "fitcloud-dfu").start();
    }
}
