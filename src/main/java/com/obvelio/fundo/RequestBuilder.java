/*
 * Builds request objects for a Bluetooth LE device and decodes its replies, holding back callbacks
 * once the owner that asked for them is gone. Most methods pack a small payload whose byte 0 is 0
 * and byte 1 a sub-code, wrap it in a CommandBuilder packet with command 1 or 3, and return a
 * DeviceRequest paired with a parser. Except for queryFlag, the inline parsers look only at the
 * first reply packet. The request's own command number means unsupported; the next number with the
 * same sub-code and enough bytes gives a decoded value; anything else ends with null. Each inline
 * parser asks isActive before calling back.
 */
package com.obvelio.fundo;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.OnLifecycleEvent;

import ble.response.DeviceRequest;
import ble.response.RequestBuilderFactory;
import ble.response.RequestCallback;
import ble.response.ResponseParser;
import ble.response.StatusParser;
import ble.response.model.DialConfigResponse;
import ble.response.model.DialListResponse;
import ble.response.model.DialStatusResponse;
import ble.response.model.DialTimeResponse;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.conn.LeDeviceConnection;
import com.valbelia.bluetooth.conn.PacketRequest;
import com.valbelia.bluetooth.pkt.FunDo.CommandBuilder;
import com.valbelia.bluetooth.pkt.FunDo.Command;
import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.utils.bytes.ByteWriter;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 由于ble过程中，异步回调时会出现activity 被回收的情况
 */
public class RequestBuilder implements LifecycleObserver {

    /**
     * Weak reference to an owner that is not a LifecycleOwner, so a pending request does not keep
     * that owner from being collected; null for lifecycle owners and for a null owner.
     */
    public final WeakReference<Object> ownerRef;
    /**
     * Starts true. The constructor clears it for an owner that is already destroyed, and onDestroy
     * clears it later; nothing shown sets it back to true.
     */
    public boolean active = true;

