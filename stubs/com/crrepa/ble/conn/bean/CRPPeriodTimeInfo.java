/* Stand-in for the crrepa BLE SDK (CRP watches), which is not served: a time window of the watch; the app reads nothing of it. */
package com.crrepa.ble.conn.bean;

public class CRPPeriodTimeInfo {
}
