/*
 * Stand-in for the crrepa BLE SDK (CRP watches), which is not served: the watch's screen and
 * thumbnail sizes and the picture compression it takes.
 */
package com.crrepa.ble.conn.bean;

public class CRPWatchFaceLayoutInfo {
    private final int width;
    private final int height;
    private final int thumWidth;
    private final int thumHeight;
    private final int compressionType;

    public CRPWatchFaceLayoutInfo(int width, int height, int thumWidth, int thumHeight, int compressionType) {
        this.width = width;
        this.height = height;
        this.thumWidth = thumWidth;
        this.thumHeight = thumHeight;
        this.compressionType = compressionType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getThumWidth() {
        return thumWidth;
    }

    public int getThumHeight() {
        return thumHeight;
    }

    public int getCompressionType() {
        return compressionType;
    }
}
