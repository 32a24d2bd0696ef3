/* Stand-in for the crrepa BLE SDK (CRP watches), which is not served: a watch-face picture and its thumbnail to send. */
package com.crrepa.ble.conn.bean;

import android.graphics.Bitmap;

public class CRPWatchFaceBackgroundInfo {
    private final Bitmap bitmap;
    private final Bitmap thumbnail;
    private final int compressionType;

    public CRPWatchFaceBackgroundInfo(Bitmap bitmap, Bitmap thumbnail, int compressionType) {
        this.bitmap = bitmap;
        this.thumbnail = thumbnail;
        this.compressionType = compressionType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public int getCompressionType() {
        return compressionType;
    }
}
