/*
 * Holder class whose only member is a companion object with a constructor that does nothing.
 */
package app.constants;

import s.u.c.f;

public final class DefaultsHolder {
    public static final Companion COMPANION = new Companion(null);

    public static final class Companion {
        public Companion(f marker) {
        }
    }
}
