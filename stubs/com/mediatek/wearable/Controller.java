/*
 * Stand-in for the MediaTek wearable SDK (2502/2503 watches), which is not served: one user of the
 * link. What it sends is recorded ("mtk <tag> <protocol> <data>", data as text when it is printable
 * ASCII, else as hex) and needs the link; the watch (watch.MtkWatchPeer) answers through onReceive.
 */
package com.mediatek.wearable;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;

import stub.watch.Watch;

public class Controller {
    private final String tag;
    private final int cmdType;
    private final HashSet<String> receiverTags = new HashSet<>();

    public Controller(String tag, int cmdType) {
        this.tag = tag;
        this.cmdType = cmdType;
    }

    public int getCmdType() {
        return cmdType;
    }

    /** The frame tags meant for this controller alone. */
    public HashSet<String> getReceiverTags() {
        return receiverTags;
    }

    public void init() {
    }

    public void tearDown() {
    }

    public void onConnectionStateChange(int newState) {
    }

    public void onReceive(byte[] data) {
    }

    public void send(String protocol, byte[] data, boolean isFile, boolean isCode, int timeLimit) {
        if (WearableManager.getInstance().getConnectState() != WearableManager.STATE_CONNECTED) {
            throw new IllegalStateException("the watch is not connected");
        }
        boolean printable = true;
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            printable &= b >= 0x20 && b < 0x7f;
            hex.append(String.format("%02x", b));
        }
        Watch.sent("mtk", tag, protocol, printable ? new String(data, StandardCharsets.US_ASCII) : hex);
        watch.MtkWatchPeer.answer(this, protocol, data);
    }
}
