/* Stand-in for the MediaTek wearable SDK (2502/2503 watches), which is not served: hears the find-me status change. */
package com.mediatek.leprofiles;

public interface PxpFmStatusChangeListener {
    void onStatusChange();
}
