/*
 * Stand-in for the Realtek (realsil) DFU SDK, which is not served: what a firmware update needs;
 * e the watch's address, g the firmware file, a_4 the watch's protocol type, c the work mode, a0 the
 * retries done.
 */
package com.realsil.sdk.dfu.model;

public class DfuConfig {
    public String e;
    public String g;
    public int a_4;
    public int c;
    public int a0;
}
