/*
 * Collects a problem report and hands it to an email app. The image button opens a gallery picker,
 * and onActivityResult catches its result under request code 188, replaces selectedMedia and shows
 * it in a four-column grid. The submit card checks the description, firmware and brand inputs,
 * builds a plain-text body from app, phone and device details, and attaches one Uri per selected
 * item. It starts a chooser only if every check passed. The recipient is the support address
 * unless the launching intent sets REPORT_FLAG_KEY to true.
 */
package com.dradanor.orunningplus.function.help.feedback

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.constants.AppConfig
import app.feedback.image.ImageDeleteListener
import app.feedback.image.ImageSelectAdapter
import app.util.AppContext
import app.util.AppHelper
import app.util.AppLog
import app.util.ImageLoader
import com.intersales.denverbfh14.R
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.service.BleService
import com.dradanor.orunningplus.view.them.ThemeTextView
import java.util.ArrayList
import java.util.Locale

class FeedBackActivity : BaseActivity() {
    /**
     * Replaced as a whole by each picker result. The submit handler reads whichever list is
     * current, which is empty until the first selection.
     */
    @JvmField var selectedMedia: List<LocalMedia> = mutableListOf()
    private var adapter: ImageSelectAdapter? = null

    /**
     * Reset to true at the start of every submit tap and cleared by any failed check. It is read
     * once, at the end, to decide whether to start the chooser.
     */
    private var canSend = true
    /**
     * Captured at construction and used to prefill the firmware field; the submit handler reads
     * the device name from BleService again instead.
     */
    private val deviceInfo = BleService.getInstance().getDeviceInfo()
    /**
     * Kept as an array because EXTRA_EMAIL takes a String array of addresses.
     */
    private var emailRecipent = arrayOf(AppConfig.supportEmail)
    private var deviceName = "";
    private var brandName = "";

    companion object {
        const val initialIndex = 0
    }

