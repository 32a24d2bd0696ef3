/*
 * Feeds MTK text replies straight into KCTBluetoothCommand.d2a_MTK_command and checks the type and
 * objects its callback reports. receive frames each text as HEADER, then its length and a space.
 * It records each callback's type and objects in two parallel lists, so index n belongs to the nth
 * callback. The command object is the shared singleton, so the protocol version set by the
 * device-info reply is read from it afterwards.
 */
package com.valbelia.command;

import static org.junit.Assert.assertEquals;

import com.valbelia.bluetooth.pkt.mtk.MtkPacket;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KCTBluetoothCommandTest {

    private final List<Object[]> received = new ArrayList<>();
    private final List<Integer> types = new ArrayList<>();

    private void receive(String text) {
        // text.length() counts characters, which matches the UTF-8 byte count only for ASCII text
        // such as these replies.
        KCTBluetoothCommand.getInstance().d2a_MTK_command((MtkPacket.HEADER + text.length() + " " + text).getBytes(StandardCharsets.UTF_8),
                (type, success, objects) -> { types.add(type); received.add(objects); });
    }

    @Test
    public void deviceInfoSetsTheProtocolVersionAndSleepRecordsCarryTheirPacket() {
        // Device info: the field 2.03 sets the protocol version, and the last field, 80, is the
        // battery.
        receive("GET,0,W1,2.03,240,0,0,0,0,7000,1,170,60,1990-1-1,2,1,80");
        Map<?, ?> info = (Map<?, ?>) received.get(0)[0];
        assertEquals(0, (int) types.get(0));
        assertEquals("80", info.get("battery"));
        assertEquals(2.03, KCTBluetoothCommand.getInstance().getProtocolVersion(), 1e-9);

        // After type 13 come pack_sum 3 and pack_index 1, then records of date|time|mode. Each
        // record map also carries the pack fields.
        receive("GET,13,3,1,2024-01-02|23:10|1,2024-01-03|01:00|2");
        List<?> sleep = (List<?>) received.get(1)[0];
        assertEquals(13, (int) types.get(1));
        assertEquals(2, sleep.size());
        Map<?, ?> second = (Map<?, ?>) sleep.get(1);
        assertEquals("01:00", second.get("time"));
        assertEquals("2", second.get("mode"));
        assertEquals("3", second.get("pack_sum"));
        assertEquals("1", second.get("pack_index"));

        receive("GET,10");
        // A GET,10 with no further fields reports an empty string as its object.
        assertEquals("", received.get(2)[0]);
    }
}
