/*
 * MtkPacket subtype whose four constructors forward their arguments unchanged to MtkPacket. Its
 * only behaviour of its own is the timeout override.
 */
package com.valbelia.bluetooth.pkt.mtk;

public class SendPacket101 extends MtkPacket {

    public SendPacket101(String sensorStores) {
        super(sensorStores);
    }

    public SendPacket101(byte[] data) {
        super(data);
    }

    public SendPacket101(byte[] data, String content) {
        super(data, content);
    }

    public SendPacket101(byte[] data, String content, String[] fields) {
        super(data, content, fields);
    }

    /**
     * Replaces the inherited timeout with a fixed 0L, whatever the packet holds.
     */
    @Override
    public Long timeout() {
        return 0L;
    }
}
