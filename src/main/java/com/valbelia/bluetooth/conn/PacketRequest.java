package com.valbelia.bluetooth.conn;

import ble.sdk.core.Command;
import ble.response.CommandSender;

import com.valbelia.bluetooth.pkt.FunDo.FunDoPacket;
import com.valbelia.bluetooth.pkt.Packet;

import java.util.ArrayList;
import java.util.List;

/**
 * BLE 命令请求封装类
 *
 * <p>封装单个 {@link Packet}，管理响应匹配、多包回复、重试计数、优先级和回调通知。</p>
 *
 * <h3>使用示例：</h3>
 * <pre>
 * PacketRequest request = PacketRequest.builder(packet)
 *     .setCallback(callback)
 *     .setTimeout(5000L)
 *     .build();
 * </pre>
 */
public class PacketRequest extends Command {
    /**
     * 默认命令超时时间（毫秒）
     * 3 秒
     */
    private static final long DEFAULT_TIMEOUT = 3000L;

    /**
     * 默认请求超时未响应时间（毫秒）
     * 3 秒
     */
    private static final long DEFAULT_RETRY_INTERVAL = 3000L;

    /**
     * 默认优先级
     */
    private static final int DEFAULT_PRIORITY = 1;

    /**
     * 命令超时时间（毫秒）
     */
    public final long timeout;

    /**
     * 请求超时未响应时间（毫秒）
     */
    public final long retryInterval;


    /**
     * 用于发送的数据包
     *
     * <p>PacketRequest 封装的实际 BLE 数据包。</p>
     */
    private final Packet packet;

    /**
     * 是否检查响应
     */
    private boolean checkResponses;

    /**
     * 最后接收到的回复数据包
     */
    private Packet lastResponse;

    /**
     * 接收到的回复数据包
     *
     * <p>重置请求时清空。</p>
     */
    private final List<Packet> receivedPackets = new ArrayList<>();

    /**
     * 命令状态
     */
    private int state;

    /**
     * 请求的时间戳（毫秒）
     */
    private long timestamp;

    /**
     * 重试计数
     */
    private int attempt;

    /**
     * 优先级
     */
    private final int priority;

    /**
     * 多包回复是否还有后续报文
     *
     * <p>多包回复时和{@link Command#commandState}一起确定命令是否完成</p>
     */
    private boolean responseFlag;

    /**
     * 关联的设备连接
     */
    private LeDeviceConnection listener;

    /**
     * 是否需要 ACK 确认
     */
    private boolean ackRequired;

    /**
     * 挂起的动作
     */
    private Runnable pendingAction;

    /**
     * 构造函数
     * 默认检查响应
     *
     * @param builder 数据包构造器
     * @param callback 命令回调
     */
    public PacketRequest(FunDoPacket.Builder builder, CommandListener callback) {
        // Every constructor ends in the full one below, where a null argument selects the default.
        this(builder, Boolean.TRUE, callback);
    }

    /**
     * 构造函数
     *
     * @param builder 数据包构造器
     * @param checkResponses 是否检查响应
     * @param callback 命令回调
     */
    public PacketRequest(FunDoPacket.Builder builder, Boolean checkResponses, CommandListener callback) {
        this(builder, checkResponses, null, callback);
    }

    /**
     * 构造函数
     *
     * @param builder 数据包构造器
     * @param checkResponses 是否检查响应
     * @param timeout 请求超时未响应时间，为空时使用数据包的超时时间
     * @param callback 命令回调
     */
    public PacketRequest(FunDoPacket.Builder builder, Boolean checkResponses, Long timeout, CommandListener callback) {
        this(builder.build(), checkResponses, timeout, callback);
    }

    /**
     * 构造函数
     *
     * @param builder 数据包构造器
     * @param checkResponses 是否检查响应
     * @param timeout 请求超时未响应时间，为空时使用数据包的超时时间
     * @param priority 优先级，为空时使用默认值
     * @param callback 命令回调
     */
    public PacketRequest(FunDoPacket.Builder builder, Boolean checkResponses, Long timeout, Integer priority, CommandListener callback) {
        this(builder.build(), checkResponses, timeout, priority, callback);
    }

