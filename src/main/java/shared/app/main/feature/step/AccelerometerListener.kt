/*
 * Passes accelerometer samples on to stepDetector. Events from other sensors, and any event that
 * arrives while stepDetector is null, are dropped.
 */
package shared.app.main.feature.step

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener

/**
 * Hands accelerometer readings on to the step detector.
 */
class AccelerometerListener : SensorEventListener {
    var stepDetector: StepDetector? = null

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor?.type == Sensor.TYPE_ACCELEROMETER) {
            // SensorEvent timestamps are in nanoseconds, so dividing by 1_000_000 gives the
            // milliseconds onSample expects.
            stepDetector?.onSample(event.values[0], event.values[1], event.values[2], event.timestamp / 1_000_000)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
