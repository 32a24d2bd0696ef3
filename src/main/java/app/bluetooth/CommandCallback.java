package app.bluetooth;

/**
 * -----回调设计------
 *
 * @params command 标识该回调是哪一个业务
 * @params data 标识返回的数据
 * 可以根据command参数的不同变化
 */
public interface CommandCallback {
    /**
     * What data holds depends on command and a_type, so receivers must cast it.
     */
    void onResult(byte command, byte a_type, Object data);
}
