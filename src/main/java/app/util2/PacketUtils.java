/*
 * Builds the two protocol layers: packCommand puts a 5-byte command header before a payload, and
 * packFrame puts an 8-byte frame header before a body. The frame header holds the marker bytes
 * 0xBA 0x20, the body length, a CRC-8 over the body and a sequence number. CommandSender produces
 * the command layer, either itself or through packCommand, then passes it to packFrame. The
 * methods are static and share no state.
 */
package app.util2;

import org.jetbrains.annotations.NotNull;

/**
 * 协议构造工具类：协议帧 / 外层协议封装
 *
 * 帧格式: 帧头(2字节) + 数据长度(2字节) + CRC8(2字节) + 序号(2字节) + 数据
 */
public final class PacketUtils {

    /**
     * 给指令字节数组添加信息，得到完整的协议帧
     *
     * @param bytes 原始指令字节数组信息
     * @return 完整的协议帧
     */
    @NotNull
    public static final byte[] packFrame(@NotNull byte[] bytes, int length) {

        // The header is two 4-byte halves, 8 bytes in all; the body is copied after it unchanged.
        int contentLength = 4;

        //头长度+数据长度

        int headLength = contentLength * 2;
        int totalLength = bytes.length + headLength;

        byte[] totalPayload = new byte[totalLength];

        //数据长度转byte

        byte[] deviceMac;
        // The body length becomes minimal hex bytes: 5 gives one byte 0x05, and 300 gives 0x01,
        // 0x2C.
        deviceMac = ByteUtils.hexToBytes(Integer.toHexString(bytes.length));

        // The sequence number is converted the same way, so 0 gives one byte 0x00.
        byte[] hex_template = ByteUtils.hexToBytes(Integer.toString(length, 16));


        // Bodies longer than 200 bytes carry a zero CRC in bytes 4 and 5.
        if (bytes.length > 200) {
            totalPayload[4] = (byte) 0;
            totalPayload[5] = (byte) 0;
        } else {
            // CRC8校验计算
            byte[] mac;

            // CRC-8 processed low bit first. It starts at 0xFF and XORs in each byte. For each of
            // 8 bits it shifts right and XORs 0xB8 when the dropped bit was 1. There is no final
            // XOR, so the result is 0 to 255.
            int crc = 0xFF;
            for (byte b : bytes) {
                crc ^= (((int) b) & 0xff);
                for (int i = 0; i < 8; ++i) {
                    int bTmp = crc & 0x01;
                    crc >>= 1;
                    if (bTmp != 0) {
                        crc ^= 0xB8;
                    }
                }
            }

            String string_crc8 = Integer.toString(crc, 16);


            // A value from 0 to 255 yields one hex byte, so byte 4 becomes 0 and byte 5 the CRC.
            mac = ByteUtils.hexToBytes(string_crc8);
            if (mac.length == 0) {
                totalPayload[4] = (byte) 0;
                totalPayload[5] = Byte.parseByte(string_crc8);
            } else if (mac.length == 1) {
                totalPayload[4] = (byte) 0;
                totalPayload[5] = mac[0];
            } else if (mac.length == 2) {
                totalPayload[4] = mac[1];
                totalPayload[5] = mac[0];
            }
        }


        // bitsToByte("00100000") below yields 0x20 for byte 1.
        totalPayload[0] = -70;   // 10111010 转 byte -70
        // bit 7  6  5  4  3  2  1  0
        // 位  1  0  1  1  1  0  1  0

        // 固定为：   00100000
        String str = "00100000";
        byte tempFloatBoolByte = ByteUtils.bitsToByte(str);

        totalPayload[1] = tempFloatBoolByte;

        int hex_length = deviceMac.length;
        // A one-byte length goes to byte 3 with byte 2 zero. A two-byte length puts its low byte
        // in byte 2 and its high byte in byte 3, so 300 gives 2C 01.
        switch (hex_length) {
            case 0:
                totalPayload[2] = 0;
                totalPayload[3] = (byte) bytes.length;
                break;
            case 1:
                totalPayload[2] = 0;
                totalPayload[3] = deviceMac[0];
                break;
            case 2:
                totalPayload[2] = deviceMac[1];
                totalPayload[3] = deviceMac[0];
                break;
        }

        int header_length = hex_template.length;
        // Bytes 6 and 7 follow the same rule, so sequence 3 gives 00 03.
        switch (header_length) {
            case 0:

                totalPayload[6] = 0;
                totalPayload[7] = (byte) length;
                break;
            case 1:

                totalPayload[6] = 0;
                totalPayload[7] = hex_template[0];
                break;
            case 2:

                totalPayload[6] = hex_template[1];
                totalPayload[7] = hex_template[0];
                break;
        }

        int index = 0;
        // The body starts at offset 8, so a 5-byte body makes a 13-byte frame: BA 20 00 05 00 crc
        // 00 seq.
        for (int i = headLength; i < totalLength; i++) {
            totalPayload[i] = bytes[index++];
        }

        return totalPayload;
    }


    /**
     * 给命令字节数组添加消息头（命令字、数据长度）
     *
     * @param bytes 指令数据
     * @return 带消息头的指令
     */
    @NotNull
    public static final byte[] packCommand(byte cmdA, byte cmdB, @NotNull byte[] bytes) {

        // The header is cmdA, 0, cmdB, 0, then the payload length.
        int frontBodyLength = 5;
        int allLength = bytes.length + frontBodyLength;

        byte[] totalPayload = new byte[allLength];

        totalPayload[0] = cmdA;

        totalPayload[1] = 0;

        totalPayload[2] = cmdB;

        totalPayload[3] = 0;

        // The length is cast to one byte, so payloads over 255 bytes wrap; alarms give 25 and
        // dates give 7.
        totalPayload[4] = (byte) bytes.length;

        int index = 0;
        for (int i = frontBodyLength; i < allLength; i++) {
            totalPayload[i] = bytes[index++];
        }

        return totalPayload;
    }


    /**
     * Short兑换成byte[]
     */
    public final static byte[] shortToBytes(int value) {
        // The low 16 bits of value, high byte first; higher bits are dropped.
        byte[] src = new byte[2];
        src[0] = (byte) ((value >> 8) & 0xFF);
        src[1] = (byte) (value & 0xFF);
        return src;
    }

    /**
     * 转换为由高到低的字节数组
     */
    public final static byte[] intToBytes(int value) {
        // Big-endian four bytes, the same order as ByteUtils.toFourBytes.
        byte[] src = new byte[4];
        src[0] = (byte) ((value >> 24) & 0xFF);
        src[1] = (byte) ((value >> 16) & 0xFF);
        src[2] = (byte) ((value >> 8) & 0xFF);
        src[3] = (byte) (value & 0xFF);
        return src;
    }


}
