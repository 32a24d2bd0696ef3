package ble.response;

import com.obvelio.fundo.RequestBuilder;
import com.valbelia.bluetooth.conn.LeDeviceConnection;
import com.valbelia.bluetooth.conn.PacketRequest;
import com.valbelia.bluetooth.pkt.Packet;

import java.util.List;

/**
 * One question to the watch over a BLE connection: the packet to send and the parser of its
 * replies. Set connection, then execute.
 */
public class DeviceRequest<T>
{
	public final RequestBuilder requestBuilder;
	public final Packet packet;
	public final Long timeout;
	public final ResponseParser<T> parser;

	public LeDeviceConnection connection;
	/**
	 * False: a failed try is not repeated.
	 */
	public Boolean retry = Boolean.TRUE;
	/**
	 * False: the callback runs on the main looper; otherwise on the connection's work looper.
	 */
	public Boolean background = Boolean.TRUE;

	/**
	 * @param timeout how long to wait for the reply; null takes the packet's own
	 */
	public DeviceRequest(RequestBuilder requestBuilder, Packet packet, Long timeout, ResponseParser<T> parser)
	{
		this.requestBuilder = requestBuilder;
		this.packet = packet;
		this.timeout = timeout;
		this.parser = parser;
	}

	/**
	 * Queues the packet on the connection; the callback, if any, hears of the result.
	 */
	public PacketRequest execute(final RequestCallback<T> callback)
	{
		PacketRequest request = PacketRequest.builder(packet)
				.setCheckResponses(Boolean.TRUE)
				.setTimeout(timeout)
				.setAckEnabled(retry == null || retry)
				.setCallback(new PacketRequest.Callback2()
				{
					@Override
					public void onError(LeDeviceConnection connection, PacketRequest request, Throwable throwable)
					{
						if (callback != null && requestBuilder.isActive())
							callback.onFailure(connection.getDeviceInfo(), connection, request, throwable);
					}

					@Override
					public void onResponses(LeDeviceConnection connection, PacketRequest request, List<Packet> packets)
					{
						if (callback != null)
							parser.parse(callback, connection.getDeviceInfo(), connection, request, packets, packet);
					}
				})
				.build();
		request.setMainDelivery(Boolean.FALSE.equals(background));
		connection.postCommand(request);
		return request;
	}
}
