package s.z;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

/** Shrinker alias of kotlin.text.Charsets. */
public final class a {
    public static final Charset a = Charsets.UTF_8;
}
