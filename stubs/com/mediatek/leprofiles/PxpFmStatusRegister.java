/* Stand-in for the MediaTek wearable SDK (2502/2503 watches), which is not served: the find-me alert level the watch is at. */
package com.mediatek.leprofiles;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PxpFmStatusRegister {
    private static final PxpFmStatusRegister INSTANCE = new PxpFmStatusRegister();

    private final List<PxpFmStatusChangeListener> listeners = new CopyOnWriteArrayList<>();
    private int findMeStatus;

    public static PxpFmStatusRegister getInstance() {
        return INSTANCE;
    }

    public void registerFmListener(PxpFmStatusChangeListener listener) {
        listeners.add(listener);
    }

    public int getFindMeStatus() {
        return findMeStatus;
    }

    void setFindMeStatus(int status) {
        findMeStatus = status;
        for (PxpFmStatusChangeListener listener : listeners) {
            listener.onStatusChange();
        }
    }
}