    /**
     * 构造函数
     * 默认检查响应
     *
     * @param packet 用于发送的数据包
     * @param callback 命令回调
     */
    public PacketRequest(FunDoPacket packet, CommandListener callback) {
        this(packet, Boolean.TRUE, callback);
    }

    /**
     * 构造函数
     *
     * @param packet 用于发送的数据包
     * @param checkResponses 是否检查响应
     * @param callback 命令回调
     */
    public PacketRequest(Packet packet, Boolean checkResponses, CommandListener callback) {
        this(packet, checkResponses, null, callback);
    }

    /**
     * 构造函数
     *
     * @param packet 用于发送的数据包
     * @param checkResponses 是否检查响应
     * @param timeout 请求超时未响应时间，为空时使用数据包的超时时间
     * @param callback 命令回调
     */
    public PacketRequest(Packet packet, Boolean checkResponses, Long timeout, CommandListener callback) {
        this(packet, checkResponses, timeout, null, callback);
    }

    /**
     * 构造函数
     *
     * @param packet 用于发送的数据包
     * @param checkResponses 是否检查响应
     * @param timeout 请求超时未响应时间，为空时使用数据包的超时时间
     * @param priority 优先级，为空时使用默认值
     * @param callback 命令回调
     */
    public PacketRequest(Packet packet, Boolean checkResponses, Long timeout, Integer priority, CommandListener callback) {
        this(packet, checkResponses, timeout, priority, null, null, callback);
    }

    /**
     * 构造函数
     * 默认不需要等待ACK确认
     *
     * @param packet 用于发送的数据包
     * @param checkResponses 是否检查响应
     * @param timeout 请求超时未响应时间，为空时使用数据包的超时时间
     * @param priority 优先级，为空时使用默认值
     * @param enableACK 是否启用ACK确认，为空时默认启用
     * @param state 命令初始状态，为空时使用默认状态
     * @param callback 命令回调
     */
    public PacketRequest(Packet packet, Boolean checkResponses, Long timeout, Integer priority, Boolean enableACK, Integer state, CommandListener callback) {
        this(packet, checkResponses, timeout, priority, enableACK, state, callback, null);
    }

    /**
     * 完整构造函数
     *
     * @param packet 用于发送的数据包
     * @param checkResponses 是否检查响应，为空时默认检查
     * @param timeout 请求超时未响应时间，为空时使用数据包的超时时间
     * @param priority 优先级，为空时使用默认值
     * @param enableACK 是否启用ACK确认，为空时默认启用
     * @param state 命令初始状态，为空时使用默认状态
     * @param callback 命令回调
     * @param ackRequired 是否需要等待ACK确认，为空时默认不需要
     */
    public PacketRequest(Packet packet, Boolean checkResponses, Long timeout, Integer priority, Boolean enableACK, Integer state, CommandListener callback, Boolean ackRequired) {
        this.packet = packet;

        // checkResponses 默认为 true
        boolean shouldCheckResponses = (checkResponses == null) ? true : checkResponses;
        this.checkResponses = shouldCheckResponses;

        // 设置超时时间（使用默认值、数据包的值或自定义值）
        this.timeout = DEFAULT_TIMEOUT;
        // The field timeout is always DEFAULT_TIMEOUT; the timeout argument only decides
        // retryInterval. Order: argument, then packet.getTimeout(), then 3000 ms. E.g. a null
        // argument and a packet timeout of 5000 give a retryInterval of 5000.
        if (timeout == null) {
            timeout = packet.getTimeout();
        }
        this.retryInterval = (timeout == null) ? DEFAULT_RETRY_INTERVAL : timeout;

        // Starts equal to checkResponses, so a checked multi-packet request is not complete before
        // a reply saying no more packets follow.
        this.responseFlag = shouldCheckResponses;
        this.commandListener = callback;

        // 设置优先级（默认为 1）
        this.priority = (priority == null) ? 1 : priority;
        // 设置是否启用ACK（默认为true）
        this.ackEnabled = (enableACK != null) ? enableACK : true;
        // 覆盖为自定义的状态
        if (state != null) {
            // Left unset, the int state stays 0; ackRequired below likewise stays false.
            this.state = state;
        }
        // 覆盖为自定义的ACK要求
        if (ackRequired != null) {
            this.ackRequired = ackRequired;
        }
    }

