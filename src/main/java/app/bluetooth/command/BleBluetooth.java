/*
 * A GATT connection opened with gattCallback goes through service discovery. Then
 * findCharacteristics picks the write and notify pair, and initLinkLayer writes the descriptor.
 * onDescriptorWrite marks STATE_CONNECTED, cancels the timeout, tells the listeners and starts the
 * send queue. After that, each completed write pulls the next queued frame through
 * sendQueue.processNext(), and each notification goes to every listener. A failed step calls
 * disconnect, which cancels the timeout, closes the gatt, clears the characteristics and pending
 * frames, and reports STATE_DISCONNECTED. connectState is volatile and the listener list is
 * swapped under a lock, because gatt callbacks and main-thread tasks both read them.
 */
package app.bluetooth.command;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import app.bluetooth.ConnectListener;
import app.constants.BleUuids;
import app.util2.Logger;

import com.dradanor.oplayerlibrary.bluetooth.BluetoothCleanReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The GATT link of the FunDo and Oplayer watches: finds the watch's service (FEA0 or BAA0), turns
 * on notifications of its notify characteristic, writes the queued command frames to its write
 * characteristic one at a time, and hands every notification to the ConnectListeners.
 */
public class BleBluetooth
{
	/**
	 * These values go to ConnectListener.onConnectState. Only STATE_CONNECTED lets writeData send.
	 */
	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;

	/**
	 * The standard Client Characteristic Configuration descriptor. Writing it turns on
	 * notifications or indications at the watch.
	 */
	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public final Context context;
	/**
	 * Main-looper handler on which the connect timeout is posted and cancelled.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());
	public BluetoothAdapter bluetoothAdapter;
	/**
	 * The watch of the current attempt; pairing and the link after it use it.
	 */
	public BluetoothDevice currentDevice;
	public BluetoothGatt bluetoothGatt;
	/**
	 * The pending timeout. It is cancelled and cleared once the descriptor write succeeds or on
	 * disconnect, so it cannot tear down a live link.
	 */
	public Runnable connectTimeoutTask;
	public SendCommandQueue sendQueue;
	/**
	 * Set by no caller in the app; cleared when the adapter turns off.
	 */
	public ScanCallback scanListener;
	public Object bondListener;
	public volatile int connectState = STATE_DISCONNECTED;

	private BluetoothGattCharacteristic writeCharacteristic;
	private BluetoothGattCharacteristic notifyCharacteristic;
	/**
	 * Replaced as a whole by updateListeners, so a loop over the old list is not disturbed by a
	 * swap.
	 */
	private List<ConnectListener> listeners = new ArrayList<>();
	private BluetoothCleanReceiver receiver;

