package app.constants;

import s.u.c.f;

public final class ConstantsHolder {
    /**
     * The companion holds no state, and its constructor ignores the argument.
     */
    public static final Companion COMPANION = new Companion(null);
    /** The messageType of commands for the connected watch ("FIND_DEVICE", "DEVICE_RESET", "SWITCH_HOUR_TYPE"). */
    public static final String DEVICE_EVENT = "DEVICE_EVENT";

    public static final class Companion {
        public Companion(f marker) {
        }
    }
}
