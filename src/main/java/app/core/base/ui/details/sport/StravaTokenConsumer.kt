/*
 * Stores a fresh Strava token and uploads the details screen's GPS track to Strava as a GPX file,
 * then reports the result on the EventBus. accept runs as an RxJava Consumer: it stores the
 * authorization header and refresh token, turns activity.gpsList into GPX through toGpx, and sends
 * it. The upload runs on the IO scheduler, and its result is delivered on the main thread.
 */
package app.core.base.ui.details.sport

import app.common.core.feature.strava.StravaApi
import app.event.MessageEvent
import app.strava.StravaTokenResponse
import app.util.AppLog
import app.util.PreferenceHelper
import app.util.RetrofitClient
import com.dradanor.orunningplus.bean.GpsBean
import com.dradanor.orunningplus.function.details.sportDetails.SportDetailsActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Takes the refreshed Strava token, stores it, and uploads the shown workout's track as GPX; the
 * outcome is posted as "STRAVA_SHARE_SUCCESS" or "STRAVA_SHARE_FAILED".
 */
class StravaTokenConsumer(private val activity: SportDetailsActivity) : Consumer<StravaTokenResponse> {

    override fun accept(token: StravaTokenResponse) {
        // For example, type "Bearer" and token "abc" give "Bearer abc". STRAVA_TOKEN stores this
        // same string, and the upload sends it.
        val authorization = token.token_type + " " + token.access_token
        PreferenceHelper.putString("STRAVA_TOKEN", authorization)
        PreferenceHelper.putString("REFRESH_TOKEN", token.refresh_token)
        // A null gpsList becomes an empty list, so the upload still happens with a track that has
        // no trkpt.
        val gpx = RequestBody.create(MediaType.parse("application/gpx+xml"), toGpx(activity.gpsList.orEmpty()))
        // Each call builds a new Retrofit client for the Strava host. The last text part, "gpx",
        // names the format of the "file" part.
        RetrofitClient.DEFAULT_INSTANCE.createRetrofit("https://www.strava.com")
            .create(StravaApi::class.java)
            .upload(
                authorization,
                MultipartBody.Part.createFormData("file", "sport.gpx", gpx),
                RequestBody.create(MediaType.parse("text/plain"), "gpx")
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                EventBus.getDefault().post(MessageEvent("STRAVA_SHARE_SUCCESS"))
            }, {
                // The error is logged first, because the screen only receives the event name.
                AppLog.logger.log("strava upload $it")
                EventBus.getDefault().post(MessageEvent("STRAVA_SHARE_FAILED"))
            })
    }

    companion object {
        /**
         * A GPX 1.1 document of one track: a point per GpsBean, its time in UTC.
         */
        @JvmStatic
        fun toGpx(points: List<GpsBean>): String {
            // A new formatter is made on each call. Setting UTC makes the literal 'Z' suffix match
            // the times it writes.
            val time = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            time.timeZone = TimeZone.getTimeZone("UTC")
            val gpx = StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<gpx version=\"1.1\" creator=\"app\" xmlns=\"http://www.topografix.com/GPX/1/1\"><trk><trkseg>\n")
            for (point in points) {
                // lat and lon are always written. ele and time are added only when height or date
                // is non-null.
                gpx.append("<trkpt lat=\"${point.lat}\" lon=\"${point.lon}\">")
                point.height?.let { gpx.append("<ele>$it</ele>") }
                point.date?.let { gpx.append("<time>${time.format(it)}</time>") }
                gpx.append("</trkpt>\n")
            }
            // A list with no points still gives a valid document with one empty trkseg.
            return gpx.append("</trkseg></trk></gpx>\n").toString()
        }
    }
}
