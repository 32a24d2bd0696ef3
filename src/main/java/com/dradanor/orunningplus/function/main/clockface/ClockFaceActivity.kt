package com.dradanor.orunningplus.function.main.clockface

import android.view.View
import com.dradanor.orunningplus.base.BaseActivity
import com.intersales.denverbfh14.R

/** The watch-face screen on its own (from Settings): it hosts ClockFaceFragment, which adds a back arrow here. */
class ClockFaceActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_clock_face

    override fun initView() {
        if (supportFragmentManager.findFragmentById(R.id.fl_clock_face) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_clock_face, ClockFaceFragment()).commit()
        }
    }

    override fun initData() = Unit

    override fun initListeners() = Unit

    override fun onClick(view: View) = Unit
}
