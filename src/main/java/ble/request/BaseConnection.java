/*
 * Builds requests for one watch, turns each into a request of the Nordic BLE library when its
 * queue asks, and attaches the request's own listeners to the library's callbacks. The inner Link
 * is the library's manager: it asks the subclass for a GattInitializer the first time services
 * must be checked, then sends it the initialise and reset steps. Every request built here carries
 * the same Notifier, whose enqueue leads to submit, and submit places the library request on the
 * manager's queue. connectStatus is shared between the connect request's fail handler and the
 * connection observer, so that a failed connect is reported with its GATT status.
 */
package ble.request;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import androidx.annotation.NonNull;

import ble.callback.DeviceCallback;
import ble.callback.GattCallback;

import com.obvelio.android.ble.data.DataPacket;
import com.valbelia.bluetooth.conn.GattInitializer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.ConnectRequest;
import no.nordicsemi.android.ble.Request;
import no.nordicsemi.android.ble.TimeoutableRequest;
import no.nordicsemi.android.ble.observer.BondingObserver;
import no.nordicsemi.android.ble.observer.ConnectionObserver;

import vendor.ble.gatt.manager.BaseRequest;
import vendor.ble.gatt.manager.DisconnectRequest;
import vendor.ble.gatt.manager.MtuRequest;
import vendor.ble.gatt.manager.NotifyCallback;
import vendor.ble.gatt.manager.WriteRequest;

/**
 * A GATT link to one watch, run by the Nordic Android BLE library: the requests a subclass fills
 * in are queued on the library's BleManager one at a time, and its connection and bonding events
 * reach the GattCallbacks and DeviceCallbacks.
 *
 * <pre>
 * library event            GattCallback / DeviceCallback
 * onDeviceConnecting       onConnected
 * onDeviceConnected        onDisconnected
 * onDeviceFailedToConnect  onRssiUpdate(device, reason, status of the connect request)
 * onDeviceReady            onBonded
 * onDeviceDisconnecting    onBondFailed
 * onDeviceDisconnected     onProgress(device, reason, 0)
 * onBondingRequired        onConnecting
 * onBonded                 onDisconnecting
 * onBondingFailed          onConnectFailed
 * </pre>
 */
public abstract class BaseConnection
{
	/**
	 * The application context is used where one exists, so the link does not hold on to a
	 * short-lived Context such as an Activity.
	 */
	private final Context context;
	private final Link link;
	/**
	 * Copy-on-write lists let callbacks be added from any thread while library events iterate over
	 * them. A dispatch already running sees the old list, and a callback added twice receives each
	 * event twice.
	 */
	private final List<GattCallback> gattCallbacks = new CopyOnWriteArrayList<>();
	private final List<DeviceCallback> deviceCallbacks = new CopyOnWriteArrayList<>();
	/**
	 * Set on every request built here. Its enqueue hands the request to submit, which is the only
	 * path by which a request reaches the library.
	 */
	private final Notifier queue = new Notifier()
	{
		@Override
		public void enqueue(BaseRequest request)
		{
			submit(request);
		}
	};
	/**
	 * The status of the last failed connect request, reset to 0 when a connection starts. It is
	 * volatile because it is written and read from library callbacks.
	 */
	private volatile int connectStatus;

