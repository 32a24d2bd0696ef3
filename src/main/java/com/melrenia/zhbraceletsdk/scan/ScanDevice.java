package com.melrenia.zhbraceletsdk.scan;

/**
 * <p>包信息：com.melrenia.zhbraceletsdk.scan</p>
 * <p>类描述：ScanDevice，由 ZhbraceletApplication 创建的扫描入口；扫描本身由 App 的 BleService 完成
 */

public class ScanDevice {
}
