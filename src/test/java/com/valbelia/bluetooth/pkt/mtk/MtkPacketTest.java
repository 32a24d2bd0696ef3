/*
 * Checks how MtkPacket.PacketFactory picks a packet class from text or bytes, and how a request
 * matches its reply. A SET request round-trips through toBytes to the same class and fields,
 * keeping its empty trailing fields. A reply given behind HEADER and a length becomes a
 * RetSetPacket10 that matches the request. A reply for another number does not match.
 */
package com.valbelia.bluetooth.pkt.mtk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MtkPacketTest {

    @Test
    public void setCommandGoesOutAsTextAndItsReplyMatches() {
        MtkPacket request = MtkPacket.PacketFactory.parseText("SET,10,1,,");
        assertEquals(MtkPacket07.class, request.getClass());
        assertTrue(request.expectsResponse());

        MtkPacket back = MtkPacket.PacketFactory.parseBytes(request.toBytes());
        assertEquals(MtkPacket07.class, back.getClass());
        // Both empty trailing fields survive the round trip.
        assertArrayEquals(new String[]{"SET", "10", "1", "", ""}, back.fields);

        // 12 is the length of the text after the space: "RET,SET,10,1" has 12 characters.
        MtkPacket reply = MtkPacket.PacketFactory.parseText(MtkPacket.HEADER + "12 RET,SET,10,1");
        assertEquals(RetSetPacket10.class, reply.getClass());
        assertEquals("RET,SET,10,1", reply.command);
        assertTrue(request.matches(reply));
        // A reply for number 11 must not match a request for 10.
        assertFalse(request.matches(MtkPacket.PacketFactory.parseText("RET,SET,11,1")));
    }

    @Test
    public void sendCommandsWaitForNothingAndUnknownTextStaysPlain() {
        // SEND commands wait for nothing: their default timeout is 0.
        assertEquals(0L, MtkPacket.PacketFactory.parseText("SEND,11,hello").getDefaultTimeout().longValue());
        MtkPacket unknown = MtkPacket.PacketFactory.parseText("FOO,1");
        // Text with no known command stays a plain MtkPacket and expects no reply.
        assertEquals(MtkPacket.class, unknown.getClass());
        assertFalse(unknown.expectsResponse());
        // Semicolon-separated weather text selects WeatherPacket.
        assertEquals(WeatherPacket.class, MtkPacket.PacketFactory.parseText("WEATHER;1;2").getClass());
    }
}