    /**
     * The owner decides how liveness is tracked: a LifecycleOwner is observed, anything else is
     * held weakly, and a null owner leaves the builder active for good.
     */
    public RequestBuilder(RequestBuilderFactory factory, Object owner) {
        if(owner instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) owner).getLifecycle();
            // The cast needs the owner's lifecycle to be a LifecycleRegistry, otherwise a
            // ClassCastException is thrown. In the Lifecycle.State order only DESTROYED comes
            // before INITIALIZED, so active starts false only for an owner that is already
            // destroyed.
            active = ((LifecycleRegistry) lifecycle).getCurrentState().compareTo(Lifecycle.State.INITIALIZED) >= 0;
            // Registering makes the lifecycle call onDestroy when the owner is destroyed, which is
            // what later turns the callbacks off.
            lifecycle.addObserver(this);
            ownerRef = null;
        } else {
            ownerRef = owner == null ? null : new WeakReference<>(owner);
        }
    }

    /**
     * Invoked by the owner's lifecycle on ON_DESTROY rather than by this class; after it runs,
     * every inline parser drops its callback.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        active = false;
    }

    // Lifecycle owners are tracked through onDestroy, other owners through the weak reference
    public boolean isActive() {
        // For a non-lifecycle owner active is never cleared, so the answer turns false only once
        // the collector has cleared the weak reference; a null owner always reads as active.
        return ownerRef == null ? active : (ownerRef.get() != null && active);
    }

    public DeviceRequest<Integer> sendTimeWindow(long timestamp, int windowStart, int windowEnd) {
        // Fourteen bytes: 0, sub-code 2, the timestamp as a 32-bit value at bytes 2 to 5, window
        // start at 6 to 7, window end at 8 to 9, then two 16-bit fields written as zero at 10 to
        // 13.
        byte[] data = new byte[14];
        data[0] = 0;
        data[1] = 0x02;
        ByteWriter.writeUInt32(data, 2, timestamp);
        ByteWriter.writeUInt16(data, 6, windowStart);
        ByteWriter.writeUInt16(data, 8, windowEnd);
        ByteWriter.writeUInt16(data, 10, 0);
        ByteWriter.writeUInt16(data, 12, 0);

        // Command 3 is also used by sendPayload, queryMode0, queryMode1 and queryLevel; byte 1 of
        // the payload tells them apart, and here reply handling is left to StatusParser.
        Packet request = CommandBuilder.create()
                .setCommand(3)
                .setPayload(data);

        return new DeviceRequest<>(this, request, null, new StatusParser(this, this));
    }

    public DeviceRequest<Integer> sendPayload(int currency, long sequence, byte[] payload) {
        // Seven header bytes plus the payload, so a 5-byte payload gives 12 bytes with the payload
        // copied to offsets 7 to 11; a null or empty payload sends just the 7 header bytes.
        byte[] data = new byte[payload == null || payload.length == 0 ? 7 : (7 + payload.length)];
        data[0] = 0;
        data[1] = 0x03;
        // Byte 2 holds currency as one unsigned byte, and bytes 3 to 6 hold the sequence as a
        // 32-bit value.
        ByteWriter.writeUInt8(data,2, currency);
        ByteWriter.writeUInt32(data,3,sequence);
        if(payload != null && payload.length != 0) {
            System.arraycopy(payload, 0, data, 7, payload.length);
        }

        Packet request = CommandBuilder.create()
                .setCommand(3)
                .setPayload(data);

        return new DeviceRequest<>(this, request, null, new ResponseParser<Integer>(this) {
            @Override
            public void parse(RequestCallback<Integer> callback, BluetoothLeDevice device, LeDeviceConnection connection, PacketRequest request, List<Packet> response, Packet data) {
                // Only the first reply packet is examined; an empty list, or a first packet that
                // is not a CommandBuilder, falls through to the null result at the end.
                if(!response.isEmpty()) {
                    Packet packet = response.get(0);
                    if(packet instanceof CommandBuilder) {
                        Command command = (CommandBuilder)packet;
                        // A reply carrying command 3, the request's own number, is reported as
                        // unsupported and ends parsing, whether or not the callback is delivered.
                        if(command.getCommand() == 3) {
                            if(requestBuilder.isActive()) callback.onUnsupported(device, connection, request, response);
                            return;
                        } else if(command.getCommand() == 4) {
                            byte[] flags = command.getPayload();
                            if(flags.length >= 2) {
                                int f1 = 0xFF & flags[0];
                                int f2 = 0xFF & flags[1];
                                if(f2 == 0x03 && flags.length >= 3) {
                                    // Masking gives the status as 0 to 255, so a raw byte 0xFF is
                                    // reported as 255 rather than -1.
                                    int status = 0xFF & flags[2];
                                    if(requestBuilder.isActive()) callback.onDone(device, connection, request, response, status);
                                    return;
                                }
                            }
                        }
                    }
                }
                // A reply that matched none of the cases above still completes the request, with a
                // null value instead of an error.
                if(requestBuilder.isActive()) callback.onDone(device, connection, request, response, null);
            }
        });
    }



    /**
     * Six bytes: 0, sub-code 0, then the index as a 32-bit value from byte 2. The reply is read
     * like sendPayload's, but the sub-code to match is 0.
     */
    public DeviceRequest<Integer> queryMode0(int index) {
        byte[] data = new byte[6];
        data[0] = 0;
        data[1] = 0x00;
        ByteWriter.writeUInt32(data,2, index);

        Packet request = CommandBuilder.create()
                .setCommand(3)
                .setPayload(data);

        return new DeviceRequest<>(this, request, null, new ResponseParser<Integer>(this) {
            @Override
            public void parse(RequestCallback<Integer> callback, BluetoothLeDevice device, LeDeviceConnection connection, PacketRequest request, List<Packet> response, Packet data) {
                if(!response.isEmpty()) {
                    Packet packet = response.get(0);
                    if(packet instanceof CommandBuilder) {
                        Command command = (CommandBuilder)packet;
                        if(command.getCommand() == 3) {
                            if(requestBuilder.isActive()) callback.onUnsupported(device, connection, request, response);
                            return;
                        } else if(command.getCommand() == 4) {
                            byte[] flags = command.getPayload();
                            if(flags.length >= 2) {
                                int f1 = 0xFF & flags[0];
                                int f2 = 0xFF & flags[1];
                                // Byte 1 must come back as 0; a command-4 reply for any other
                                // sub-code yields null.
                                if(f2 == 0x00 && flags.length >= 3) {
                                    int status = 0xFF & flags[2];
                                    if(requestBuilder.isActive()) callback.onDone(device, connection, request, response, status);
                                    return;
                                }
                            }
                        }
                    }
                }
                if(requestBuilder.isActive()) callback.onDone(device, connection, request, response, null);
            }
        });
    }

    /**
     * Sub-code 1 variant of queryMode0; a reply counts only when its byte 1 is 1.
     */
    public DeviceRequest<Integer> queryMode1(int index) {
        byte[] data = new byte[6];
        data[0] = 0;
        data[1] = 0x01;
        ByteWriter.writeUInt32(data, 2, index);

        Packet request = CommandBuilder.create()
                .setCommand(3)
                .setPayload(data);

        return new DeviceRequest<>(this, request, null, new ResponseParser<Integer>(this) {
            @Override
            public void parse(RequestCallback<Integer> callback, BluetoothLeDevice device, LeDeviceConnection connection, PacketRequest request, List<Packet> response, Packet data) {
                if(!response.isEmpty()) {
                    Packet packet = response.get(0);
                    if(packet instanceof CommandBuilder) {
                        Command command = (CommandBuilder)packet;
                        if(command.getCommand() == 3) {
                            if(requestBuilder.isActive()) callback.onUnsupported(device, connection, request, response);
                            return;
                        } else if(command.getCommand() == 4) {
                            byte[] flags = command.getPayload();
                            if(flags.length >= 2) {
                                int f1 = 0xFF & flags[0];
                                int f2 = 0xFF & flags[1];
                                if(f2 == 0x01 && flags.length >= 3) {
                                    int status = 0xFF & flags[2];
                                    if(requestBuilder.isActive()) callback.onDone(device, connection, request, response, status);
                                    return;
                                }
                            }
                        }
                    }
                }
                if(requestBuilder.isActive()) callback.onDone(device, connection, request, response, null);
            }
        });
    }

    /**
     * Command 1 queries send a bare 2-byte payload, 0 then the sub-code, here 0; answers come as
     * command 2, and command 1 coming back means unsupported.
     */
    public DeviceRequest<DialStatusResponse> queryStatus() {
        byte[] data = new byte[2];
        data[0] = 0;
        data[1] = 0x00;

        Packet request = CommandBuilder.create()
                .setCommand(1)
                .setPayload(data);

        return new DeviceRequest<>(this, request, null, new ResponseParser<DialStatusResponse>(this) {
            @Override
            public void parse(RequestCallback<DialStatusResponse> callback, BluetoothLeDevice device, LeDeviceConnection connection, PacketRequest request, List<Packet> response, Packet data) {
                if(!response.isEmpty()) {
                    Packet packet = response.get(0);
                    if(packet instanceof CommandBuilder) {
                        Command command = (CommandBuilder)packet;
                        if(command.getCommand() == 1) {
                            if(requestBuilder.isActive()) callback.onUnsupported(device, connection, request, response);
                            return;
                        } else if(command.getCommand() == 2) {
                            byte[] flags = command.getPayload();
                            if(flags.length >= 2) {
                                int f1 = 0xFF & flags[0];
                                int f2 = 0xFF & flags[1];
                                // Nine bytes are needed: two header bytes, three flag bytes and a
                                // 32-bit file count at offsets 5 to 8; a shorter reply yields
                                // null.
                                if(f2 == 0x00 && flags.length >= 9) {
                                    // Any non-zero byte counts as true, so 0x01 and 0xFF both set
                                    // the flag.
                                    boolean syncDiscovery= flags[2] != 0;
                                    boolean builtinSupport = flags[3] != 0;
                                    boolean customizableSupport = flags[4] != 0;
                                    int maxFiles = ByteWriter.readInt32(flags, 5);
                                    DialStatusResponse dialData = new DialStatusResponse(syncDiscovery, builtinSupport, customizableSupport, maxFiles);
                                    if(requestBuilder.isActive())  callback.onDone(device, connection, request, response, dialData);
                                    return;
                                }
                            }
                        }
                    }
                }
                if(requestBuilder.isActive()) callback.onDone(device, connection, request, response, null);
            }
        });
    }

    /**
     * Sub-code 1 asks for the two id lists; the reply has a variable length and is checked against
     * its own counts.
     */
    public DeviceRequest<DialListResponse> queryDataTables() {
        byte[] data = new byte[2];
        data[0] = 0;
        data[1] = 0x01;

        Packet request = CommandBuilder.create()
                .setCommand(1)
                .setPayload(data);

        return new DeviceRequest<>(this, request, null, new ResponseParser<DialListResponse>(this) {
            @Override
            public void parse(RequestCallback<DialListResponse> callback, BluetoothLeDevice device, LeDeviceConnection connection, PacketRequest request, List<Packet> response, Packet data) {
                if(!response.isEmpty()) {
                    Packet packet = response.get(0);
                    if(packet instanceof CommandBuilder) {
                        Command command = (CommandBuilder)packet;
                        if(command.getCommand() == 1) {
                            if(requestBuilder.isActive()) callback.onUnsupported(device, connection, request, response);
                            return;
                        } else if(command.getCommand() == 2) {
                            byte[] flags = command.getPayload();
                            if(flags.length >= 2) {
                                int f1 = 0xFF & flags[0];
                                int f2 = 0xFF & flags[1];
                                if(f2 == 0x01 && flags.length >= 5) {
                                    // The custom count comes first, at byte 2, but the custom ids
                                    // come last, after the built-in ids.
                                    int customCount = 0xFF & flags[2];
                                    int builtinCount = 0xFF & flags[3];
                                    int remain = 0xFF & flags[4];
                                    // builtin ids start at offset 5, custom ids follow them
                                    int builtinOffset = 5 + builtinCount * 4;
                                    // Both lists must fit before anything is read. With
                                    // builtinCount 2 and customCount 1, builtinOffset is 13,
                                    // built-in ids are read at 5 and 9 and the custom id at 13, so
                                    // at least 17 bytes are required and fewer gives null. Each
                                    // count is one byte, so there are at most 255 ids of each
                                    // kind.
                                    if(flags.length >= builtinOffset + customCount * 4) {
                                        int[] builtin = new int[builtinCount];
                                        for(int i=0; i<builtin.length; i++) {
                                            builtin[i] = ByteWriter.readInt32(flags, 5 + i*4);
                                        }
                                        int[] custom = new int[customCount];
                                        for(int i=0; i<custom.length; i++) {
                                            custom[i] = ByteWriter.readInt32(flags, builtinOffset + i*4);
                                        }
                                        DialListResponse list = new DialListResponse(builtin, custom);
                                        if(requestBuilder.isActive()) callback.onDone(device, connection, request, response, list);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                if(requestBuilder.isActive()) callback.onDone(device, connection, request, response, null);
            }
        });
    }

    /**
     * Sub-code 2; the packet is built inline but is the same command-1 request the other command-1
     * query methods send.
     */
    public DeviceRequest<DialConfigResponse> queryInfo() {
        byte[] data = new byte[2];
        data[0] = 0;
        data[1] = 0x02;

        return new DeviceRequest<>(this, CommandBuilder.create().setCommand(1).setPayload(data), null, new ResponseParser<DialConfigResponse>(this) {
            @Override
            public void parse(RequestCallback<DialConfigResponse> callback, BluetoothLeDevice device, LeDeviceConnection connection, PacketRequest request, List<Packet> response, Packet data) {
                if(!response.isEmpty()) {
                    Packet packet = response.get(0);
                    if(packet instanceof CommandBuilder) {
                        Command command = (CommandBuilder)packet;
                        if(command.getCommand() == 1) {
                            if(requestBuilder.isActive()) callback.onUnsupported(device, connection, request, response);
                            return;
                        } else if(command.getCommand() == 2) {
                            byte[] flags = command.getPayload();
                            if(flags.length >= 2) {
                                int f1 = 0xFF & flags[0];
                                int f2 = 0xFF & flags[1];
                                // Seventeen bytes cover the fixed fields: width as 32-bit at 2 to
                                // 5; height, maxTables and maxTableSize as 16-bit at 6, 8 and 10;
                                // capabilities at 12; and deviceTime as 32-bit at 13 to 16.
                                if(f2 == 0x02 && flags.length >= 2 + 15) {
                                    int width = ByteWriter.readInt32(flags, 2);
                                    int height = ByteWriter.readUInt16(flags, 6);
                                    int maxTables = ByteWriter.readUInt16(flags, 8);
                                    int maxTableSize = ByteWriter.readUInt16(flags, 10);
                                    short capabilities = ByteWriter.readUInt8(flags, 12);
                                    long deviceTime = ByteWriter.readUInt32(flags, 13);
                                    // The tail copies everything from byte 2 to the end, including
                                    // the fields just decoded, so a 20-byte reply gives an 18-byte
                                    // tail.
                                    byte[] resTail = new byte[flags.length - 2];
                                    System.arraycopy(flags,2,resTail,0, resTail.length);
                                    DialConfigResponse info = new DialConfigResponse(width, height, maxTables, maxTableSize, capabilities, deviceTime, resTail);
                                    if(requestBuilder.isActive()) callback.onDone(device, connection, request, response, info);
                                    return;
                                }
                            }
                        }
                    }
                }
                if(requestBuilder.isActive()) callback.onDone(device, connection, request, response, null);
            }
        });
    }

    /**
     * Same command-1 exchange as queryStatus, with sub-code 3, decoded into a DialTimeResponse.
     */
    public DeviceRequest<DialTimeResponse> queryVersion() {
        byte[] data = new byte[2];
        data[0] = 0;
        data[1] = 0x03;

        Packet request = CommandBuilder.create()
                .setCommand(1)
                .setPayload(data);

        return new DeviceRequest<>(this, request, null, new ResponseParser<DialTimeResponse>(this) {
            @Override
            public void parse(RequestCallback<DialTimeResponse> callback, BluetoothLeDevice device, LeDeviceConnection connection, PacketRequest request, List<Packet> response, Packet data) {
                if(!response.isEmpty()) {
                    Packet packet = response.get(0);
                    if(packet instanceof CommandBuilder) {
                        Command command = (CommandBuilder)packet;
                        if(command.getCommand() == 1) {
                            if(requestBuilder.isActive()) callback.onUnsupported(device, connection, request, response);
                            return;
                        } else if(command.getCommand() == 2) {
                            byte[] flags = command.getPayload();
                            if(flags.length >= 2) {
                                int f1 = 0xFF & flags[0];
                                int f2 = 0xFF & flags[1];
                                // Thirteen bytes are needed: three 16-bit fields at 2, 4 and 6,
                                // one byte at 8 and a 32-bit value at 9 to 12; anything shorter
                                // yields null.
                                if(f2 == 0x03 && flags.length >= 2 + 11) {
                                    int year = ByteWriter.readUInt16(flags,2);
                                    int month = ByteWriter.readUInt16(flags,4);
                                    int day = ByteWriter.readUInt16(flags,6);
                                    short hour = ByteWriter.readUInt8(flags, 8);
                                    long seconds = ByteWriter.readUInt32(flags, 9);
                                    DialTimeResponse res = new DialTimeResponse(year, month, day, hour, seconds);
                                    if(requestBuilder.isActive()) callback.onDone(device, connection, request, response, res);
                                    return;
                                }
                            }
                        }
                    }
                }
                if(requestBuilder.isActive()) callback.onDone(device, connection, request, response, null);
            }
        });
    }

    /**
     * Command-3 request with sub-code 4 and no further bytes; the reply is read like
     * sendPayload's, as a single status byte after sub-code 4.
     */
    public DeviceRequest<Integer> queryLevel() {
        byte[] data = new byte[2];
        data[0] = 0;
        data[1] = 0x04;

        Packet request = CommandBuilder.create()
                .setCommand(3)
                .setPayload(data);

        return new DeviceRequest<>(this, request, null, new ResponseParser<Integer>(this) {
            @Override
            public void parse(RequestCallback<Integer> callback, BluetoothLeDevice device, LeDeviceConnection connection, PacketRequest request, List<Packet> response, Packet data) {
                if(!response.isEmpty()) {
                    Packet packet = response.get(0);
                    if(packet instanceof CommandBuilder) {
                        Command command = (CommandBuilder)packet;
                        if(command.getCommand() == 3) {
                            if(requestBuilder.isActive()) callback.onUnsupported(device, connection, request, response);
                            return;
                        } else if(command.getCommand() == 4) {
                            byte[] flags = command.getPayload();
                            if(flags.length >= 2) {
                                int f1 = 0xFF & flags[0];
                                int f2 = 0xFF & flags[1];
                                if(f2 == 0x04 && flags.length >= 3) {
                                    int status = 0xFF & flags[2];
                                    if(requestBuilder.isActive()) callback.onDone(device, connection, request, response, status);
                                    return;
                                }
                            }
                        }
                    }
                }
                if(requestBuilder.isActive()) callback.onDone(device, connection, request, response, null);
            }
        });
    }

    public DeviceRequest<Boolean> queryFlag() {
        // Command 5 goes out with no payload set, unlike every other request here.
        Packet request = CommandBuilder.create().setCommand(5);

        return new DeviceRequest<>(this, request, null, new ResponseParser<Boolean>(this) {
            @Override
            public void parse(RequestCallback<Boolean> callback, BluetoothLeDevice device, LeDeviceConnection connection, PacketRequest request, List<Packet> response, Packet data) {
                // Any CommandBuilder as the first reply packet gives true, whatever its command
                // number or payload. There is no unsupported case, an empty or other reply gives
                // null, and false is never delivered.
                if(!response.isEmpty() && response.get(0) instanceof CommandBuilder) {
                    final boolean result = true;
                    if(requestBuilder.isActive()) callback.onDone(device, connection, request, response, result);
                    return;
                }
                if(requestBuilder.isActive()) callback.onDone(device, connection, request, response, null);
            }
        });
    }
}
