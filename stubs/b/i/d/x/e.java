package b.i.d.x;

import java.util.concurrent.Callable;

/** Stand-in for the Remote Config task (obfuscated name) that gives a config its settings. */
public class e implements Callable<Void> {
    private final g config;
    private final l_2 settings;

    public e(g config, l_2 settings) {
        this.config = config;
        this.settings = settings;
    }

    @Override
    public Void call() {
        config.settings = settings;
        return null;
    }
}
