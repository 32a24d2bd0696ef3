package ble.response;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.conn.LeDeviceConnection;
import com.valbelia.bluetooth.conn.PacketRequest;
import com.valbelia.bluetooth.pkt.Packet;

import java.util.List;

/**
 * Outcome of a DeviceRequest: the parsed result (null when the reply was not understood), an
 * "unsupported" reply (the device echoed the request's own command), or a failure.
 */
public abstract class RequestCallback<T>
{
	public abstract void onDone(BluetoothLeDevice device, LeDeviceConnection connection, PacketRequest request, List<Packet> responses, T result);

	public abstract void onUnsupported(BluetoothLeDevice device, LeDeviceConnection connection, PacketRequest request, List<Packet> responses);

	public abstract void onFailure(BluetoothLeDevice device, LeDeviceConnection connection, PacketRequest request, Throwable error);
}
