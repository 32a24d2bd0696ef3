/*
 * A generic request holding a mode limited to 0, 1 or 2.
 */
package ble.request;

public final class LevelRequest extends GenericRequest<Object> {

    public final int mode;

    public LevelRequest(Options options, int mode) {
        super(options);
        // Out-of-range modes fall back to 0, e.g. 5 or -1 becomes 0.
        this.mode = (mode<0 || mode>2)?0:mode;
    }


    @Override
    public Request setNotifier(Notifier listener) {
        this.callback = listener;
        if (defaultCallback==null)
            defaultCallback = listener;
        return this;
    }
}
