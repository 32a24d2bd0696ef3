/*
 * Runs the find-phone alert. getInstance builds one shared player whose ringtoneFd points at the
 * raw tone. start sets up a MediaPlayer on the alarm stream, takes audio focus and starts
 * vibration and the timers, and stop tears all of this down. AudioFocusListener pauses or replaces
 * the player and vibrator while a ring is active. ringtoneFd must be set before start, which
 * getInstance does.
 */
package app.findphone

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.telephony.TelephonyManager
import android.util.Log
import com.intersales.denverbfh14.R
import java.io.IOException

// Plays a looping alarm tone and vibrates until stopped or timed out.
class RingAndVibPlayer(val context: Context) {
    companion object {
        /**
         * Created under the synchronized getInstance.
         */
        var instance: RingAndVibPlayer? = null

        /** The shared player, made on first use with the find-phone tone. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): RingAndVibPlayer? {
            if (instance == null) {
                // Keeps the application context, so the shared instance does not hold an activity.
                instance = RingAndVibPlayer(context.applicationContext).apply {
                    ringtoneFd = context.resources.openRawResourceFd(R.raw.find_phone)
                }
            }
            return instance
        }
        /**
         * Vibrator pattern: a 500 ms wait, then 500 ms of vibration, repeated from index 0.
         */
        val PATTERN = longArrayOf(500, 500)
    }

    private val telephonyManager = context
        .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    private val systemAudioManager = context
        .getSystemService(Context.AUDIO_SERVICE) as AudioManager
    var player: MediaPlayer? = null
    var ringtoneFd: AssetFileDescriptor? = null
    var vibrator: Vibrator? = null
    private val timerHandler = Handler(Looper.getMainLooper())

    fun start() {
        // Calling stop first releases any earlier player, vibrator and pending timers when start
        // is called again.
        stop()
        Log.d("FindPhoneAndCall", "applyRingAndVib: ringToneEnabler:true, vibEnabler:true")
        player = MediaPlayer()
        try {
            player!!.setDataSource(
                ringtoneFd!!.fileDescriptor,
                ringtoneFd!!.startOffset,
                ringtoneFd!!.length
            )
            player!!.isLooping = true
            player!!.setOnCompletionListener(PlayerCompletionListener(this))
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Sets the alarm stream to volume index 10, with flags 0 so no volume UI appears.
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 10, 0)
            player!!.setAudioStreamType(AudioManager.STREAM_ALARM)
            player!!.setOnErrorListener(PlayerErrorListener(this))
            // prepare runs synchronously, so start and the focus request come only after the
            // source is ready.
            player!!.prepare()
            audioManager.requestAudioFocus(
                focusListener,
                AudioManager.STREAM_ALARM,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            )
            player!!.start()
        } catch (e: IllegalStateException) {
            Log.e("FindPhoneAndCall", "Media Player IllegalStateException")
            e.printStackTrace()
        } catch (e: IOException) {
            Log.e("FindPhoneAndCall", "Media Player IOException")
            e.printStackTrace()
        }
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator!!.vibrate(PATTERN, 0)
        // Hard stop after 10 s.
        timerHandler.postDelayed(
            StopRunnable(this),
            10000L
        )
        // Stop early if the tone is not playing after 5 s
        timerHandler.postDelayed({
            if (player != null && !player!!.isPlaying) stop()
        }, 5000L)
    }

    fun stop() {
        Log.d("FindPhoneAndCall", "stopRingAndVib")
        // Removing all callbacks cancels both timers, so a manual stop prevents a later duplicate
        // stop.
        timerHandler.removeCallbacksAndMessages(null)
        if (player != null) {
            player!!.stop()
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Focus is abandoned with the same listener object that start registered.
            audioManager.abandonAudioFocus(focusListener)
            player!!.release()
            player = null
        }
        if (vibrator != null) {
            vibrator!!.cancel()
            vibrator = null
        }
    }

    /**
     * Created with the instance, so start and stop share one listener.
     */
    var focusListener: AudioManager.OnAudioFocusChangeListener = AudioFocusListener(this)
}