    /**
     * 构造函数
     *
     * @param data 字节数组形式的数据包
     * @param callback 命令回调
     */
    public PacketRequest(byte[] data, CommandListener callback) {
        this(data, null, null, null, callback);
    }

    /**
     * 构造函数
     *
     * @param data 字节数组形式的数据包
     * @param checkResponses 是否检查响应
     * @param callback 命令回调
     */
    public PacketRequest(byte[] data, Boolean checkResponses, CommandListener callback) {
        this(data, checkResponses, null, callback);
    }

    /**
     * 构造函数
     *
     * @param data 字节数组形式的数据包
     * @param checkResponses 是否检查响应
     * @param timeout 请求超时未响应时间，为空时使用数据包的超时时间
     * @param callback 命令回调
     */
    public PacketRequest(byte[] data, Boolean checkResponses, Long timeout, CommandListener callback) {
        this(data, checkResponses, timeout, null, callback);
    }

    /**
     * 构造函数
     *
     * @param data 字节数组形式的数据包
     * @param checkResponses 是否检查响应
     * @param timeout 请求超时未响应时间，为空时使用{@link Packet#getTimeout()}
     * @param priority 优先级，为空时使用默认值
     * @param callback 命令回调
     */
    public PacketRequest(byte[] data, Boolean checkResponses, Long timeout, Integer priority, CommandListener callback) {
        // The bytes are parsed once; getBytes later re-serializes the parsed packet, not these
        // bytes.
        this(Packet.Parser.parse(data), checkResponses, timeout, priority, callback);
    }

    /**
     * 创建 PacketRequest.Builder
     *
     * @param builder 数据包构造器
     * @return Builder 实例
     */
    public static Builder builder(FunDoPacket.Builder builder) {
        return new Builder(builder);
    }

    /**
     * 创建 PacketRequest.Builder
     *
     * @param packet 数据包
     * @return Builder 实例
     */
    public static Builder builder(FunDoPacket packet) {
        return new Builder(packet);
    }

    /**
     * 创建 PacketRequest.Builder
     *
     * @param data 字节数组形式的数据包
     * @return Builder 实例
     */
    public static Builder builder(byte[] data) {
        return new Builder(data);
    }

    /**
     * 创建 PacketRequest.Builder
     *
     * @param packet 数据包
     * @return Builder 实例
     */
    public static Builder builder(Packet packet) {
        return new Builder(packet);
    }