	public final BluetoothGattCallback gattCallback = new BluetoothGattCallback()
	{
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
		{
			Logger.debug("BleBluetooth state " + status + " -> " + newState);
			if (newState == BluetoothProfile.STATE_CONNECTED)
				gatt.discoverServices();
			else if (newState == BluetoothProfile.STATE_DISCONNECTED)
			{
				// The reference is cleared only when it is the same gatt, so a disconnect from an
				// older gatt does not wipe a newer link.
				gatt.close();
				if (gatt == bluetoothGatt)
					bluetoothGatt = null;
				updateConnectState(STATE_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status)
		{
			// A failed discovery and a service lacking either characteristic both end the attempt.
			if (status != BluetoothGatt.GATT_SUCCESS || !findCharacteristics(gatt))
			{
				Logger.debug("BleBluetooth: no command service");
				disconnect();
				return;
			}
			// false asks for notifications rather than indications.
			initLinkLayer(false);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
		{
			if (status != BluetoothGatt.GATT_SUCCESS)
			{
				disconnect();
				return;
			}
			if (connectTimeoutTask != null)
			{
				handler.removeCallbacks(connectTimeoutTask);
				connectTimeoutTask = null;
			}
			updateConnectState(STATE_CONNECTED);
			for (ConnectListener listener : listeners())
				listener.onConnectDevice(gatt.getDevice());
			// Starts sending any frames that were queued while the link was still coming up.
			if (sendQueue != null)
				sendQueue.processNext();
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
		{
			// Each write completion moves the queue on by one frame, whatever the status, so only
			// one write is in flight at a time.
			if (sendQueue != null)
				sendQueue.processNext();
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
		{
			byte[] value = characteristic.getValue();
			// Frames without a value are dropped. Listeners get the raw bytes.
			if (value == null)
				return;
			for (ConnectListener listener : listeners())
				listener.onCommand_d2a(value);
		}
	};

	public BleBluetooth(Context context)
	{
		// Prefers the application context, which the receiver is registered on, and falls back to
		// the given context when that is null.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Takes the adapter and registers the receiver that follows adapter and bond changes.
	 */
	public boolean initialize()
	{
		// Both steps are guarded, so calling initialize again neither fetches the adapter nor
		// registers the receiver twice. It returns false when the device has no adapter.
		if (bluetoothAdapter == null)
		{
			BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter = manager != null ? manager.getAdapter() : null;
		}
		if (receiver == null)
		{
			receiver = new BluetoothCleanReceiver(this);
			IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
			filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
			filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			context.registerReceiver(receiver, filter);
		}
		return bluetoothAdapter != null;
	}

	public synchronized void updateListeners(List<ConnectListener> listeners)
	{
		// Copies the list, so later changes to the caller's list do not reach the callbacks.
		this.listeners = new ArrayList<>(listeners);
	}

	private synchronized List<ConnectListener> listeners()
	{
		return listeners;
	}

	public void updateConnectState(int state)
	{
		// The state is stored before the listeners run, so they read the new value.
		connectState = state;
		for (ConnectListener listener : listeners())
			listener.onConnectState(state);
	}

	/**
	 * Drops what the last link left: its characteristics and the commands still waiting.
	 */
	public void resetConnection()
	{
		// With these cleared, writeData and initLinkLayer refuse until findCharacteristics runs on
		// a new link.
		writeCharacteristic = null;
		notifyCharacteristic = null;
		if (sendQueue != null)
		{
			// Pending frames are dropped while holding the queue object's monitor.
			synchronized (sendQueue)
			{
				sendQueue.commandQueue.clear();
				sendQueue.isWriteing = true;
			}
		}
	}

	/**
	 * Closes an earlier link before a bonded watch is connected again.
	 */
	public void prepareReconnect()
	{
		if (bluetoothGatt != null)
		{
			bluetoothGatt.disconnect();
			bluetoothGatt.close();
			// Cleared so that writeData and initLinkLayer see no link.
			bluetoothGatt = null;
		}
	}

	public void disconnect()
	{
		// The timeout is cancelled first, so it cannot call disconnect a second time.
		if (connectTimeoutTask != null)
		{
			handler.removeCallbacks(connectTimeoutTask);
			connectTimeoutTask = null;
		}
		prepareReconnect();
		resetConnection();
		updateConnectState(STATE_DISCONNECTED);
	}

	/**
	 * Turns on notifications (indications when indicate) of the notify characteristic; the link is
	 * up once the watch confirms the descriptor write.
	 */
	public void initLinkLayer(boolean indicate)
	{
		// Reads the field once, so a concurrent clear in onConnectionStateChange cannot change it
		// partway through.
		BluetoothGatt gatt = bluetoothGatt;
		if (gatt == null || notifyCharacteristic == null)
			return;
		gatt.setCharacteristicNotification(notifyCharacteristic, true);
		BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(CLIENT_CONFIG);
		// With no configuration descriptor, the success path runs at once with a null descriptor,
		// so the link still comes up.
		if (descriptor == null)
		{
			gattCallback.onDescriptorWrite(gatt, null, BluetoothGatt.GATT_SUCCESS);
			return;
		}
		descriptor.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		gatt.writeDescriptor(descriptor);
	}

	/**
	 * Starts writing one frame; true while the write is under way, so the queue waits for it.
	 */
	public boolean writeData(byte[] data)
	{
		BluetoothGatt gatt = bluetoothGatt;
		// Returns false when the link is not ready, or when the stack refuses to start the write.
		if (gatt == null || writeCharacteristic == null || connectState != STATE_CONNECTED)
			return false;
		writeCharacteristic.setValue(data);
		return gatt.writeCharacteristic(writeCharacteristic);
	}

	private boolean findCharacteristics(BluetoothGatt gatt)
	{
		// Only FEA0 and BAA0 services count, and the first one that has both kinds wins. Within a
		// service, the first writable and the first notifying characteristic are taken. For
		// example, A (write) then B (notify and write) gives write=A and notify=B. One
		// characteristic with both properties can serve as both.
		for (BluetoothGattService service : gatt.getServices())
		{
			if (!service.getUuid().equals(BleUuids.uuidFea0) && !service.getUuid().equals(BleUuids.uuidBaa0))
				continue;
			BluetoothGattCharacteristic write = null;
			BluetoothGattCharacteristic notify = null;
			for (BluetoothGattCharacteristic characteristic : service.getCharacteristics())
			{
				int properties = characteristic.getProperties();
				if (write == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
						| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0)
					write = characteristic;
				if (notify == null && (properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
						| BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0)
					notify = characteristic;
			}
			// A service missing either kind is skipped, and the next one is tried.
			if (write != null && notify != null)
			{
				writeCharacteristic = write;
				notifyCharacteristic = notify;
				return true;
			}
		}
		return false;
	}
}