	public BaseConnection(Context context)
	{
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.link = new Link(this.context);
		link.setConnectionObserver(new ConnectionObserver()
		{
			@Override
			public void onDeviceConnecting(@NonNull BluetoothDevice device)
			{
				// Cleared so that a failure reports 0 unless this connection attempt itself
				// recorded a failing status.
				connectStatus = 0;
				for (GattCallback callback : gattCallbacks)
					callback.onConnected(device);
			}

			@Override
			public void onDeviceConnected(@NonNull BluetoothDevice device)
			{
				for (GattCallback callback : gattCallbacks)
					callback.onDisconnected(device);
			}

			@Override
			public void onDeviceFailedToConnect(@NonNull BluetoothDevice device, int reason)
			{
				// The third argument is the status recorded by the connect request's fail handler
				// in submit.
				for (GattCallback callback : gattCallbacks)
					callback.onRssiUpdate(device, reason, connectStatus);
			}

			@Override
			public void onDeviceReady(@NonNull BluetoothDevice device)
			{
				for (GattCallback callback : gattCallbacks)
					callback.onBonded(device);
			}

			@Override
			public void onDeviceDisconnecting(@NonNull BluetoothDevice device)
			{
				for (GattCallback callback : gattCallbacks)
					callback.onBondFailed(device);
			}

			@Override
			public void onDeviceDisconnected(@NonNull BluetoothDevice device, int reason)
			{
				// The disconnect reason goes in the second argument and 0 in the third.
				for (GattCallback callback : gattCallbacks)
					callback.onProgress(device, reason, 0);
			}
		});
		// Bonding events go only to the DeviceCallbacks, never to the GattCallbacks.
		link.setBondingObserver(new BondingObserver()
		{
			@Override
			public void onBondingRequired(@NonNull BluetoothDevice device)
			{
				for (DeviceCallback callback : deviceCallbacks)
					callback.onConnecting(device);
			}

			@Override
			public void onBonded(@NonNull BluetoothDevice device)
			{
				for (DeviceCallback callback : deviceCallbacks)
					callback.onDisconnecting(device);
			}

			@Override
			public void onBondingFailed(@NonNull BluetoothDevice device)
			{
				for (DeviceCallback callback : deviceCallbacks)
					callback.onConnectFailed(device);
			}
		});
	}

	public Context getContext()
	{
		return context;
	}

	public void addGattCallback(GattCallback callback)
	{
		gattCallbacks.add(callback);
	}

	public void addDeviceCallback(DeviceCallback callback)
	{
		deviceCallbacks.add(callback);
	}

	/**
	 * Called once, when the library first needs to check the watch's services.
	 */
	public abstract GattInitializer createGattInitializer();

	/**
	 * Receives every library log line through Link.log. It does nothing here, so a subclass
	 * overrides it to keep them.
	 */
	public void logLine(int level, String message)
	{
	}

	/**
	 * Whether the services found are forgotten after a disconnect, so a retry finds them anew.
	 */
	public boolean supportsRetry()
	{
		return false;
	}

	/**
	 * Connected, services checked and the link set up.
	 */
	public boolean isLinkReady()
	{
		return link.isReady();
	}

	/**
	 * The ATT MTU agreed on with the watch (23 before any exchange).
	 */
	public int getLinkMtu()
	{
		return link.mtu();
	}

	public void close()
	{
		link.close();
	}

	public DeviceRequest newDeviceRequest(BluetoothDevice device)
	{
		// Only the connect request gets the queue as its notifier as well as in queue.
		DeviceRequest request = new DeviceRequest(Options.CONNECT, device);
		request.setNotifier(queue);
		request.queue = queue;
		return request;
	}

	public DisconnectRequest newDisconnectRequest()
	{
		return prepare(new DisconnectRequest());
	}

	public WriteRequest newWriteRequest(BluetoothGattCharacteristic characteristic, byte[] data)
	{
		return prepare(new WriteRequest(characteristic, data, false));
	}

	public WriteRequest newEnableNotifyRequest(BluetoothGattCharacteristic characteristic)
	{
		// With enableNotifications set, submit takes the enable branch and never reads the null
		// data.
		return prepare(new WriteRequest(characteristic, null, true));
	}

	public MtuRequest newMtuRequest(int mtu)
	{
		return prepare(new MtuRequest(mtu));
	}

	/**
	 * Notifications of characteristic go to the listener set on the result.
	 */
	public NotifyCallback newNotifyRequest(BluetoothGattCharacteristic characteristic)
	{
		final NotifyCallback callback = new NotifyCallback();
		// Registered with the library at once, not queued. The listener is read at each
		// notification, so it can be set after this returns, and notifications that arrive before
		// it is set are dropped.
		link.notifications(characteristic).with((device, data) -> {
			if (callback.listener != null)
				callback.listener.onDataReceived(device, new DataPacket(data.getValue()));
		});
		return callback;
	}

	/**
	 * Generic so that each builder returns its own request type with the queue attached.
	 */
	private <R extends BaseRequest> R prepare(R request)
	{
		request.queue = queue;
		return request;
	}

