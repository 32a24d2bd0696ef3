/* Stand-in for the crrepa BLE SDK (CRP watches), which is not served: a watch face on offer, its preview and file addresses. */
package com.crrepa.ble.conn.bean;

public class CRPWatchFaceInfo {
    private final String preview;
    private final String file;

    public CRPWatchFaceInfo(String preview, String file) {
        this.preview = preview;
        this.file = file;
    }

    public String getPreview() {
        return preview;
    }

    public String getFile() {
        return file;
    }
}
