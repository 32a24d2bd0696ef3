/*
 * Handles a tap on a watch-face list item. A tap made while a transfer is running only shows a
 * toast. Otherwise it sets the fragment's isSending flag, animates the row's send button and
 * starts the download of the tapped face's file.
 */
package app.ui.clockface

import android.view.View
import b.e.a.c.a.b_2
import b.e.a.c.a.c
import com.crrepa.ble.conn.bean.CRPWatchFaceInfo
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.function.main.clockface.ClockFaceFragment

class ClockFaceItemClickListener(
    val fragment: ClockFaceFragment

) : b_2.h {
    override fun a(adapter: b_2<Any, c>, view: View, position: Int) {
        if (fragment.isSending) {
            val string = fragment.getString(R.string.dial_send_tip)
            fragment.showToast(string)
        } else {
            // The flag is set before the download starts, so taps that arrive while it is running
            // fall into the toast branch above.
            fragment.isSending = true
            fragment.downloadButton = view.findViewById(R.id.adb_send)
            fragment.downloadButton?.startAnimating()
            val it = adapter.getItem(position) as CRPWatchFaceInfo
            ClockFaceFragment.startDialDownload(fragment, it.file)
        }
    }
}
