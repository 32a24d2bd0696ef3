package ble.response;

/**
 * A link that sends commands and reports on them: the MTK connection (BtConnection) or a BLE
 * connection (LeDeviceConnection). Listeners receive it with each event.
 */
public interface CommandSender
{
}
