/*
 * Turns a flash write reply for one channel into a FlashWriteResponse. The first pending packet
 * must be a WriteFlashPacketBuilder; command 2 with at least 6 bytes for this channel is parsed,
 * command 1 reports unsupported, and everything else ends with a null result. Callbacks fire only
 * while requestBuilder is active.
 */
package ble.response;

import ble.response.model.FlashWriteResponse;

import com.obvelio.fundo.RequestBuilder;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.conn.LeDeviceConnection;
import com.valbelia.bluetooth.conn.PacketRequest;
import com.valbelia.bluetooth.pkt.FunDo.Command;
import com.valbelia.bluetooth.pkt.FunDo.WriteFlashPacketBuilder;
import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.utils.bytes.ByteUtils;

import java.util.List;

public class SettingsParser extends ResponseParser<FlashWriteResponse> {

    /**
     * Replies whose first payload byte differs from this are not accepted.
     */
    public final int channel;

    public SettingsParser(RequestBuilder builder, RequestBuilder request, int channel) {
        // Only request goes to the parent; builder is not kept.
        super(request);
        this.channel = channel;
    }

    @Override
    public void parse(RequestCallback<FlashWriteResponse> callback, BluetoothLeDevice device, LeDeviceConnection deviceConnection,
                              PacketRequest packetRequest, List<Packet> pendingRequests, Packet eachRequest) {


        if (!pendingRequests.isEmpty()) {
            Packet packet = pendingRequests.get(0);
            if (packet instanceof WriteFlashPacketBuilder) {
                Command fmb = (Command) packet;
                if (fmb.getCommandId() == 2) {
                    byte[] response = fmb.getPayload();
                    // Fixed part: byte 0 channel, bytes 1 to 4 offset, byte 5 success flag, where
                    // only the value 1 counts as success.
                    if (response.length >= 6) {
                        // A reply for another channel falls through to the null result below.
                        int responseChannel = response[0] & 0xff;
                        // 需要检查是不是本频道的数据
                        if (responseChannel == this.channel) {
                            int offset = ByteUtils.readInt32(response, 1);
                            boolean success = response[1 + 4] == 1;
                            Long condition = null;
                            Integer maxSize = null;
                            Integer restSize = null;
                            Integer phase = null;
                            // Later fields are optional and stay null when the payload is short;
                            // e.g. an 11-byte payload sets condition from bytes 6 to 9 and phase
                            // from byte 10, while maxSize (bytes 11 to 13) and restSize (byte 14)
                            // stay null.
                            if (response.length >= 10)
                                condition = ByteUtils.readUInt32(response, 6);
                            if (response.length >= 11)
                                phase = response[10] & 0xff;
                            if (response.length >= 14)
                                maxSize = ByteUtils.readUInt24(response, 11);
                            if (response.length >= 15)
                                restSize = response[14] & 0xff;
                            FlashWriteResponse responseObj = new FlashWriteResponse(responseChannel, offset, success, condition, phase, maxSize, restSize);

                            if (requestBuilder.isActive())
                                callback.onDone(device, deviceConnection, packetRequest, pendingRequests, responseObj);

                            return;
                        }
                    }
                } else if(fmb.getCommandId() == 1){
                    // Command 1 goes to onUnsupported rather than onDone.
                    if (requestBuilder.isActive())
                        callback.onUnsupported(device, deviceConnection, packetRequest, pendingRequests);

                    return;
                }

            }
        }

        // 正常响应错误
        if(requestBuilder.isActive())
            callback.onDone(device, deviceConnection, packetRequest, pendingRequests, null);
    }

}
