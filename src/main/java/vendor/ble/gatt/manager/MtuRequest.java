package vendor.ble.gatt.manager;

import vendor.ble.gatt.manager.callback.MtuListener;

/**
 * Asks the watch for a larger ATT MTU; statusListener gets the MTU agreed on.
 */
public class MtuRequest extends BaseRequest
{
	public final int mtu;
	public MtuListener statusListener;

	public MtuRequest(int mtu)
	{
		this.mtu = mtu;
	}
}
