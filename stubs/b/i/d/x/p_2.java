package b.i.d.x;

import java.util.HashMap;
import java.util.Map;

import b.i.d.c;

/** Stand-in for the Remote Config component (obfuscated name): one config per namespace. */
public class p_2 {
    private final c app;
    private final Map<String, g> configs = new HashMap<>();

    public p_2(c app) {
        this.app = app;
    }

    /** get */
    public synchronized g b(String namespace) {
        g config = configs.get(namespace);
        if (config == null) {
            config = new g(app.a_4);
            configs.put(namespace, config);
        }
        return config;
    }
}
