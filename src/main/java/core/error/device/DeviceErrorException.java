package core.error.device;

/**
 * An error code that the watch itself answered to a request, as opposed to a failure of the link.
 */
public class DeviceErrorException extends Exception {
    public DeviceErrorException(String message) {
        super(message);
    }
}
