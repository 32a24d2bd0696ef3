/*
 * Receives MediaTek wearable callbacks and maps them onto the BluetoothHelper's own connection
 * state. onConnectChange reads the remote device, logs the change and posts handleConnectChange to
 * the helper's main scheduler. There, under the helper's lock, the event is checked in turn
 * against an active device, its MTK category and its address. Any mismatch either disconnects the
 * wearable or schedules a reconnect to the right device. A matching device has its wearable state
 * translated into helper.connectState, which starts or stops the shared BtConnection; listeners
 * are notified only when connectState actually changed.
 */
package com.valbelia.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.valbelia.bluetooth.utils.DeviceUtils;
import com.valbelia.bluetooth.utils.Log;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;

public class ConnectStateListener implements WearableListener
{
	/**
	 * handleConnectChange locks on this helper while it reads and writes activeDevice and
	 * connectState.
	 */
	private final BluetoothHelper helper;

	public ConnectStateListener(BluetoothHelper helper)
	{
		super();
		this.helper = helper;
	}

	@Override
	public void onDeviceScan(BluetoothDevice device)
	{
	}

	/**
	 * Null devices are ignored; any other device is passed to the helper.
	 */
	@Override
	public void onDeviceChange(BluetoothDevice device)
	{
		Log.i("BtHelper", "WearableListener: onDeviceChange: " + device);

		if (device != null)
			helper.notifyConnectDevice(device);
	}

	@Override
	public void onModeSwitch(int mode)
	{
		Log.i("BtHelper", "WearableListener: onModeSwitch: " + modeName(mode) + "(" + mode + ")");
	}

	/**
	 * Used only for log text; codes outside 0 to 6 print as STATE_unknown.
	 */
	private String stateName(int state)
	{
		switch (state)
		{
		case 0:
			return "STATE_NONE";

		case 1:
			return "STATE_LISTEN";

		case 2:
			return "STATE_CONNECTING";

		case 3:
			return "STATE_CONNECTED";

		case 4:
			return "STATE_CONNECT_FAIL";

		case 5:
			return "STATE_CONNECT_LOST";

		case 6:
			return "STATE_DISCONNECTING";

		default:
			return "STATE_unknown";
		}
	}

	private String modeName(int mode)
	{
		switch (mode)
		{
		case 0:
			return "MODE_SPP";

		case 1:
			return "MODE_DOGP";

		default:
			return "MODE_unknown";
		}
	}

	@Override
	public void onConnectChange(int oldState, int newState)
	{
		final BluetoothDevice device = WearableManager.getInstance().getRemoteDevice();

		Log.i("BtHelper", "WearableListener: onConnectChange: device: " + device
				+ " oldState: " + stateName(oldState) + "(" + oldState + ")"
				+ ", newState: " + stateName(newState) + "(" + newState + ")");

		// The remote device is read here on the callback thread, so the posted task works with the
		// device seen when the event arrived rather than reading it again later.
		helper.mainScheduler.post((new Runnable() {

			@Override
			public void run()
			{
				handleConnectChange(device, oldState, newState);
			}
		}));
	}

