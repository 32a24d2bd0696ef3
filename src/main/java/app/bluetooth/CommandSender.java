/*
 * Builds outgoing command frames for the device. A command byte pair and payload are laid out as a
 * 5-byte command header plus data, then wrapped by PacketUtils.packFrame with a sequence number
 * taken from the manager's queue length. Date, time-sync and alarm commands encode each field as a
 * single byte before wrapping. The arrays are only built here; sending them is left to the caller.
 * The shared instance comes from getInstance and captures the manager singleton when it is
 * created.
 */
package app.bluetooth;

import androidx.annotation.NonNull;

import app.parser.DataParser;
import app.remind.RemindBean2;
import app.util2.ByteUtils;
import app.util2.DateFormatter;
import app.util2.Logger;
import app.util2.PacketUtils;

import java.util.Date;
import java.util.List;

//指令发送器
public class CommandSender {


    public static CommandSender instance;

    public BluetoothManager2 manager;

    public DataParser bluetooth;


    public static CommandSender getInstance() {
        if (instance == null) {
            synchronized (CommandSender.class) {
                if (instance == null) {
                    instance = new CommandSender();
                }
            }
        }
        return instance;
    }

    /**
     * The manager is captured once, but its commandQueue is read again on every build.
     */
    public CommandSender() {
        manager = BluetoothManager2.getInstance();
    }

    // data 到byte
    public final byte[] buildRawCommand(byte a_byte, byte b_byte) {
        // A null manager raises NullPointerException instead of producing a frame.
        if (manager == null) {
            Logger.debug("FundoBluetoothManager is null ");
            throw new NullPointerException("FundoBluetoothManager is null ");
        }
        // Same layout packCommand produces, with the length byte 0 and no payload.
        byte[] data = new byte[]{a_byte, 0x00, b_byte, 0x00, 0x00};

        int length;

        // The sequence number is 0 when no queue exists, otherwise the queued count plus one. For
        // example, with two commands waiting, the frame carries 3. It is taken now, not when the
        // frame is sent.
        if (manager.commandQueue == null) {
            length = 0;
        } else {
            length = manager.commandQueue.commandQueue.size() + 1;
        }

        byte[] byteCommand = PacketUtils.packFrame(data, length);

        return byteCommand;
    }


    // data 到byte
    public final byte[] wrapCommand(byte a_byte, byte b_byte, @NonNull byte[] writeByte) {

        if (manager == null) {
            Logger.debug("FundoBluetoothManager is null ");
            throw new NullPointerException("FundoBluetoothManager is null ");
        }
        byte[] data = PacketUtils.packCommand(a_byte, b_byte, writeByte);

        int length;

        if (manager.commandQueue == null) {
            length = 0;
        } else {
            length = manager.commandQueue.commandQueue.size() + 1;
        }
        byte[] byteCommand = PacketUtils.packFrame(data, length);

        return byteCommand;
    }


    /**
     * 构建时间日期信息指令
     *
     **/
    public byte[] buildDateCommand(byte a_byte, Date date) {

        // Each field is cast to one byte. The year is stored as its offset from 2000, kept as the
        // low 8 bits.
        byte y = (byte) (DateFormatter.getYear(date) - 2000);  //求2000的偏移量
        byte m = (byte) DateFormatter.getMonth(date);
        byte d = (byte) DateFormatter.getDay(date);
        byte week = (byte) DateFormatter.getWeek(date);
        byte h = (byte) DateFormatter.getHour(date);
        byte mi = (byte) DateFormatter.getMinute(date);
        byte s = (byte) DateFormatter.getSecond(date);

        // The payload is a_byte followed by year, month, day, hour, minute and second, sent under
        // the command pair 10 and -96 (0xA0).
        byte[] data = new byte[]{a_byte, y, m, d, h, mi, s};


        return wrapCommand((byte) 10, (byte) -96, data);
    }

