/*
 * Reads a one-byte status from the first pending CommandBuilder reply and passes it to the
 * callback. Command 3 reports unsupported, command 4 with a matching payload yields the value, and
 * anything else ends with a null result; callbacks run only while requestBuilder is active.
 */
package ble.response;

import com.obvelio.fundo.RequestBuilder;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.conn.LeDeviceConnection;
import com.valbelia.bluetooth.conn.PacketRequest;
import com.valbelia.bluetooth.pkt.FunDo.Command;
import com.valbelia.bluetooth.pkt.FunDo.CommandBuilder;
import com.valbelia.bluetooth.pkt.Packet;

import java.util.List;

public class StatusParser extends ResponseParser<Integer> {

    public StatusParser(RequestBuilder builder, RequestBuilder request) {
        // Only request goes to the parent; builder is not kept.
        super(request);
    }

    @Override
    public void parse(RequestCallback<Integer> callback, BluetoothLeDevice device, LeDeviceConnection deviceConnection,
                              PacketRequest packetRequest, List<Packet> pendingRequests, Packet eachRequest) {

        if (!pendingRequests.isEmpty()) {
            Packet packet = pendingRequests.get(0);
            if (packet instanceof CommandBuilder) {
                Command fmb = (CommandBuilder) packet;
                if (fmb.getCommandId() == 3)
                {
                    if (requestBuilder.isActive())
                        callback.onUnsupported(device, deviceConnection, packetRequest, pendingRequests);

                    return;
                }else if (fmb.getCommandId() == 4) {
                    byte[] response = fmb.getPayload();
                    // The payload needs at least three bytes with byte 1 equal to 2; then byte 2
                    // is the unsigned value, e.g. {0, 2, 200} gives 200. Otherwise the result is
                    // null.
                    if (response.length >= 2) {
                        if (response.length >= 2 + 1) {
                            if ((response[1] & 0xff) == 2) {
                                int v = response[2] & 0xff;

                                if (requestBuilder.isActive())
                                    callback.onDone(device, deviceConnection, packetRequest, pendingRequests, v);

                                return;
                            }
                        }
                    }
                }

            }
        }

        // 正常响应错误
        if(requestBuilder.isActive())
            callback.onDone(device, deviceConnection, packetRequest, pendingRequests, null);
    }

}
