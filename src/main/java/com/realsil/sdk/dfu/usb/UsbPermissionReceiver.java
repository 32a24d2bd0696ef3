/*
 * Handles the broadcast that answers a USB permission request by reading the grant flag and then
 * logging either the granted device or a denial warning; nothing is stored or opened.
 */
package com.realsil.sdk.dfu.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import app.util2.Logger;

public class UsbPermissionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action falls through with no effect.
        if ("com.android.example.USB_PERMISSION".equals(intent.getAction())) {
            synchronized (this) {
                // A missing extra counts as denied and takes the warning path.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    UsbDevice usbDevice;
                    // A failed read is logged and treated as no device, so the receiver never
                    // throws.
                    try {
                        usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    } catch (Exception e) {
                        Logger.error(e.toString());
                        usbDevice = null;
                    }
                    if (usbDevice != null) {
                        Logger.debug("permission granted for device" + usbDevice);
                        return;
                    }
                    return;
                }

                Logger.warn("usb permission denied");
                return;
            }
        }
    }
}
