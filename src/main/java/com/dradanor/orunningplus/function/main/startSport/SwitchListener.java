/*
 * Saves a switch's new checked state through PreferenceHelper under one of four boolean keys,
 * chosen by type. MotionSettingsActivity attaches the four shared instances, types 0 to 3, to its
 * voice, distance, time and heart switches, and it reads the same keys to restore them.
 */
package com.dradanor.orunningplus.function.main.startSport;

import app.util.PreferenceHelper;

import com.suke.widget.SwitchButton;

public final class SwitchListener implements SwitchButton.OnCheckedChangeListener {
    /**
     * Selects the key in onCheckedChanged; only the values 0 to 3 are mapped.
     */
    public final int type;

    /**
     * The instances hold no state but type, so one of each can be shared by every switch of that
     * kind.
     */
    public static final SwitchListener VOICE_SWITCH = new SwitchListener(0);
    public static final SwitchListener DISTANCE_SWITCH = new SwitchListener(1);
    public static final SwitchListener TIME_SWITCH = new SwitchListener(2);
    public static final SwitchListener HEART_SWITCH = new SwitchListener(3);

    //构造函数
    public SwitchListener(int type){
        this.type = type;
    }

    @Override
    public final void onCheckedChanged(SwitchButton button, boolean isChecked) {
        // Each change is saved at once, so the voice panel needs no separate save step.
        switch(type) {
            case 0:
                PreferenceHelper.INSTANCE.putBoolean("IS_VOICE_OPEN", isChecked);
                break;
            case 1:
                PreferenceHelper.INSTANCE.putBoolean("IS_SHOW_DISTANCE",isChecked);
                break;
            case 2:
                PreferenceHelper.INSTANCE.putBoolean("IS_SHOW_TIME",isChecked);
                break;
            case 3:
                PreferenceHelper.INSTANCE.putBoolean("IS_SHOW_HEART",isChecked);
                break;
            default:
                throw null;
        }
    }
}
