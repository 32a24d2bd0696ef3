package app.strava;

public final class StravaTokenResponse {
    /** The Strava token answer as its JSON names it; "token_type access_token" authorises API calls. */
    public String token_type;
    public String access_token;
    public String refresh_token;

    @Override
    public String toString() {
        // Fixed literal. It never reflects any instance state.
        return "StravaTokenRespone(token_type='', access_token='', refresh_token='', expires_at=0, state='')";
    }
}
