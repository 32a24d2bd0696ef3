/* Stand-in for the crrepa BLE SDK (CRP watches), which is not served: the watch's drink-water reminder; the app reads nothing of it. */
package com.crrepa.ble.conn.bean;

public class CRPDrinkWaterPeriodInfo {
}
