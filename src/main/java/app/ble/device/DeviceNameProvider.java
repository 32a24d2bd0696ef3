/*
 * Zero-argument lambda that always returns the constant string deviceName; it holds no state, so
 * one shared INSTANCE is provided.
 */
package app.ble.device;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DeviceNameProvider extends Lambda<String> implements Function0<String> {
    public static final DeviceNameProvider INSTANCE = new DeviceNameProvider();

    public DeviceNameProvider() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "deviceName";
    }
}
