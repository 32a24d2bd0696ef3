package com.dradanor.orunningplus.function.camera

import android.content.ContentValues
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.provider.MediaStore
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import app.camera.ui.CameraActionClickListener
import app.camera.ui.CameraCloseClickListener
import app.camera.ui.CameraFocusThread
import app.camera.ui.CameraSwitchClickListener
import app.camera.ui.FlashToggleClickListener
import app.camera.ui.PicturePreviewClickListener
import app.camera.ui.PreviewSizeComparator
import app.event.MessageEvent
import app.util.AppLog
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.service.BleService
import com.intersales.denverbfh14.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The remote camera: preview, capture (also from the watch's "TAKE_PHOTO"), front/back switch,
 * flash, focus and the last photo. Opened from the phone ("isPhoneOPen") it puts the watch into
 * camera mode; closing takes the watch out of it, and the watch's "END_CAMERA" closes it. Photos go
 * to the phone's image store.
 */
class CameraActivity : BaseActivity(), SurfaceHolder.Callback {

    @JvmField
    var camera: Camera? = null
    @JvmField
    var cameraId = 0
    @JvmField
    var surfaceHolder: SurfaceHolder? = null

    override fun getLayoutId(): Int = R.layout.activity_camera

    fun findCachedViewById(id: Int): View? = findViewById(id)

    override fun initView() {
        findViewById<SurfaceView>(R.id.sv_camera).holder.addCallback(this)
    }

    override fun initListeners() {
        findViewById<View>(R.id.ib_capture).setOnClickListener(CameraActionClickListener(this))
        findViewById<View>(R.id.ib_switch).setOnClickListener(CameraSwitchClickListener(this))
        findViewById<View>(R.id.openLight).setOnClickListener(FlashToggleClickListener(this))
        findViewById<View>(R.id.iv_close).setOnClickListener(CameraCloseClickListener(this))
        findViewById<View>(R.id.iv_last_photo).setOnClickListener(PicturePreviewClickListener(this))
    }

    override fun initData() {
        register(this)
        if (intent.getBooleanExtra("isPhoneOPen", false)) {
            BleService.device?.setCameraEnabled(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (camera == null) {
            camera = try {
                Camera.open(cameraId)
            } catch (e: Exception) {
                AppLog.logger.error("camera open", e)
                null
            }
        }
        surfaceHolder?.let { startPreview(camera, it) }
    }

    override fun onPause() {
        super.onPause()
        releaseCamera()
    }

    override fun onDestroy() {
        unregister(this)
        BleService.device?.setCameraEnabled(false)
        super.onDestroy()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceHolder = holder
        startPreview(camera, holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        surfaceHolder = holder
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceHolder = null
        camera?.stopPreview()
    }

    /** Shows the preview of [camera] on [holder] at its largest preview size, then focuses. */
    fun startPreview(camera: Camera?, holder: SurfaceHolder) {
        if (camera == null) return
        try {
            val parameters = camera.parameters
            parameters.supportedPreviewSizes?.sortedWith(PreviewSizeComparator())?.firstOrNull()?.let {
                parameters.setPreviewSize(it.width, it.height)
            }
            camera.parameters = parameters
            camera.setDisplayOrientation(90)
            camera.setPreviewDisplay(holder)
            camera.startPreview()
        } catch (e: Exception) {
            AppLog.logger.error("camera preview", e)
        }
    }

    fun releaseCamera() {
        camera?.let {
            it.stopPreview()
            it.release()
        }
        camera = null
    }

    /** The focus asked for by a capture succeeded: the picture is taken now. */
    fun onFocusSuccess(focusedCamera: Camera) {
        focusedCamera.takePicture(null, null) { data, taken ->
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.jpg")
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            }
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)?.let { uri ->
                contentResolver.openOutputStream(uri)?.use { it.write(data) }
            }
            findViewById<ImageView>(R.id.iv_last_photo).setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.size))
            taken.startPreview()
        }
    }

    /** The watch's camera commands come as the event's message: its shutter, or it left camera mode. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetEvent(event: MessageEvent) {
        when (event.message) {
            "TAKE_PHOTO" -> performCameraAction(this)
            "END_CAMERA" -> finish()
        }
    }

    override fun onClick(view: View) = Unit

    companion object {
        /** Capture: focus first, the picture follows in onFocusSuccess. */
        @JvmStatic
        fun performCameraAction(activity: CameraActivity) {
            CameraFocusThread(activity).start()
        }
    }
}
