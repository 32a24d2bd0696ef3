package app.strava;

public final class StravaTokenResponse {
    @Override
    public String toString() {
        // Fixed literal. It never reflects any instance state.
        return "StravaTokenRespone(token_type='', access_token='', refresh_token='', expires_at=0, state='')";
    }
}
