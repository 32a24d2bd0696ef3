/*
 * Builds a byte packet with a 14-byte header followed by the device text. The text is cleaned with
 * removeExtraLong or removeExtra depending on the stored text mode, and cmdIndex goes into byte
 * 10. Text length is written into bytes 3, 12 and 13.
 */
package com.melrenia.zhbraceletsdk.service;

import android.content.Context;

import app.support.StringFormat;

public class PacketBuilder {
    public static byte[] buildPacket(String content, Context context, int cmdIndex) throws java.io.UnsupportedEncodingException {
        SettingsStore settings = new SettingsStore(context);
        String text = settings.getTextMode() == 1 ? BraceletDataUtils.removeExtraLong(content) : BraceletDataUtils.removeExtra(content);
        byte[] textBytes = text.getBytes();
        // Every length field is one byte, so texts over 249 bytes wrap. A 5-byte text gives a
        // 19-byte packet with byte 3 = 11, byte 12 = 6 and byte 13 = 5.
        int length = textBytes.length + 14;
        byte[] packet = new byte[length];

        packet[0] = (byte) 0xAB;
        packet[1] = (byte) 0;
        packet[2] = (byte) 0;
        packet[3] = (byte) (textBytes.length + 5 + 1);
        packet[4] = (byte) 0;
        packet[5] = (byte) 0;
        packet[6] = (byte) 0;
        packet[7] = (byte) 0;
        packet[8] = (byte) 2;
        packet[9] = (byte) 0;
        packet[10] = (byte) cmdIndex;
        packet[11] = (byte) 0;
        packet[12] = (byte) (textBytes.length + 1);
        packet[13] = (byte) textBytes.length;

        for (int i = 0; i < textBytes.length; i++) {
            packet[i + 14] = textBytes[i];
        }

        // 转换为十六进制字符串
        String hexLog = "";
        for (int i = 0; i < packet.length; i++) {
            String hexByte = Integer.toHexString(packet[i]);
            if (hexByte.length() > 2) {
                hexByte = hexByte.substring(hexByte.length() - 2);
            } else if (hexByte.length() < 2) {
                hexByte = StringFormat.concat("0", hexByte);
            }
            hexLog = StringFormat.concat(hexLog, hexByte);
        }
        return packet;
    }
}
