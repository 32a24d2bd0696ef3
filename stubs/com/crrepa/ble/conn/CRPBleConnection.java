/*
 * Stand-in for the crrepa BLE SDK (CRP watches), which is not served: the link to the watch of
 * stub.watch.Watch. A watch-face picture is sent as PNG in steps of 4 KiB and recorded
 * ("crp watchFaceBackground <width>x<height> <thumbnail> <compression> <bytes>"); without a picture
 * the listener gets onError(ERROR_NO_PICTURE).
 */
package com.crrepa.ble.conn;

import android.graphics.Bitmap;

import com.crrepa.ble.conn.bean.CRPWatchFaceBackgroundInfo;
import com.crrepa.ble.conn.listener.CRPFileTransListener;

import java.io.ByteArrayOutputStream;

import stub.watch.Watch;

public class CRPBleConnection {
    private static final int ERROR_NO_PICTURE = 1;

    public void sendWatchFaceBackground(CRPWatchFaceBackgroundInfo info, CRPFileTransListener listener) {
        Bitmap picture = info.getBitmap();
        if (picture == null) {
            listener.onError(ERROR_NO_PICTURE);
            return;
        }
        listener.onTransProgressStarting();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        if (info.getThumbnail() != null) {
            info.getThumbnail().compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        int total = png.size();
        for (int sent = Math.min(4096, total); sent < total; sent = Math.min(sent + 4096, total)) {
            listener.onTransProgressChanged(sent * 100 / total);
        }
        Bitmap thumbnail = info.getThumbnail();
        Watch.sent("crp watchFaceBackground", picture.getWidth() + "x" + picture.getHeight(),
                thumbnail == null ? "none" : thumbnail.getWidth() + "x" + thumbnail.getHeight(), info.getCompressionType(), total);
        listener.onTransProgressChanged(100);
        listener.onTransCompleted();
    }
}
