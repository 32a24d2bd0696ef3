/*
 * Receives Aria download callbacks for one ClockFaceFragment and turns them into dial-push
 * progress. setListener must run before any callback, since the fragment field is lateinit. While
 * running, the download percent is halved onto the fragment's button. On completion the button is
 * set to 50 and the file path goes to BleService, which continues the transfer to the watch. A
 * failure posts DIAL_SEND_END with false, which the fragment's onGetEvent handles like a failed
 * send.
 */
package com.dradanor.orunningplus.function.main.clockface

import app.event.MessageEvent
import app.util.AppLog
import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask
import com.dradanor.orunningplus.service.BleService
import org.greenrobot.eventbus.EventBus

class `ClockFaceFragment$$DownloadListenerProxy` :
    AptNormalTaskListener<DownloadTask>() {
    private lateinit var fragment: ClockFaceFragment
    override fun onTaskComplete(task: DownloadTask) {
        with(fragment) {
            with(AppLog) {
                log(
                    "表盘下载完成  $isSending ${task.filePath}  ${task.key}"
                )
                    // The first completion or running callback disposes the timeout started in
                    // startDialDownload and clears the field, so later callbacks skip this step.
                    downloadTimer?.let {
                        it.dispose()
                        downloadTimer = null
                        log(" com 取消升级监听 ")
                    }
                updateDownloadProgress(50)
                     BleService.getInstance().snedDial(task.filePath)
            }
        }
    }

    override fun onTaskFail(task: DownloadTask, e: Exception?) {
        with(fragment) {
            with(AppLog) {
                log("--- 表盘下载失败  DIAL_SEND_END  false")
                EventBus.getDefault()
                    .post(MessageEvent("DIAL_SEND_END", false))
            }
        }
    }

    override fun onTaskRunning(task: DownloadTask) {
        with(fragment) {
            downloadTimer?.let {
                it.dispose()
                downloadTimer = null
                AppLog.log("取消升级监听 ")
            }
            val percent = task.percent
            // The download fills the first half of the button, so 80 percent shows as 40.
            updateDownloadProgress(percent / 2)
            AppLog.log("表盘文件下载进度 " + percent + "  ")
        }

    }

    override fun onTaskStart(task: DownloadTask) {
        with(fragment) {
            AppLog.log("onTaskStart  $isSending ${task.filePath}  ${task.key}")
        }
    }

    /**
     * The cast assumes the target is always a ClockFaceFragment; any other type throws
     * ClassCastException.
     */
    override fun setListener(target: Any) {
        this.fragment = target as ClockFaceFragment
    }
}
