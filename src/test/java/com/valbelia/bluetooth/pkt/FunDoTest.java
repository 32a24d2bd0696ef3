/*
 * Checks FunDo framing in both directions. A message built by FunDoMessageBuilder must equal the
 * app's PacketUtils framing and parse back with the same command, sequence and payload.
 * PacketParser must join a frame split across two notifications. It holds a partial frame between
 * parseFrame calls and returns null until the rest arrives. Bytes that start no frame come back as
 * unparsed.
 */
package com.valbelia.bluetooth.pkt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.util2.PacketUtils;

import org.junit.Test;

import java.util.Arrays;

public class FunDoTest {

    @Test
    public void builtFrameParsesBackAndMatchesTheAppFraming() {
        FunDo.Command sent = FunDo.FunDoMessageBuilder.newBuilder().setCommand(0x51).setSeq(3).setPayload(new byte[]{1, 2}).build();
        byte[] frame = sent.getData();
        // packCommand with a leading byte 1 and command 0x51, framed by packFrame with sequence 3,
        // must give the same bytes.
        assertArrayEquals(PacketUtils.packFrame(PacketUtils.packCommand((byte) 1, (byte) 0x51, new byte[]{1, 2}), 3), frame);

        FunDo.Command back = FunDo.Command.FunDoPacketBuilder.parse(frame, true);
        assertTrue(back instanceof FunDo.FunDoMessageBuilder);
        assertEquals(0x51, back.getCommandId());
        assertEquals(3, back.getSeq());
        assertArrayEquals(new byte[]{1, 2}, back.getPayload());
        // The sent message must accept its own parsed echo as a matching reply.
        assertTrue(sent.matches(back));
    }

    @Test
    public void parserJoinsAFrameSplitOverNotificationsAndPassesStrayBytes() {
        byte[] payload = new byte[40];
        Arrays.fill(payload, (byte) 7);
        // A 40-byte payload makes the frame longer than 20 bytes, so it is fed in two pieces.
        byte[] frame = FunDo.CommandBuilder.create().setCommand(2).setPayload(payload).getData();
        FunDo.Command.PacketParser parser = new FunDo.Command.PacketParser();

        // The first 20 bytes alone yield nothing; the parser keeps them.
        assertNull(parser.parseFrame(Arrays.copyOf(frame, 20)));
        // The partial frame's command can be read before its end arrives.
        assertEquals(2, parser.takePendingCommand().getCommand());
        FunDo.Command.PacketParser.ParsedFrame parsed = parser.parseFrame(Arrays.copyOfRange(frame, 20, frame.length));
        assertTrue(parsed.secondary instanceof FunDo.CommandBuilder);
        assertArrayEquals(payload, parsed.secondary.getPayload());

        // Two bytes that begin no frame come back untouched as unparsed.
        assertArrayEquals(new byte[]{1, 2}, parser.parseFrame(new byte[]{1, 2}).unparsed);
        assertNull(parser.parseFrame(null));
    }
}