    /**
     * 更新命令状态
     * 通知状态变化到设备连接
     *
     * @param state 新状态
     */
    @Override
    public void setState(int state) {
        LeDeviceConnection connection = null;

        // 只有状态变化时才更新
        synchronized (this) {
            // Only a real change is stored and announced; setting the same value twice notifies
            // nothing, and with no listener the value is still stored.
            if (state != this.state) {
                this.state = state;
                // 保存连接引用，准备发送状态变化通知
                connection = this.listener;
            }
        }

        // 在同步块外通知连接
        if (connection != null) {
            // Called outside the lock so the connection's handler runs without this request's
            // monitor held.
            connection.reprioritize(this);
        }
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Replaces the listener set by the constructor or builder.
     */
    public void setCallback(Callback2 callback) {
        this.commandListener = callback;
    }

    public void setResponseEnabled(boolean enabled) {
        this.checkResponses = enabled;
    }

    public void setListener(LeDeviceConnection listener) {
        // Guarded by the same monitor as setState and getListener.
        synchronized(this) {
            this.listener = listener;
        }
    }

    public void notifyPacket(LeDeviceConnection listener, Packet packet) {
        // Read once into a local so the null check and the call see the same listener, even if
        // setCallback runs meanwhile.
        Command.CommandListener callback = this.commandListener;
        if (callback != null) {
            callback.onCommandPacket(listener, this, packet);
        }
    }

    public void notifyError(LeDeviceConnection listener, Throwable error) {
        Command.CommandListener callback = this.commandListener;
        if (callback != null) {
            callback.onCommandError(listener, this, error);
        }
    }

    /**
     * 设置挂起的动作
     *
     * @param action 动作
     */
    public void setPendingAction(Runnable action) {
        pendingAction = action;
    }

    public boolean matchesResponse(Packet packet) {
        // Always false when responses are not checked, so such a request never claims an incoming
        // packet.
        return checkResponses && this.packet.matches(packet);
    }

    /**
     * 通知回调请求已发送
     *
     * @param listener connection
     */
    public void notifySent(LeDeviceConnection listener) {
        Command.CommandListener callback = this.commandListener;
        if (callback != null) {
            callback.onCommandSent(listener, this);
        }
    }

    public void setLastResponse(Packet packet) {
        // Does not touch receivedPackets; addResponse later clears this field.
        this.lastResponse = packet;
    }

    /**
     * 通知关联的连接该请求已完成
     */
    public void complete() {
        LeDeviceConnection connection = getListener();
        // Without an attached connection this is a no-op.
        if (connection == null) {
            return;
        }
        connection.completeRequest(this);
    }

    /**
     * 请求超时
     *
     * @param listener connection
     */
    public void notifyTimeout(LeDeviceConnection listener) {
        Command.CommandListener callback = this.commandListener;
        if (callback != null) {
            // 判断是否已经重试过
            callback.onCommandTimeout(listener, this, attempt != 0);
        }
    }

    /**
     * 添加已收到的回复数据包
     *
     * @param packet 收到的回复数据包
     */
    public void addResponse(Packet packet) {
        // Clears lastResponse, so hasResponses then relies on the list. responseFlag records
        // whether more packets follow: replies flagged more, more, none leave it true, true,
        // false, and isComplete turns true on the third.
        lastResponse = null;
        boolean isComplete = packet.hasMorePackets();
        responseFlag = isComplete;
        receivedPackets.add(packet);
    }

    /**
     * 通知所有回复数据包完成收到
     *
     */
    public void notifyResponses(LeDeviceConnection listener) {
        Command.CommandListener callback = this.commandListener;
        if (callback != null) {
            // Passes the live list; a later reset() empties what the callback received.
            callback.onCommandResponses(listener, this, receivedPackets);
        }
    }

    /**
     * 检查是否需要响应
     *
     * @return true表示需要检查响应，false表示无需检查
     */
    public boolean isCheckResponses() {
        return checkResponses;
    }

    /**
     * 获取命令回调
     *
     * @return CommandListener 回调对象
     */
    public Command.CommandListener getCallback() {
        return commandListener;
    }

    /**
     * 获取命令数据包
     * 此命令的原始数据包
     *
     * @return Packet 对象
     */
    public Packet getPacket() {
        return packet;
    }

    /**
     * 获取命令字节数组
     *
     * @return byte[] 数组
     */
    public byte[] getBytes() {
        return packet.toBytes();
    }

    /**
     * 重置请求状态
     * 状态恢复为初始状态，清除所有已接收的响应数据
     */
    public void reset() {
        // 重置状态为初始状态
        commandState = Command.CommandState.INIT;

        // 清除接收到的响应
        lastResponse = null;
        // Only responses and commandState are reset; the attempt count, int state, listener and
        // responseFlag keep their values.
        receivedPackets.clear();
    }

    /**
     * 获取挂起的动作
     *
     * @return Runnable 动作，无动作时返回null
     */
    public Runnable getPendingAction() {
        return pendingAction;
    }

    public void resetAttempts() {
        // Makes notifyTimeout report a first timeout again.
        attempt = 0;
    }

    public int getAttempts() {
        return attempt;
    }

    public int incrementAttempts() {
        attempt++;
        // Returns the new count, so the first call returns 1.
        return attempt;
    }

    /**
     * 获取优先级
     *
     * @return int 优先级值
     */
    public int getPriority() {
        return priority;
    }

    /**
     * 检查是否需要ACK确认
     *
     * @return true表示需要确认，false表示无需确认
     */
    public boolean isAckRequired() {
        return ackRequired;
    }

    /**
     * 获取最后接收到的回复数据包
     *
     * @return Packet 对象，未接收时返回null
     */
    public Packet getLastResponse() {
        return lastResponse;
    }

    /**
     * 检查是否有接收到的响应
     *
     * @return true表示已接收响应，false表示未接收
     */
    public boolean hasResponses() {
        // True after addResponse or a non-null setLastResponse, until reset().
        return lastResponse != null || !receivedPackets.isEmpty();
    }

    /**
     * 检查命令是否已完成
     *
     * @return true表示已完成，false表示未完成
     */
    public boolean isComplete() {
        if (checkResponses) {
            // For multi-packet commands only responseFlag decides and commandState is ignored.
            // Otherwise, checked or not, any commandState after the first declared constant counts
            // as complete.
            if (packet.isMultiPacket()) { // 多包回复数据包的命令
                // 以回复标志判断是否接收完成
                return !responseFlag;
            }
            return commandState.ordinal() >= 1;
        }

        return commandState.ordinal() >= 1;
    }

    /**
     * 获取所有接收到的响应数据包
     *
     * @return Packet 数据包列表
     */
    public List<Packet> getReceivedPackets() {
        // Live list, not a copy; reset() clears it in place.
        return receivedPackets;
    }

    /**
     * 获取关联的设备连接
     *
     * @return LeDeviceConnection 对象，未关联时返回null
     */
    public LeDeviceConnection getListener() {
        synchronized(this) {
            return listener;
        }
    }

    /**
     * 获取命令状态
     *
     * @return 状态值
     */
    public int getState() {
        // Synchronized like setState, so readers see the latest stored value.
        synchronized (this) {
            return state;
        }
    }

    /**
     * 获取请求的时间戳
     *
     * @return 时间戳（毫秒）
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * PacketRequest 构建器
     *
     * <p>用于链式构建 PacketRequest 对象。</p>
     */
    public static class Builder {
        private Packet packet;
        private Boolean checkResponses;
        private Command.CommandListener callback;
        private Long timeout;
        private Integer priority;
        private Integer initialState;
        private Boolean ackRequired;
        private Boolean ackEnabled;
        private Integer maxAttempts;

        /**
         * 从数据包构造器创建 Builder
         *
         * @param builder 数据包构造器
         */
        public Builder(FunDoPacket.Builder builder) {
            // The packet is built at once; the packet builder itself is not kept.
            this(builder.build());
        }

        /**
         * 从数据包创建 Builder
         *
         * @param packet 现成的数据包
         */
        public Builder(FunDoPacket packet) {
            this.packet = packet;
        }

        /**
         * 从数据包创建 Builder
         *
         * @param packet 现成的命令数据包
         */
        public Builder(Packet packet) {
            this.packet = packet;
        }

        /**
         * 从字节数据创建 Builder
         *
         * @param data 数据包的字节数组
         */
        public Builder(byte[] data) {
            // Parsed at once, as in the byte-array constructors.
            this(Packet.Parser.parse(data));
        }

        /**
         * 设置命令回调
         *
         * @param callback 回调监听器
         * @return Builder 实例
         */
        public Builder setCallback(CommandListener callback) {
            this.callback = callback;
            return this;
        }

        /**
         * 设置命令回调（Callback2类型）
         *
         * @param callback Callback2 回调监听器
         * @return Builder 实例
         */
        public Builder setCallback(PacketRequest.Callback2 callback) {
            // Replaces any callback set earlier; the last setCallback call wins.
            this.callback = callback;
            return this;
        }

        /**
         * 设置是否检查响应
         *
         * @param checkResponses true表示检查响应，false表示不检查
         * @return Builder 实例
         */
        public Builder setCheckResponses(Boolean checkResponses) {
            this.checkResponses = checkResponses;
            return this;
        }

        /**
         * 设置命令优先级
         *
         * @param priority 优先级
         * @return Builder 实例
         */
        public Builder setPriority(Integer priority) {
            this.priority = priority;
            return this;
        }

        /**
         * 设置命令超时时间
         *
         * @param timeout 超时毫秒数
         * @return Builder 实例
         */
        public Builder setTimeout(Long timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * 设置是否启用ACK确认
         *
         * @param enabled true表示启用，false表示禁用
         * @return Builder 实例
         */
        public Builder setAckEnabled(Boolean enabled) {
            this.ackEnabled = enabled;
            return this;
        }

        /**
         * 设置命令初始状态
         *
         * @param state 状态值
         * @return Builder 实例
         */
        public Builder setInitialState(Integer state) {
            this.initialState = state;
            return this;
        }

        /**
         * 设置是否需要ACK确认
         *
         * @param required true表示需要，false表示不需要
         * @return Builder 实例
         */
        public Builder setMaxAttempts(Integer maxAttempts) {
            this.maxAttempts = maxAttempts;
            return this;
        }

        public Builder setAckRequired(Boolean required) {
            this.ackRequired = required;
            return this;
        }

        /**
         * 构建 PacketRequest 实例
         *
         * @return PacketRequest 对象
         */
        public PacketRequest build() {
            // Unset fields stay null and get the full constructor's defaults; an unset timeout
            // falls back to the packet's timeout for retryInterval.
            PacketRequest request = new PacketRequest(packet, checkResponses, timeout, priority, ackEnabled, initialState, callback, ackRequired);
            if (maxAttempts != null) {
                request.maxAttempts = maxAttempts;
            }
            return request;
        }
    }

    /**
     * 将通用命令回调转发为 PacketRequest 专用回调的适配器
     *
     */
    public static abstract class Callback2 implements Command.CommandListener {
        public Callback2() {
        }

        @Override
        public void onCommandSent(CommandSender connection, Command request) {
            // Events with another connection or request type are dropped silently; the same check
            // guards every method below.
            if (connection instanceof LeDeviceConnection && request instanceof PacketRequest ) {
                onSent((LeDeviceConnection)connection, (PacketRequest)request);
            }
        }

        @Override
        public void onCommandPacket(CommandSender connection, Command request, Packet packet) {
            if (connection instanceof LeDeviceConnection && request instanceof PacketRequest ) {
                onPacket((LeDeviceConnection)connection, (PacketRequest)request, packet);
            }
        }

        @Override
        public void onCommandError(CommandSender connection, Command request, Throwable throwable) {
            if (connection instanceof LeDeviceConnection && request instanceof PacketRequest ) {
                onError((LeDeviceConnection)connection, (PacketRequest)request, throwable);
            }
        }

        @Override
        public void onCommandResponses(CommandSender connection, Command request, List<Packet> packets) {
            if (connection instanceof LeDeviceConnection && request instanceof PacketRequest ) {
                onResponses((LeDeviceConnection)connection, (PacketRequest)request, packets);
            }
        }

        @Override
        public void onCommandTimeout(CommandSender connection, Command request, boolean b) {
            if (connection instanceof LeDeviceConnection && request instanceof PacketRequest ) {
                // b is passed on as retrying, true once a retry has been counted.
                onTimeout((LeDeviceConnection)connection, (PacketRequest)request, b);
            }
        }

        /**
         * 命令已发送
         *
         * @param connection 执行该命令的连接对象
         * @param request 已发送的命令
         */
        public  void onSent(LeDeviceConnection connection, PacketRequest request) {};

        /**
         * 命令回复的数据包
         *
         * @param connection 执行该命令的连接对象
         * @param request 发送的数据包命令
         * @param packet 接收到的数据包
         */
        public  void onPacket(LeDeviceConnection connection, PacketRequest request, Packet packet) {};

        /**
         * 命令发送失败
         *
         * @param connection 执行该命令的连接对象
         * @param request 发送失败的命令
         * @param throwable 捕获的异常对象
         */
        public  void onError(LeDeviceConnection connection, PacketRequest request, Throwable throwable) {};

        /**
         * 接收完成该命令所有的回复数据包
         *
         * @param connection 执行该命令的连接对象
         * @param request 发送的数据包命令
         * @param packets 接收到的数据包
         */
        public  void onResponses(LeDeviceConnection connection, PacketRequest request, List<Packet> packets) {};

        /**
         * 请求超时
         *
         * @param connection 执行该命令的连接对象
         * @param request 发送的数据包命令
         * @param retrying 是否已经重试过
         */
        public  void onTimeout(LeDeviceConnection connection, PacketRequest request, boolean retrying) {};
    }
}
