/*
 * View contract told through onSyncComplete when data migration has finished.
 */
package app.sync.presenter;

import app.mvp.ActivityObserver;

public interface SyncView extends ActivityObserver {
    void onSyncComplete();

}
