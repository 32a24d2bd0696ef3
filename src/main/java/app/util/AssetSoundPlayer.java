/*
 * The constructor opens the named asset's file descriptor and closes it at once, so a missing
 * asset shows up only as a printed IOException stack trace; no sound is played by the shown code.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;

import java.io.IOException;

public class AssetSoundPlayer {
    public Context context;
    public static AssetSoundPlayer INSTANCE;
    public AssetSoundPlayer(Context context, String filename) {
        this.context = context;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AssetManager assets = this.context.getAssets();
        try {
            // read sound effect from assets directory
            assets.openFd(filename).close();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }


}
