/*
 * Handles a tap on a custom dial item. It uses the same busy guard as the watch-face list. When
 * idle, it sets isSending, animates the row's send button and logs the tapped item if the current
 * BLE device is a WatchCommandHandler. The code shown here sends nothing to the device.
 */
package app.ui.clockface

import android.view.View
import app.ble.device.WatchCommandHandler
import app.util.AppLog
import b.e.a.c.a.b_2
import b.e.a.c.a.c
import com.intersales.denverbfh14.R
import com.valbelia.bluetooth.bean.CustomClockDialItem
import com.dradanor.orunningplus.function.main.clockface.ClockFaceFragment
import com.dradanor.orunningplus.service.BleService

class CustomDialItemClickListener(private val fragment: ClockFaceFragment) : b_2.h {
    override fun a(adapter: b_2<Any, c>, view: View, position: Int) {
        if (fragment.isSending) {
            val string = fragment.getString(R.string.dial_send_tip)
            fragment.showToast(string)
        } else {
            fragment.isSending = true
            fragment.downloadButton = view.findViewById(R.id.adb_send)
            fragment.downloadButton?.startAnimating()

            val data = adapter.getItem(position) as CustomClockDialItem

            // getInstance is called only for its side effect, before the static device field is
            // read.
            BleService.getInstance()
            if (BleService.device is WatchCommandHandler) {
                AppLog.logger.debug("kct snedDial  $data")
            }
        }
    }
}
