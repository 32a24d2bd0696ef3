/* Stand-in for the MediaTek wearable SDK (2502/2503 watches), which is not served: alerts the phone when the watch looks for it. */
package com.mediatek.leprofiles.fmppxp;

public interface FmpServerAlerter {
    boolean alert(int level);
}
