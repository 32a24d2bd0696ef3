/*
 * Runs as an RxJava Action that asks a server for dial data for the connected device. It joins the
 * device protocol id, the given code, a fixed version and the owner's dialSyncTime, and hashes the
 * result. It sends these with the app's package name and version code. Responses, errors and
 * completion go to three callback objects built around the owner, on the main thread.
 */
package app.dial.sync

import app.ui.clockface.DialApi
import app.util.AppContext
import app.util.AppHelper
import app.util.AppLog
import app.util.JavaUtil
import app.util.RetrofitClient
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.service.BleService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

class DialSyncTask(private val owner: DialPresenter, private val code: String?) : Action {

    override fun run() {
        AppLog.logger.debug("授时请求成功  ")
        if (!code.isNullOrEmpty()) {
            val protoId = BleService.getInstance().getProtoId()
            var versionName = "1"
            // md5 signature over protoID, code, "1" and the time limit
            val sb = StringBuilder()
            sb.append(protoId.trim())
            sb.append(code.trim())
            sb.append(versionName)
            // Example: protoId " 12 ", code "ab" and dialSyncTime 1700 join to "12ab11700",
            // because only the first two parts are trimmed.
            sb.append(owner.dialSyncTime)
            val md5 = JavaUtil.md5Decode32(sb.toString())

            AppLog.logger.debug("表盘请求参数  protoID  $protoId" + " code  $code" + "  AccessTimeLimit " + owner.dialSyncTime + "  md5  $md5")
            // A dialSyncTime of 0 or an empty digest stops the request, and only the joined string
            // is logged.
            if (owner.dialSyncTime != 0L && md5.isNotEmpty()) {
                val url = OSportApplciation.getRemoteConfig().getString("otav2_url")
                AppLog.logger.debug("checkClockDial $url")

                val api = RetrofitClient.DEFAULT_INSTANCE.createRetrofit(url).create(DialApi::class.java)
                val parame = owner.dialSyncTime.toString()
                val appVersionName = AppHelper.utils.getPackageName(AppContext.getContext())
                val versionCode = AppHelper.utils.getVersionCode(AppContext.getContext())
                api.checkClockDial(versionName, protoId, code, parame, md5, appVersionName, versionCode.toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(DialSyncConsumer<Any>(owner), DialRequestErrorConsumer<Any>(owner), DialSyncCompleteAction.INSTANCE)
            } else {
                AppLog.logger.debug("表盘 服務器參數拼接错误  $sb")
            }
        } else {
            AppLog.logger.error(" code 爲空 $code" + "  currManager 還沒有加載")
            // Without a code nothing is sent, and the view, if attached, is told that loading
            // failed.
            owner.view?.onDialLoadFailed()
        }
    }
}
