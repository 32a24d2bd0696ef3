package b.i.d.x;

/** Stand-in for the Remote Config settings (obfuscated name) and their builder b_2. */
public class l_2 {
    public final long minimumFetchIntervalInSeconds;

    public l_2(b_2 builder, Void unused) {
        minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public static class b_2 {
        private long minimumFetchIntervalInSeconds;

        /** setMinimumFetchIntervalInSeconds */
        public b_2 a(long seconds) {
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }
    }
}
