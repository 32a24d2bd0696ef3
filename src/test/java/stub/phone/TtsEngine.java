package stub.phone;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Stand-in for the phone's text-to-speech engine (a device's part, not rebuilt): Robolectric's
 * TextToSpeech binds no engine and never reports. This one reports, later and on the main thread,
 * that the engine is ready, as an installed engine does once it is bound. Every test and the start
 * have it (robolectric.properties).
 */
@Implements(TextToSpeech.class)
public class TtsEngine extends ShadowTextToSpeech {
    @Implementation
    @Override
    protected void __constructor__(Context context, TextToSpeech.OnInitListener listener, String engine, String packageName, boolean useFallback) {
        super.__constructor__(context, listener, engine, packageName, useFallback);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInit(TextToSpeech.SUCCESS));
        }
    }
}
