package shared.app.main.feature.step

import app.core.base.feature.step.OnStepChangeListener
import kotlin.math.sqrt

/**
 * Counts steps from accelerometer samples: a step is a peak of the acceleration magnitude above
 * [THRESHOLD] m/s², at least [MIN_INTERVAL_MS] after the previous one.
 */
class StepDetector {
    var listener: OnStepChangeListener? = null
    var steps = 0
    private var lastMagnitude = 0f
    private var rising = false
    private var lastStepAt = 0L

    fun onSample(x: Float, y: Float, z: Float, timeMillis: Long) {
        val magnitude = sqrt(x * x + y * y + z * z)
        if (magnitude > lastMagnitude) {
            rising = true
        } else if (rising && lastMagnitude > THRESHOLD && timeMillis - lastStepAt >= MIN_INTERVAL_MS) {
            rising = false
            lastStepAt = timeMillis
            steps++
            listener?.onStepChanged(steps)
        } else {
            rising = false
        }
        lastMagnitude = magnitude
    }

    companion object {
        const val THRESHOLD = 11.5f
        const val MIN_INTERVAL_MS = 250L
    }
}