	private void submit(final BaseRequest request)
	{
		request.pendingCallback = queue;
		Request started;
		if (request instanceof DeviceRequest)
		{
			DeviceRequest connect = (DeviceRequest) request;
			// Autoconnect follows connect.done, and connect.timeout is passed as the retry count,
			// with 100 ms between attempts.
			ConnectRequest connectRequest = link.connect(connect.device).useAutoConnect(connect.done).retry(connect.timeout, 100);
			connectRequest.fail((device, status) -> connectStatus = status);
			started = connectRequest;
		}
		else if (request instanceof DisconnectRequest)
			started = link.disconnect();
		else if (request instanceof MtuRequest)
		{
			final MtuRequest mtuRequest = (MtuRequest) request;
			started = link.mtu(mtuRequest.mtu).with((device, mtu) -> {
				if (mtuRequest.statusListener != null)
					mtuRequest.statusListener.onMtuChanged(device, mtu);
			});
		}
		else if (request instanceof WriteRequest)
		{
			final WriteRequest write = (WriteRequest) request;
			if (write.enableNotifications)
				started = link.enable(write.characteristic);
			else
				started = link.write(write.characteristic, write.data).with((device, data) -> {
					if (write.sentListener != null)
						write.sentListener.onDataSent(device, new DataPacket(data.getValue()));
				});
		}
		else
			throw new IllegalArgumentException("unknown request " + request);
		// A timeout applies only when it is positive and the library request supports one. For
		// example, a timeoutMillis of 0 leaves the library's own behaviour in place.
		if (request.timeoutMillis > 0 && started instanceof TimeoutableRequest)
			((TimeoutableRequest) started).timeout(request.timeoutMillis);
		// The listeners are read when each event fires, so one set after submit still receives it.
		// enqueue comes last because the library runs its queue one request at a time.
		started.before(device -> {
			if (request.startListener != null)
				request.startListener.onRequestStarted(device);
		}).done(device -> {
			if (request.doneListener != null)
				request.doneListener.onDeviceLost(device);
		}).fail((device, status) -> {
			// For a connect request the failing status is kept, so that onDeviceFailedToConnect
			// can report it.
			if (request instanceof DeviceRequest)
				connectStatus = status;
			if (request.failListener != null)
				request.failListener.onRssiChanged(device, status);
		}).invalid(() -> {
			if (request.timeoutListener != null)
				request.timeoutListener.onTimeout();
		}).enqueue();
	}

	/**
	 * The library's manager of the link; its protected request builders are opened to
	 * BaseConnection here.
	 */
	private final class Link extends BleManager
	{
		/**
		 * Created on first use and then kept for the life of this Link, so createGattInitializer
		 * is not asked again while the object it returned is kept.
		 */
		private GattInitializer initializer;

		Link(Context context)
		{
			super(context);
		}

		private GattInitializer initializer()
		{
			if (initializer == null)
				initializer = createGattInitializer();
			return initializer;
		}

		@Override
		protected boolean isRequiredServiceSupported(@NonNull BluetoothGatt gatt)
		{
			// Called by the library once services are found. A false result makes the library
			// treat the watch as unsupported.
			return initializer().checkServices(gatt);
		}

		@Override
		protected void initialize()
		{
			initializer().initialize();
		}

		@Override
		protected void onServicesInvalidated()
		{
			// Called when the watch's services are no longer valid, so the initializer can drop
			// what it found.
			initializer().onReset();
		}

		@Override
		protected boolean shouldClearCacheWhenDisconnected()
		{
			// Read at each disconnect, so a subclass can change its answer between connections.
			return supportsRetry();
		}

		@Override
		public void log(int priority, @NonNull String message)
		{
			logLine(priority, message);
		}

		int mtu()
		{
			return getMtu();
		}

		no.nordicsemi.android.ble.MtuRequest mtu(int mtu)
		{
			return requestMtu(mtu);
		}

		no.nordicsemi.android.ble.WriteRequest enable(BluetoothGattCharacteristic characteristic)
		{
			return enableNotifications(characteristic);
		}

		no.nordicsemi.android.ble.WriteRequest write(BluetoothGattCharacteristic characteristic, byte[] data)
		{
			// Uses the characteristic's own write type, so whether the write waits for a response
			// is decided by the characteristic.
			return writeCharacteristic(characteristic, data, characteristic.getWriteType());
		}

		no.nordicsemi.android.ble.ValueChangedCallback notifications(BluetoothGattCharacteristic characteristic)
		{
			return setNotificationCallback(characteristic);
		}
	}
}