    /**
     * 构建时间日期信息指令
     *
     **/
    public byte[] buildSyncTime(boolean isSetTime) {
        Date date = new Date();
        int d_year = DateFormatter.getYear(date);
        byte y = (byte) (d_year - 2000);  //求2000的偏移量
        byte m = (byte) DateFormatter.getMonth(date);
        byte d = (byte) DateFormatter.getDay(date);
        byte week = (byte) DateFormatter.getWeek(date);
        byte h = (byte) DateFormatter.getHour(date);
        byte mi = (byte) DateFormatter.getMinute(date);
        byte s = (byte) DateFormatter.getSecond(date);
        // The time is the current system time at the moment of the call. The last payload byte is
        // 1 when isSetTime is true, else 0.
        byte arg = (byte) (isSetTime ? 1 : 0);

        // Seven bytes: year offset, month, day, hour, minute, second, flag, under command 0x02,
        // 0x20.
        byte[] data = new byte[]{y, m, d, h, mi, s, arg};


        return wrapCommand((byte) 0x02, (byte) 0x20, data);
    }


    // --------------------sync clock 设置闹钟指令开始----------------
    public byte[] packAlarms(List<RemindBean2> alarmList) {
        Logger.debug("command_a2d_setAlarm_pack  remidn size " + alarmList.size());
        // The list is padded in place to five entries with closed, all-zero alarms, so the
        // caller's list grows. From longer lists only the first five are encoded.
        if (alarmList.size() != 5) {
            // 如果设置的盒子数量不够五个 用空盒子填补满
            if (alarmList.size() < 5) {
                int difference = 5 - alarmList.size();
                Logger.debug("difference " + difference);
                for (int i = 0; i < difference; i++) {
                    alarmList.add(new RemindBean2(false, (byte) 0x00, (byte) 0x00, "0000000", (byte) 0x00));
                }
            }
        }
        // 25 bytes make five 5-byte slots of hour, minute, repeat mask, label and on flag. A slot
        // whose repeat string does not yield 8 bits stays all zero.
        byte[] alarm_bag_run = new byte[25];
        byte[] alarm_bag = new byte[5];

        Logger.debug("command_a2d_setAlarm_pack fill remidn size " + alarmList.size());
        for (int i = 0; i < 5; i++) {
            RemindBean2 itemAlarmBean = alarmList.get(i);
            Logger.debug("当前第" + i + "个闹钟  " + itemAlarmBean.toString());
            int someByteShowing = 0;
            alarm_bag[someByteShowing++] = itemAlarmBean.hour;
            alarm_bag[someByteShowing++] = itemAlarmBean.minute;
            String repeat = itemAlarmBean.repeat; //转换之前的重复描述
            // repeat needs 7 characters to give 8. The first character moves to the end and a 0
            // follows. After the reversal, that 0 is bit 7, the first character is bit 6, and
            // characters 1 to 6 become bits 0 to 5. Example: "1000001" becomes "00000110",
            // reversed "01100000", byte 0x60.
            String repeatNew = repeat.substring(1) + repeat.substring(0, 1) + "0"; //默认把最低位置0
            Logger.debug("保存闹钟重复 1 " + repeatNew);
            repeatNew = new StringBuffer(repeatNew).reverse().toString(); //反转重复字符串
            if (repeatNew.length() == 8) {
                alarm_bag[someByteShowing++] = ByteUtils.bitsToByte(repeatNew);
                alarm_bag[someByteShowing++] = (byte) (itemAlarmBean.label);
                alarm_bag[someByteShowing++] = (byte) (itemAlarmBean.isOpen ? 1 : 0);
                Logger.debug("闹钟分段数据   " + i + "  下标 " + i * 5 + "   " + ByteUtils.toHexSpaced(alarm_bag));
                // alarm_bag is reused across iterations and is fully overwritten before each copy
                // into slot i.
                System.arraycopy(alarm_bag, 0, alarm_bag_run, i * 5, alarm_bag.length);
            }
        }


        Logger.debug("闹钟拼接数据   " + ByteUtils.toHexSpaced(alarm_bag_run
        ));


        // The 25-byte payload goes under command 0x02, 0x21, and packCommand writes 25 as its
        // length byte.
        return wrapCommand((byte) 0x02, (byte) 0x21, alarm_bag_run);
    }
    // --------------------sync clock 设置闹钟指令结束----------------


}
