package com.dradanor.orunningplus.function.firmware

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

/**
 * Aria callbacks for FirmwareUpdateActivity's firmware download, handed on to its @Download methods
 * (as Aria's annotation processor would generate it; ClockFaceFragment has its own).
 */
class `FirmwareUpdateActivity$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {
    private lateinit var activity: FirmwareUpdateActivity

    override fun onTaskComplete(task: DownloadTask) = activity.onTaskComplete(task)

    override fun onTaskFail(task: DownloadTask, e: Exception?) = activity.onTaskFail(task)

    override fun onTaskRunning(task: DownloadTask) = activity.onTaskRunning(task)

    override fun setListener(target: Any) {
        activity = target as FirmwareUpdateActivity
    }
}
