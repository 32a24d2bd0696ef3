/* Stand-in for the htsmart wristband2 SDK: what a DfuManager reports while it sends a file. */
package com.htsmart.wristband2.dfu;

public interface DfuCallback {
    void onStateChanged(int state, boolean cancelable);

    void onProgressChanged(int progress);

    void onSuccess();

    void onError(int errorType, int errorCode);
}
