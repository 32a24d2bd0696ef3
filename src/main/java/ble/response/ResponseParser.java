package ble.response;

import com.obvelio.fundo.RequestBuilder;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.conn.LeDeviceConnection;
import com.valbelia.bluetooth.conn.PacketRequest;
import com.valbelia.bluetooth.pkt.Packet;

import java.util.List;

/**
 * Turns the replies of one DeviceRequest into its result and hands it to the callback, as long
 * as the request's builder is still active.
 */
public abstract class ResponseParser<T>
{
	public final RequestBuilder requestBuilder;

	public ResponseParser(RequestBuilder requestBuilder)
	{
		this.requestBuilder = requestBuilder;
	}

	/**
	 * @param responses the replies received, first one first
	 * @param request   the packet that was sent
	 */
	public abstract void parse(RequestCallback<T> callback, BluetoothLeDevice device, LeDeviceConnection connection,
			PacketRequest packetRequest, List<Packet> responses, Packet request);
}
