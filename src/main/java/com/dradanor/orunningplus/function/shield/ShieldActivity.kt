package com.dradanor.orunningplus.function.shield

import android.view.View
import android.widget.TextView
import com.dradanor.orunningplus.base.BaseActivity
import com.intersales.denverbfh14.R

/**
 * Shown instead of connecting when the chosen watch is on the shield list: it names the company
 * whose app serves that watch and links to it.
 */
class ShieldActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_shield

    override fun initView() {
        setToolbar(getString(R.string.shield_warning), true)
        findViewById<TextView>(R.id.tv_shield_company).text =
            getString(R.string.shield_message, intent.getStringExtra("CompanyName") ?: "")
        findViewById<TextView>(R.id.tv_shield_url).text = intent.getStringExtra("CompanyUrl") ?: ""
    }

    override fun initData() = Unit

    override fun initListeners() = Unit

    override fun onClick(view: View) = Unit
}
