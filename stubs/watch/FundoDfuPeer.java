package watch;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;
import java.util.zip.CRC32;

import stub.watch.Watch;

/**
 * Stand-in for a FUNDO (KCT LE) watch's firmware-update service (the device is not rebuilt): the
 * legacy DFU service that the app's DFU service (the served Nordic DFU library) finds on the watch's
 * own address, answering its control point (1531) as a watch in DFU mode does. Start (1, type) takes
 * the image sizes (soft device, boot loader, application) from the next write to the packet
 * characteristic (1532), init (2, 0) the init packet up to (2, 1), receive (3) the images up to
 * their size; start, init, receive and validate (4) are answered (0x10, request, 1 success) through
 * notifications of the control point. Activate and reset (5) records "fundo firmware bytes
 * crc32-hex" in stub.watch.Watch and restarts the watch, as does reset (6): every link drops.
 */
public class FundoDfuPeer {
    public static final UUID SERVICE = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    public static final UUID CONTROL_POINT = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
    public static final UUID PACKET = UUID.fromString("00001532-1212-efde-1523-785feabcd123");

    private final FundoWatchPeer.Link link;
    private final Runnable restart;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    /** What the next packet writes are: the sizes (1), the image (3), or the init packet (0, not kept). */
    private int expecting;
    private int imageSize;

    public FundoDfuPeer(FundoWatchPeer.Link link, Runnable restart) {
        this.link = link;
        this.restart = restart;
    }

    public BluetoothGattService service() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic control = new BluetoothGattCharacteristic(CONTROL_POINT,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
        control.addDescriptor(new BluetoothGattDescriptor(FundoWatchPeer.uuid("2902"),
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(control);
        service.addCharacteristic(new BluetoothGattCharacteristic(PACKET,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        return service;
    }

    /** One write to the DFU service; false for a characteristic of another service. */
    public boolean onWrite(UUID characteristic, byte[] value) {
        if (PACKET.equals(characteristic)) {
            packet(value);
        } else if (CONTROL_POINT.equals(characteristic) && value.length > 0) {
            control(value);
        } else {
            return false;
        }
        return true;
    }

    private void control(byte[] value) {
        switch (value[0]) {
            case 1:
                expecting = 1;
                break;
            case 2:
                if (value.length > 1 && value[1] == 1) {
                    answer(2);
                }
                break;
            case 3:
                expecting = 3;
                received.reset();
                break;
            case 4:
                answer(4);
                break;
            case 5:
                CRC32 crc = new CRC32();
                crc.update(received.toByteArray());
                Watch.sent("fundo firmware", received.size(), Long.toHexString(crc.getValue()));
                restart.run();
                break;
            case 6:
                restart.run();
                break;
            default:
                break;
        }
    }

    private void packet(byte[] value) {
        if (expecting == 1) {
            ByteBuffer sizes = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
            imageSize = 0;
            while (sizes.remaining() >= 4) {
                imageSize += sizes.getInt();
            }
            expecting = 0;
            answer(1);
        } else if (expecting == 3) {
            received.write(value, 0, value.length);
            if (received.size() >= imageSize) {
                expecting = 0;
                answer(3);
            }
        }
    }

    private void answer(int request) {
        link.notify(CONTROL_POINT, new byte[]{0x10, (byte) request, 1});
    }
}
