package app.home.overview;

import app.mvp.ActivityObserver;

import com.dradanor.orunningplus.bean.LocalDialBean;

import java.util.List;

/**
 * The watch-face list as the dial presenter fills it.
 */
public interface DialCallback extends ActivityObserver {

    void showDialList(List<LocalDialBean> dials);

    /**
     * The dial list could not be fetched: the loading view ends.
     */
    void onDialLoadFailed();
}
