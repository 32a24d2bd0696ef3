/*
 * Declares an MtkPacket subtype that, unlike the GET,10 and GET,11 classes, carries no command
 * annotation. Its four constructors forward their arguments unchanged to MtkPacket.
 */
package com.valbelia.bluetooth.pkt.mtk;

public class GetPacket100 extends MtkPacket {

    public GetPacket100(String sensorStores) {
        super(sensorStores);
    }

    public GetPacket100(byte[] data) {
        super(data);
    }

    public GetPacket100(byte[] data, String content) {
        super(data, content);
    }

    public GetPacket100(byte[] data, String content, String[] fields) {
        super(data, content, fields);
    }

    /**
     * Lists only this class, passed through the inherited classesOf helper.
     */
    @Override
    public Class<? extends MtkPacket>[] declaredClasses() {
        return this.classesOf(new Class[]{GetPacket100.class});
    }
}
