/*
 * Shows the user record held by BleService and lets the user change the photo, nickname and
 * birthday. initData takes the service's user object, and refreshUserInfo copies its fields into
 * the views. The nickname and birthday edits go through dialog listeners that receive this
 * activity. A camera capture writes to one private file; on success that file's path becomes the
 * record's icon path, and the record is saved and the views refreshed.
 */
package com.dradanor.orunningplus.function.main.profile.activity

import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import app.constants.AppConfig
import app.profile.listener.BirthdaySelectListener
import app.profile.listener.NicknameDialogListener
import app.profile.listener.ProfileActionClickListener
import app.util.DateUtils
import com.bumptech.glide.Glide
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.UserInfo
import com.dradanor.orunningplus.service.BleService
import com.dradanor.orunningplus.view.CommonDialog
import com.dradanor.orunningplus.view.PickerView.builder.TimePickerBuilder
import com.intersales.denverbfh14.R
import kotlin.jvm.internal.Ref
import java.io.File
import java.util.Calendar

/**
 * The user's profile: photo (taken with the phone camera), nickname and birthday can be changed
 * here; gender, height and weight are shown. Changes are saved and sent to the watch.
 */
class UserInfoActivity : BaseActivity() {

    /**
     * A plain field, so the dialog listeners that are handed this activity can reach it. initData
     * replaces this placeholder with the service's own object, so changing a field here also
     * changes the user that BleService holds.
     */
    @JvmField
    var userInfo = UserInfo()
    /**
     * Lazy because filesDir needs the activity's context, which is not attached while fields are
     * initialised. Every capture overwrites this one file.
     */
    private val photoFile by lazy { File(filesDir, "user_photo.jpg") }

    override fun getLayoutId(): Int = R.layout.activity_user_info

    override fun initView() {
        setToolbar(getString(R.string.settings_profile), true)
    }

    override fun initData() {
        // getInstance throws IllegalStateException when the service is not running.
        userInfo = BleService.getInstance().getUserInfo()
        refreshUserInfo()
    }

    override fun initListeners() {
        findViewById<View>(R.id.iv_user_photo).setOnClickListener(ProfileActionClickListener(this))
        findViewById<View>(R.id.rl_nickname).setOnClickListener { onClick(it) }
        findViewById<View>(R.id.rl_birthday).setOnClickListener { onClick(it) }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.rl_nickname -> {
                val dialogRef = Ref.ObjectRef<CommonDialog>()
                dialogRef.element = CommonDialog(this, true, false).setTitle(getString(R.string.nickname))
                dialogRef.element.setOnClickBottomListener(NicknameDialogListener(this, dialogRef)).show()
            }
            R.id.rl_birthday -> {
                // A missing birthday opens the picker at today.
                val birthday = Calendar.getInstance().apply { userInfo.birthday?.let { time = it } }
                // Picks run from 1 January 1900 up to today, so a future birthday cannot be
                // chosen.
                val first = Calendar.getInstance().apply { set(1900, Calendar.JANUARY, 1) }
                // Of the six columns only the first three are shown.
                TimePickerBuilder(this, BirthdaySelectListener(this))
                    .setType(booleanArrayOf(true, true, true, false, false, false))
                    .setDate(birthday)
                    .setRangDate(first, Calendar.getInstance())
                    .build().show()
            }
        }
    }

    fun refreshUserInfo() {
        findViewById<TextView>(R.id.tv_nickname).text = userInfo.name ?: ""
        findViewById<TextView>(R.id.tv_birthday).text = userInfo.birthday?.let { DateUtils.helper.formatDate(it, "yyyy-MM-dd") } ?: ""
        // Only gender 1 shows male; 0 or any other value shows female.
        findViewById<TextView>(R.id.tv_gender).setText(if (userInfo.gender == 1) R.string.gender_male else R.string.gender_female)
        findViewById<TextView>(R.id.tv_height).text = "${userInfo.height} ${getString(R.string.sport_unit_cm)}"
        findViewById<TextView>(R.id.tv_weight).text = "${userInfo.weight} ${getString(R.string.kg)}"
        // Without an icon path the image view keeps what it already shows.
        userInfo.iconPath?.let { Glide.with(this).load(it).into(findViewById<ImageView>(R.id.iv_user_photo)) }
    }

    /** BirthdaySelectListener stores the new birthday right after this, so the refresh waits for it. */
    fun onBirthdaySelected() {
        findViewById<View>(R.id.tv_birthday).post { refreshUserInfo() }
    }

    /** Opens the phone camera, which writes the photo to the app's files through the FileProvider. */
    fun takePhoto() {
        val uri = FileProvider.getUriForFile(this, AppConfig.fileProviderAuthority, photoFile)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_PHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture returns another result code, so the icon path stays as it was.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
            userInfo.iconPath = photoFile.path
            // saveUserInfo keeps the record on the phone; unlike syncUserInfo, it does not send
            // the record to a connected watch.
            BleService.getInstance().saveUserInfo(userInfo)
            refreshUserInfo()
        }
    }

    companion object {
        private const val REQUEST_PHOTO = 2
    }
}
