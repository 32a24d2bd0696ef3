package com.dradanor.orunningplus.function.display

import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatDelegate
import app.event.MessageEvent
import app.util.PreferenceHelper
import com.dradanor.orunningplus.base.BaseActivity
import com.intersales.denverbfh14.R
import com.suke.widget.SwitchButton
import org.greenrobot.eventbus.EventBus

/**
 * Display settings: the Today page's layout (TODAY_TYPE 0 line cards, 1 circles, 2 cards) and
 * night mode (IS_NIGHT). A layout change tells MainActivity to rebuild its Today page.
 */
class DisplaySetActivity : BaseActivity() {

    private val typeButtons = intArrayOf(R.id.rb_today_line, R.id.rb_today_circle, R.id.rb_today_card)

    override fun getLayoutId(): Int = R.layout.activity_display_set

    override fun initView() {
        setToolbar(getString(R.string.settings_display), true)
        findViewById<RadioGroup>(R.id.rg_today_type).check(typeButtons[PreferenceHelper.getInt("TODAY_TYPE", 0).coerceIn(0, 2)])
        findViewById<SwitchButton>(R.id.sb_night).isChecked = PreferenceHelper.getBoolean("IS_NIGHT", false)
    }

    override fun initData() = Unit

    override fun initListeners() {
        findViewById<RadioGroup>(R.id.rg_today_type).setOnCheckedChangeListener { _, checkedId ->
            val old = PreferenceHelper.getInt("TODAY_TYPE", 0)
            val type = typeButtons.indexOf(checkedId)
            if (type < 0 || type == old) return@setOnCheckedChangeListener
            PreferenceHelper.putInt("TODAY_TYPE", type)
            // Types 0 and 2 are the same card page, which only needs refreshing; to or from the
            // circles (1) the page itself is replaced.
            val event = if (old != 1 && type != 1) "MAIN_CARD_CHAGE" else "MAIN_REFRESH_VIEW"
            EventBus.getDefault().post(MessageEvent(event))
        }
        findViewById<SwitchButton>(R.id.sb_night).setOnCheckedChangeListener { _, isChecked ->
            PreferenceHelper.putBoolean("IS_NIGHT", isChecked)
            AppCompatDelegate.setDefaultNightMode(if (isChecked) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
        }
    }

    override fun onClick(view: View) = Unit
}