    override fun initView() {
        setToolbar(getString(R.string.help_reportproblem), true)
        val isReport = intent.getBooleanExtra(AppConfig.REPORT_FLAG_KEY, false)
        if (isReport) emailRecipent = arrayOf(AppConfig.feedbackEmail)
        AppLog.logger.log("feedinitView $isReport ${emailRecipent}")
        // The greeting is formatted with the stored user name, or with an empty string when the
        // name is null.
        val title = String.format(
            getString(R.string.feedback_respects),
            BleService.getInstance().getUserInfo().name ?: ""
        )
        findViewById<ThemeTextView>(R.id.ttv_text).text = title
        findViewById<CardView>(R.id.cd_submit).setOnClickListener {
            val files = selectedMedia;
            canSend = true
            val email = Intent(Intent.ACTION_SEND_MULTIPLE)
            // Becomes empty when the device has no name, which leaves the device line as just the
            // prefixed version, for example " V1.2".
            deviceName = BleService.getInstance().getDeviceInfo().bleName ?: ""
            AppLog.logger.log("sendMail $emailRecipent")
            email.putExtra(Intent.EXTRA_EMAIL, emailRecipent)
            var text = ""
            // The required fields are checked and the body written whether or not READ_PHONE_STATE
            // was allowed: nothing in it needs that permission.
            run {
                // Trims every character up to and including space, so control characters at either
                // end are dropped too.
                var describe = findViewById<EditText>(R.id.et_message).text.toString().trim { it <= ' ' }
                // The three checks do not stop at the first failure, so an empty form can show
                // three toasts in a row.
                if (describe.isEmpty()) {
                    showToastRes(R.string.tip_describe)
                    canSend = false
                }
                val version = findViewById<EditText>(R.id.et_model).text.toString().trim()
                if (version.isEmpty()) {
                    showToastRes(R.string.tip_firmware)
                    canSend = false
                }
                // the brand is read from the input on every tap
                brandName = findViewById<EditText>(R.id.et_brand).text.toString().trim()
                if (brandName.isEmpty()) {
                    showToastRes(R.string.tip_device_brand)
                    canSend = false
                }


                // Device part of the body: the brand, then the device name with the version
                // prefixed by V, then the description on its own line.
                val deviceText = "${AppContext.getContext().getString(R.string.brand)}:\t$brandName\n" +
                        "${AppContext.getContext().getString(R.string.feedback_devicetype)}:\t$deviceName V$version\n" +
                        "${AppContext.getContext().getString(R.string.feedbackissure)}:\t\n$describe\n"


                // Phone part: app name, version name and code, the phone's Build brand and model,
                // the Android release and the default locale's language. It comes before the
                // device part, separated by a newline.
                val texts = "APP:\t" + "${AppHelper.utils.getAppName(this)},${AppHelper.utils.getVersionName(this)},Build:${AppHelper.utils.getVersionCode(this)}\n" +
                        "${AppContext.getContext().getString(R.string.feedback_devicename)}:\t${Build.BRAND} ${Build.MODEL}\n" +
                        "${AppContext.getContext().getString(R.string.feedback_system_os)}:\tAndroid ${Build.VERSION.RELEASE}\n" +
                        "Language：\t${Locale.getDefault().language}"
                text = texts + "\n" + deviceText
            }

            email.putExtra(Intent.EXTRA_TEXT, text)
            email.putExtra(Intent.EXTRA_SUBJECT, " Android " + AppHelper.utils.getAppName(this))
            val urls = ArrayList<Uri>()
            // An empty selection yields an empty EXTRA_STREAM list.
            for (file in files) {
                val f = Uri.parse(file.b)
                urls.add(f)
            }
            email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, urls)
            email.type = "image/*"
            val chooser = Intent.createChooser(email, getString(R.string.choose_email))
            // The intent is fully built even when a check failed; it is simply not started.
            if (canSend) startActivity(chooser)

        }
        findViewById<ImageView>(R.id.iv_addpic).setOnClickListener {
            // picker options are written straight into the selection config, then the gallery opens with request code 188
            val model = PictureSelectionModel(PictureSelector(this), 0)
            model.c(ImageLoader.getInstance())
            model.a_4.apply {
                E = 9
                F = 1
                P = 4
                D = 2
                i0 = true
                j0 = true
                k0 = false
                e0 = true
            }
            model.d("image/png")
            model.a_4.apply {
                b0 = true
                K0 = 0.5f
                V0 = "/CustomPath"
                n0 = false
                c0 = true
            }
            model.b(200, 200)
            model.a_4.apply {
                v0 = true
                f0 = true
                o0 = true
                p0 = false
                t0 = true
                u0_2 = true
            }
            model.e(false)
            model.a_4.apply {
                y0 = true
                O = 100
                z0 = true
                x0 = true
                I = 0
                K = 15000
                L = 10000
                M = 30
                B0 = false
            }
            // 188 is the code that onActivityResult checks, so the two literals must stay equal.
            model.a(188)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feed_back
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a cancelled pick, leaves the previous selection and grid as
        // they were.
        if (resultCode == Activity.RESULT_OK && requestCode == 188) {
            selectedMedia = PictureSelector.obtainMultipleResult(data)
            findViewById<RecyclerView>(R.id.rv_iamges).apply {
                layoutManager = GridLayoutManager(this@FeedBackActivity, 4)
                // A new adapter and grid layout are made on every result. The adapter is kept in
                // the field and wired to an ImageDeleteListener that receives this activity.
                this@FeedBackActivity.adapter = ImageSelectAdapter(selectedMedia).apply {
                    openLoadAnimation(1)
                    isFirstOnly(false)
                }.apply {
                    setOnItemChildClickListener(ImageDeleteListener(this@FeedBackActivity))
                }
                adapter = this@FeedBackActivity.adapter

            }

        }
    }

    override fun initListeners() {
        // The firmware field is filled from the device info captured at construction and cannot
        // take focus by touch, so the value sent normally comes from the device. An empty version
        // still fails the submit check.
        findViewById<EditText>(R.id.et_model).apply {
            setText(deviceInfo.version)
            isFocusableInTouchMode = false
        }
    }

    override fun initData() {

    }

    override fun onClick(v: View) {
    }
}
