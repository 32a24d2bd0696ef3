/*
 * Handles pull-to-refresh on the dial list. While a dial transfer is running, or when no network
 * is present, it ends the refresh at once. If the presenter is not yet set, it calls initListeners
 * instead of loading. Otherwise it asks the presenter to load the dial data. Neither path ends the
 * refresh there, so the refresh keeps running after loadDialData is called.
 */
package app.ui.clockface

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import app.core.ViewIds
import app.util.AppLog
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.function.main.clockface.ClockFaceFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class ClockFaceRefreshListener(val fragment: ClockFaceFragment) : com.scwang.smart.refresh.layout.listener.OnRefreshListener {
    override fun onRefresh(it: com.scwang.smart.refresh.layout.api.RefreshLayout) {
        if (fragment.isSending) {
            // The spinner is stopped by hand here because no load is requested.
            fragment.requireView().findViewById<SmartRefreshLayout>(ViewIds.srl_dial).finishRefresh()
            val string = fragment.getString(R.string.dial_send_tip)
            fragment.showToast(string)
        } else {
            if (fragment.mPresenter != null) {
                AppLog.logger.debug("mPresenter 发起请求")
                val connectivityManager = fragment.activityContext.getSystemService(
                    Context.CONNECTIVITY_SERVICE
                ) as ConnectivityManager
                var isConnect = false
                // API 23 and up reads the capabilities of the active network. Older versions fall
                // back to the deprecated NetworkInfo check.
                if (Build.VERSION.SDK_INT >= 23) {
                    val capabilities = connectivityManager.getNetworkCapabilities(
                        connectivityManager.getActiveNetwork()
                    )
                    // getNetworkCapabilities returns null when there is no active network, and
                    // isConnect then stays false.
                    if (capabilities != null) {
                        // Only cellular, Wi-Fi or Ethernet transports count as connected. An
                        // active network with any other transport leaves isConnect false.
                        isConnect =
                            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) true else if (
                                capabilities.hasTransport(
                                    NetworkCapabilities.TRANSPORT_WIFI
                                )
                            ) true else capabilities.hasTransport(
                                NetworkCapabilities.TRANSPORT_ETHERNET
                            )
                    }
                } else {
                    val networkInfo = connectivityManager.activeNetworkInfo
                    isConnect = networkInfo != null && networkInfo.isConnected
                }

                // Offline, nothing is requested; the refresh is finished and an error is logged.
                if (isConnect) {
                    fragment.mPresenter!!.loadDialData()
                } else {
                    AppLog.logger.error("网络未连接 请求表盘 ")
                    fragment.requireView().findViewById<SmartRefreshLayout>(ViewIds.srl_dial).finishRefresh()
                }


            } else {
                AppLog.logger.debug("mPresenter 未初始化")
                // A missing presenter triggers the fragment's listener setup instead of a load.
                // Nothing here finishes the refresh on this path.
                fragment.initListeners()
            }
        }


    }
}
