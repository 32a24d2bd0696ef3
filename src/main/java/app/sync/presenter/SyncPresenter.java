/*
 * Presenter contract for a SyncView that can migrate all stored health data.
 */
package app.sync.presenter;

import app.mvp.Presenter;

public interface SyncPresenter extends Presenter<SyncView> {

    void syncAllData();
}
