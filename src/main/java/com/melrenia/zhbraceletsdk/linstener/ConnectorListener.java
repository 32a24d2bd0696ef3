/*
 * Three connection callbacks: connected, connection attempt failed, and disconnected.
 */
package com.melrenia.zhbraceletsdk.linstener;

/**
 * <p>包信息：com.melrenia.zhbraceletsdk.linstener</p>
 * <p>类描述：ConnectorListener，手环连接状态回调
 */

public interface ConnectorListener {
    void onConnect();

    void onConnectFailed();

    void onDisconnect();
}
