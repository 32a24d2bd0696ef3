/*
 * Checks the dial status request from RequestBuilderFactory: the command it sends, and how its
 * parser turns replies into callback outcomes. The callback puts its outcome in outcome[0]: the
 * parsed DialStatusResponse, the string "unsupported", or the failure's Throwable. reply parses a
 * raw frame into a Packet and gives it to the request's parser as the only response, together with
 * the request's own packet. It passes null for device, connection and request.
 */
package com.obvelio.fundo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ble.response.DeviceRequest;
import ble.response.RequestBuilderFactory;
import ble.response.RequestCallback;
import ble.response.model.DialStatusResponse;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.conn.LeDeviceConnection;
import com.valbelia.bluetooth.conn.PacketRequest;
import com.valbelia.bluetooth.pkt.FunDo;
import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.utils.bytes.ByteWriter;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

public class RequestBuilderTest {

    /**
     * One slot that each callback overwrites, so every assertion sees only the outcome of the
     * latest reply.
     */
    private final Object[] outcome = new Object[1];

    private final RequestCallback<DialStatusResponse> callback = new RequestCallback<DialStatusResponse>() {
        @Override
        public void onDone(BluetoothLeDevice device, LeDeviceConnection connection, PacketRequest request, List<Packet> responses, DialStatusResponse result) {
            outcome[0] = result;
        }

        @Override
        public void onUnsupported(BluetoothLeDevice device, LeDeviceConnection connection, PacketRequest request, List<Packet> responses) {
            outcome[0] = "unsupported";
        }

        @Override
        public void onFailure(BluetoothLeDevice device, LeDeviceConnection connection, PacketRequest request, Throwable error) {
            outcome[0] = error;
        }
    };

    private void reply(DeviceRequest<DialStatusResponse> request, byte[] frame) {
        Packet packet = FunDo.Command.FunDoPacketBuilder.parse(frame, true);
        request.parser.parse(callback, null, null, null, Collections.singletonList(packet), request.packet);
    }

    @Test
    public void dialStatusQueryGoesOutAsCommandOneAndItsReplyIsRead() {
        DeviceRequest<DialStatusResponse> request = RequestBuilderFactory.create(this).queryStatus();
        FunDo.Command sent = FunDo.Command.FunDoPacketBuilder.parse(request.packet.getData(), true);
        assertEquals(1, sent.getCommand());

        // Bytes 3 and 4 hold 1, and the assertion below expects both support flags set. Bytes 5 to
        // 8 are left for the id.
        byte[] payload = {0, 0, 0, 1, 1, 0, 0, 0, 0};
        // Fills bytes 5 to 8 with an unsigned 32-bit value whose top bit is set.
        ByteWriter.writeUInt32(payload, 5, 0x80012345L);
        // A reply with command 2 carries the status payload.
        reply(request, FunDo.CommandBuilder.create().setCommand(2).setPayload(payload).getData());
        DialStatusResponse status = (DialStatusResponse) outcome[0];
        assertTrue(status.supportsBackground && status.supportsFace);
        assertEquals(0x80012345, status.currentId);

        // A reply with command 1 and two zero bytes must reach onUnsupported.
        reply(request, FunDo.CommandBuilder.create().setCommand(1).setPayload(new byte[]{0, 0}).getData());
        assertEquals("unsupported", outcome[0]);
        // A command-2 reply with only three bytes must leave outcome[0] null; no status is read
        // from a payload this short.
        reply(request, FunDo.CommandBuilder.create().setCommand(2).setPayload(new byte[]{0, 0, 1}).getData());
        assertEquals(null, outcome[0]);
    }
}