	void handleConnectChange(BluetoothDevice device, int oldState, int newState)
	{
		synchronized (helper)
		{
			boolean dispatch = false;

			// With no active device, a listening, connecting or connected state is torn down;
			// other states are only logged.
			if (helper.activeDevice == null)
			{
				switch (newState)
				{
				case 1:
				case 2:
				case 3:
				{
					Log.i("BtHelper", "WearableListener: onConnectChange: " + stateName(oldState) + " --> " + stateName(newState) + ": disconnected! WearableManager.getInstance().disconnect()");
					helper.disconnectWearable();
					break;
				}

				default:
				{
					Log.i("BtHelper", "WearableListener: onConnectChange: " + stateName(oldState) + " --> " + stateName(newState) + ": disconnected!");
					break;
				}
				}

				return;
			}

			if (!helper.activeDevice.isMtkCategory())
			{
				switch (newState)
				{
				case 1:
				case 2:
				case 3:
				{
					Log.i("BtHelper", "WearableListener: onConnectChange: " + stateName(oldState) + " --> " + stateName(newState) + ": device type changed! WearableManager.getInstance().disconnect()");
					helper.disconnectWearable();
					break;
				}

				default:
				{
					Log.i("BtHelper", "WearableListener: onConnectChange: " + stateName(oldState) + " --> " + stateName(newState) + ": device type changed!");
					break;
				}
				}

				return;
			}

			// For a different remote device, connecting or connected is disconnected and
			// disconnecting is left alone. The remaining states (0, 1, 4, 5) schedule a mode
			// switch, a remote-device set and a connect, in that order.
			if (!helper.activeDevice.getDevice().equals(device))
			{
				switch (newState)
				{
				case 2:
				case 3:
				{
					Log.i("BtHelper", "WearableListener: onConnectChange: " + stateName(oldState) + " --> " + stateName(newState) + ": device changed! WearableManager.getInstance().disconnect()");
					helper.disconnectWearable();
					break;
				}

				case 6:
				{
					Log.i("BtHelper", "WearableListener: onConnectChange: " + stateName(oldState) + " --> " + stateName(newState) + ": device changed!");
					break;
				}

				default:
				{
					Log.i("BtHelper", "WearableListener: onConnectChange: " + stateName(oldState) + " --> " + stateName(newState) + ": device changed! try connect correct device");
					helper.scheduleSwitchMode();
					helper.scheduleSetRemoteDevice();
					helper.scheduleConnectWearable();
					break;
				}
				}

				return;
			}

			// connectState holds KCTBluetoothManager's state codes, not the wearable states above
			switch (newState)
			{
			case 0:
			{
				if (helper.connectState != 0)
				{
					helper.connectState = 0;
					dispatch = true;
				}
				break;
			}

			case 1:
			{
				// Returning to listen counts as a failure only when it comes from connecting,
				// connected or disconnecting; from any other old state nothing changes and no
				// dispatch happens.
				switch (oldState)
				{
				case 2:
				case 3:
				case 6:
				{
					if (helper.connectState != 4)
					{
						helper.connectState = 4;
						dispatch = true;
					}

					BtConnection.getInstance(helper.wearableController).stop();
					break;
				}

				default:
					break;
				}
				break;
			}

			case 2:
			{
				if (helper.connectState != 2)
				{
					helper.connectState = 2;
					dispatch = true;
				}
				break;
			}

			case 3:
			{
				// Example: connectState 2 with newState 3 sets it to 3, flags a dispatch and saves
				// the last device; start() still runs even when the state was already 3.
				if (helper.connectState != 3)
				{
					helper.connectState = 3;
					dispatch = true;

					DeviceUtils.setLastDevice(helper.getContext(), helper.activeDevice.getDevice());
				}

				BtConnection.getInstance(helper.wearableController).start();
				break;
			}

			case 4:
			case 5:
			{
				if (helper.connectState != 4)
				{
					helper.connectState = 4;
					dispatch = true;
				}

				BtConnection.getInstance(helper.wearableController).stop();
				break;
			}

			case 6:
			{
				if (helper.connectState != 4)
				{
					helper.connectState = 4;
					dispatch = true;
				}
				break;
			}

			default:
				break;
			}

			Log.i("BtHelper", "WearableListener: onConnectChange: " + stateName(oldState) + " --> " + stateName(newState) + ": state: " + KCTBluetoothManager.getStateName(helper.connectState) + ", dispatch: " + dispatch);

			if (dispatch)
			{
				// The first argument stays 0 for every dispatch except the case below.
				int states = 0;

				// -100 marks a lost connection while the Bluetooth adapter is off
				if (helper.connectState == 4
						&& !helper.bluetoothAdapter.isEnabled())
				{
					states = -100;
				}

				helper.notifyConnectState(states, helper.connectState);
			}
		}
	}
}
