/* Stand-in for the Realtek (realsil) DFU SDK, which is not served: what the watch tells of itself; a_4 its protocol type. */
package com.realsil.sdk.dfu.model;

public class OtaDeviceInfo {
    public final int a_4;

    public OtaDeviceInfo(int protocolType) {
        a_4 = protocolType;
    }
}
