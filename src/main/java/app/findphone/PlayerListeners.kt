package app.findphone

import android.media.MediaPlayer

/*
 * Listeners and the timeout that end the find-phone alert of a RingAndVibPlayer.
 */

class PlayerCompletionListener(val owner: RingAndVibPlayer) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) = owner.stop()
}

class PlayerErrorListener(val owner: RingAndVibPlayer) : MediaPlayer.OnErrorListener {
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        owner.stop()
        return true
    }
}

class StopRunnable(val owner: RingAndVibPlayer) : Runnable {
    override fun run() = owner.stop()
}
