/*
 * Turns the first pending reply packet into a DeviceInfoResponse and reports it through the
 * callback. Command 19 carries the info, command 18 marks the request as unsupported, and any
 * other or too-short reply ends with a null result. Callbacks are skipped when requestBuilder is
 * not active, but parsing still stops at the same point.
 */
package ble.response;

import ble.response.model.DeviceInfoResponse;

import com.obvelio.fundo.RequestBuilder;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.conn.LeDeviceConnection;
import com.valbelia.bluetooth.conn.PacketRequest;
import com.valbelia.bluetooth.pkt.FunDo.Command;
import com.valbelia.bluetooth.pkt.FunDo.FunDoMessageBuilder;
import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.utils.bytes.ByteUtils;

import java.util.List;

public class DeviceInfoParser extends ResponseParser<DeviceInfoResponse> {

    /**
     * Only request goes to the parent; builder is not kept.
     */
    public DeviceInfoParser(RequestBuilder builder, RequestBuilder request) {
        super(request);
    }

    @Override
    public void parse(RequestCallback<DeviceInfoResponse> callback, BluetoothLeDevice device, LeDeviceConnection deviceConnection,
                              PacketRequest packetRequest, List<Packet> pendingRequests, Packet eachRequest) {

        // Only the first pending packet is looked at; with none, the request ends with a null
        // result.
        if (!pendingRequests.isEmpty()) {
            Packet packet = pendingRequests.get(0);
            if (packet instanceof FunDoMessageBuilder) {
                Command fmb = (Command) packet;
                if (fmb.getCommandId() == 19) {
                    // 解析设备相关信息
                    byte[] response = fmb.getPayload();
                    if (response.length >= 11) {
                        DeviceInfoResponse info = new DeviceInfoResponse(ByteUtils.readLeadingInt(response),
                                response[3] & 0xff,
                                ByteUtils.readInt24(response, 4),
                                "" + (response[7] & 0xff) + "." + (response[8] & 0xff) + "." + (response[9] & 0xff) + "." + (response[10]& 0xff)); // 固件版本号
                        if (requestBuilder.isActive())
                            callback.onDone(device, deviceConnection, packetRequest, pendingRequests, info);

                        return;
                    }else if(response.length >= 7){
                        // 较短的响应不含固件版本号
                        DeviceInfoResponse info = new DeviceInfoResponse(ByteUtils.readLeadingInt(response),
                                response[3] & 0xff,
                                ByteUtils.readInt24(response, 4),
                                null);
                        if (requestBuilder.isActive())
                            callback.onDone(device, deviceConnection, packetRequest, pendingRequests, info);
                        return ;
                    }

                } else if(fmb.getCommandId() == 18){
                    // Command 18 is reported through onUnsupported instead of onDone.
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
