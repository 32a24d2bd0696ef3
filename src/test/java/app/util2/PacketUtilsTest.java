/*
 * Checks the command body and frame that PacketUtils builds, byte for byte. The test works out the
 * expected checksum itself with a bitwise loop, rather than taking it from the code under test. A
 * short body gets a checksum in the header; a long one does not and uses two length bytes.
 */
package app.util2;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class PacketUtilsTest {

    @Test
    public void frameCarriesHeaderLengthCrcSequenceAndBody() {
        byte[] body = PacketUtils.packCommand((byte) 0x02, (byte) 0x51, new byte[]{1, 2});
        // The body is the first argument, then 0, then the second argument, then the payload
        // length 2 as two bytes high first, then the payload.
        assertArrayEquals(new byte[]{2, 0, 0x51, 0, 2, 1, 2}, body);

        byte[] frame = PacketUtils.packFrame(body, 3);
        // Starts from 0xFF and XORs in each byte as unsigned. For each of its 8 bits, it shifts
        // right and XORs 0xB8 whenever the low bit was set.
        int crc = 0xFF;
        for (byte b : body) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xB8 : crc >> 1;
        }
        // The header takes 8 bytes before the body. Byte 3 holds the body length 7, byte 5 the
        // checksum, and the last header byte the sequence 3.
        assertArrayEquals(new byte[]{(byte) 0xBA, 0x20, 0, 7, 0, (byte) crc, 0, 3, 2, 0, 0x51, 0, 2, 1, 2}, frame);
    }

    @Test
    public void longBodiesCarryNoCrcAndTwoLengthBytes() {
        byte[] frame = PacketUtils.packFrame(new byte[300], 0x1234);
        // 300 is 0x012C and sequence 0x1234; both appear low byte first. Bytes 4 and 5, where a
        // short frame keeps its checksum, are zero here.
        assertArrayEquals(new byte[]{(byte) 0xBA, 0x20, 0x2C, 0x01, 0, 0, 0x34, 0x12}, java.util.Arrays.copyOf(frame, 8));
    }
}
