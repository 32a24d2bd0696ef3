/* Stand-in for the crrepa BLE SDK (CRP watches), which is not served: the watch's sedentary-reminder switch. */
package com.crrepa.ble.conn.callback;

public interface CRPDeviceSedentaryReminderCallback {
    void onSedentaryReminder(boolean open);
}
