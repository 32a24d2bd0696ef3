/* Stand-in for the htsmart wristband2 SDK: the link states of the watch. */
package com.htsmart.wristband2.bean;

public enum ConnectionState {
    DISCONNECTED, CONNECTING, CONNECTED
}
