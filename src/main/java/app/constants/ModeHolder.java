package app.constants;

import s.u.c.f;

public final class ModeHolder {
    public static final Companion COMPANION = new Companion(null);
    /**
     * Keep the listed order 1, 2, 5, 3; the ids are not sorted.
     */
    public static final int[] MODE_IDS = {1, 2, 5, 3};
    /** Event type of a sport mode picked for the statistics; its message is the mode. */
    public static final String MODE_SELECTED_TYPE = "MODE_SELECTED_TYPE";

    public static final class Companion {
        public Companion(f marker) {
        }
    }
}
