/*
 * Sends next, play/pause and previous media key presses through AudioManager, using one lazily
 * created instance that holds the application context. After each key press, if no audio is
 * active, a background thread waits, finds the first activity that can view audio, starts that
 * package's launch intent, waits again and sends a play key. playbackThread holds that thread, so
 * a press made while it is still alive starts no second one.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.Uri
import android.view.KeyEvent
import java.io.File

/**
 * The constructor is private; the single instance comes from the companion's instance property.
 */
class MediaKeyController private constructor() {
    private val context: Context = AppContext.AppHolder.get()
    private val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val packageManager: PackageManager = context.getPackageManager()
    private var playbackThread: Thread? = null

    fun skipNext() {
        // Each key goes out as a down event followed by an up event, like one full button press.
        audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT))
        audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT))
        launchAudioPlayer()
    }

    fun togglePlayPause() {
        audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
        audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
        launchAudioPlayer()
    }

    fun skipPrevious() {
        audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS))
        audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS))
        launchAudioPlayer()
    }

    // If nothing is playing after a delay, opens the first audio player found and sends a play key.
    private fun launchAudioPlayer() {
        // Nothing is started when audio is already playing or a previous fallback thread is still
        // running.
        if (audioManager.isMusicActive) return
        if (playbackThread?.isAlive == true) return

        playbackThread = Thread(Runnable {
            try {
                // The first wait gives the player time to respond to the key before isMusicActive
                // is checked again.
                Thread.sleep(3000L)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            if (audioManager.isMusicActive) return@Runnable

            val intent = Intent(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                setDataAndType(Uri.fromFile(File("")), "audio/*")
            }

            // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT. Only the
            // first match's package is started, and any exception from startActivity is printed
            // and ignored.
            val activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if (activities.size > 0) {
                try {
                    context.startActivity(packageManager.getLaunchIntentForPackage(activities[0].activityInfo.packageName))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            try {
                // The second wait gives the launched player time to start; the play key is sent
                // even when no activity was found or the launch failed.
                Thread.sleep(3000L)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            sendKeyPress(audioManager, KeyEvent.KEYCODE_MEDIA_PLAY)
        }).apply { start() }
    }

    companion object {
        /**
         * SYNCHRONIZED locking ensures that threads racing on first access share one instance.
         */
        val instance: MediaKeyController by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MediaKeyController() }

        /**
         * Used by the fallback thread to send the final play key as a down and up pair.
         */
        private fun sendKeyPress(audioManager: AudioManager, keyCode: Int) {
            audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
            audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        }
    }
}
