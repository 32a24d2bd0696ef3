/*
 * Lets the user pick one PNG image, previews it, and hands its compressed file path to the BLE
 * service to be sent as a watch dial, then reports the outcome. The picker's result arrives in
 * onActivityResult, which stores the path in selectedPath. The start button reads that path and
 * locks the screen's controls. Progress and the end of the transfer arrive as MessageEvent posts
 * on the main thread through onGetEvent, so registering in initView and unregistering in onDestroy
 * bound when events can reach this screen. The sending flag makes onKeyUp ignore the back key
 * until the end event closes the screen.
 */
package com.dradanor.orunningplus.function.main.clockface

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import app.event.MessageEvent
import app.util.AppLog
// The picture selector's image engine.
import app.util.ImageLoader as PickerImageEngine
import b.l.a.a.p0
import b.l.a.a.q0
import com.bumptech.glide.Glide
import com.intersales.denverbfh14.R
import com.luck.picture.lib.config.PictureConfig
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.service.BleService
import kotlinx.android.synthetic.main.activity_custom_clock_face.*

class CustomClockFaceActivity : BaseActivity() {
    override fun initListeners() {
    }


    override fun getLayoutId(): Int = R.layout.activity_custom_clock_face
    // Stays empty until a picked image with a compressed path comes back, and the start button
    // does nothing while it is empty.
    private var selectedPath: String = ""

    override fun initData() {
    }

    // Set to true when a send starts and never reset here, because the end event closes the screen
    // instead; it only gates onKeyUp.
    private var sending = false
    override fun initView() {
        //挂载事件总线
        CustomClockFaceActivity@ this.register(this)
        setToolbar(getString(R.string.custom_clockface), true)
        iv_selectphoto.setOnClickListener {
            // 打开图片选择器, 直接写入选择器配置
            val model = p0(q0(this), 1)
            model.a_4.E = 1
            model.c(PickerImageEngine.getInstance())
            model.a_4.F = 1
            model.a_4.P = 4
            model.a_4.D = 1
            model.a_4.i0 = true
            model.a_4.j0 = false
            model.a_4.k0 = false
            model.a_4.e0 = true
            model.a_4.Q = 1
            model.a_4.R = 1
            model.d("image/png")
            model.a_4.b0 = true
            model.a_4.K0 = 0.5f
            model.a_4.V0 = "/CustomPath"
            model.a_4.n0 = true
            model.a_4.c0 = true
            model.b(200, 200)
            model.a_4.v0 = true
            model.a_4.f0 = false
            model.a_4.o0 = true
            model.a_4.p0 = false
            model.a_4.t0 = true
            model.a_4.u0_2 = true
            model.e(false)
            model.a_4.y0 = true
            model.a_4.O = 100
            model.a_4.z0 = true
            model.a_4.w0 = true
            model.a_4.x0 = true
            model.a_4.B0 = true
            model.a_4.S = 240
            model.a_4.T = 240
            model.a(PictureConfig.CHOOSE_REQUEST)
        }
        btn_start.setOnClickListener {
            var imagePath = selectedPath
            if (imagePath.isEmpty()) return@setOnClickListener
            // Every control that could start a second send or leave the screen is disabled before
            // the transfer is requested, and nothing here enables them again; the DIAL_SEND_END
            // event finishes the activity instead.
            adb_send.visibility = View.VISIBLE
            adb_send.startAnimating()
            iv_back.isEnabled = false
            sending = true
            btn_start.isEnabled = false
            iv_selectphoto.isEnabled = false
            BleService.getInstance().snedDial(imagePath)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves selectedPath and the preview unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    val selectList = q0.a(data)
                    selectList.let {
                        // Only the first returned item is used. An empty list, or an item without
                        // a compressed path, is ignored, so selectedPath keeps its previous value.
                        val mediaItem = it.firstOrNull()
                        mediaItem?.let {
                            if (mediaItem.compressPath != null) {
                                AppLog.logger.debug("文件选择   $mediaItem")
                                // The compressed file, not the original, is both previewed and
                                // later sent.
                                selectedPath = mediaItem.compressPath
                                Glide.with(this).load(mediaItem.compressPath).into(iv_selectphoto)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onGetEvent(event: MessageEvent) {
        // Event types not listed here are ignored.
        when (event.messageType) {
            "DIAL_SEND_START" -> {
                AppLog.logger.debug("表盘推送开始")
            }
            "DIAL_SEND_END" -> {
                adb_send.visibility = View.GONE
                // The end event must carry a Boolean and the progress event an Int, because a
                // payload of another type would throw ClassCastException at the cast.
                val success = event.message as Boolean
                showToast(if (success) getString(R.string.update_success) else getString(R.string.update_fail))
                // The screen closes whatever the result, and closing it is what releases the
                // locked controls.
                finish()
            }
            "DIAL_SEND_PROGRESS" -> {
                val progress = event.message as Int
                AppLog.logger.debug("表盘推送进度  1 $progress")
                adb_send.setProgress(progress)
            }

        }
    }


    override fun onDestroy() {
        super.onDestroy()
        //卸载事件总线
        CustomClockFaceActivity@ this.unregister(this)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // A back key release is consumed. Outside a send it closes the screen, during one it does
        // nothing.
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyUp(keyCode, event)
        if (!sending) finish()
        return true
    }
}
