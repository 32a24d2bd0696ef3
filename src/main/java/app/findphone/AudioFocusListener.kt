/*
 * Pauses and resumes a RingAndVibPlayer's tone and vibration as audio focus changes, working
 * directly on the player's public player and vibrator fields.
 */
package app.findphone

import android.content.Context
import android.media.AudioManager
import android.os.Vibrator
import android.util.Log

class AudioFocusListener(val owner: RingAndVibPlayer) : AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {
        Log.d("FindPhoneAndCall", "onAudioFocusChange:$focusChange")
        when (focusChange) {
            // On a loss of focus the player is paused, not released, so a later gain can resume
            // it; the vibrator is cancelled and dropped.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS -> {
                Log.d("FindPhoneAndCall", "pauseRingAndVib")
                if (owner.player != null) owner.player!!.pause()
                if (owner.vibrator != null) {
                    owner.vibrator!!.cancel()
                    owner.vibrator = null
                }
            }

            AudioManager.AUDIOFOCUS_GAIN -> {
                Log.d("FindPhoneAndCall", "replayRingAndVib")
                if (owner.player != null) owner.player!!.start()
                // On a gain a new vibrator is fetched and PATTERN repeats from index 0.
                owner.vibrator = owner.context
                    .getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                owner.vibrator!!.vibrate(RingAndVibPlayer.PATTERN, 0)
            }

            // Either of these values ends the ring through stop.
            AudioManager.AUDIOFOCUS_NONE, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT -> owner.stop()
        }
    }
}
