package vendor.ble.gatt.manager;

/**
 * Closes the link; done once the watch is disconnected.
 */
public class DisconnectRequest extends BaseRequest
{
}
