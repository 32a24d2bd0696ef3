package com.dradanor.orunningplus.bean;

/**
 * The firmware server's time (getServiceTime), in seconds; requests are signed with it.
 */
public class FirmAuthorization {
    private long time;

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "FirmAuthorization(time=" + time + ')';
    }
}
