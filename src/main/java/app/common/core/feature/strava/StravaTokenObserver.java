/*
 * Handles the answer to the token exchange. On success it saves the authorization string and the
 * refresh token and reports success to the activity. On failure it logs the error and reports
 * failure.
 */
package app.common.core.feature.strava;

import app.strava.StravaTokenResponse;
import app.util.AppLog;
import app.util.PreferenceHelper;

import com.dradanor.orunningplus.function.strava.StravaResponeActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Stores the token that Strava granted for the authorization code and shows the outcome.
 */
public final class StravaTokenObserver implements Observer<StravaTokenResponse> {
    public final StravaResponeActivity activity;

    public StravaTokenObserver(StravaResponeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(StravaTokenResponse token) {
        // Stored as token_type and access_token joined by one space, for example "Bearer abc",
        // which is the form upload takes for its Authorization header.
        PreferenceHelper.INSTANCE.putString("STRAVA_TOKEN", token.token_type + " " + token.access_token);
        PreferenceHelper.INSTANCE.putString("REFRESH_TOKEN", token.refresh_token);
        activity.showResult(true);
    }

    @Override
    public void onError(Throwable e) {
        AppLog.logger.log("strava token " + e);
        activity.showResult(false);
    }

    @Override
    public void onComplete() {
    }
}
