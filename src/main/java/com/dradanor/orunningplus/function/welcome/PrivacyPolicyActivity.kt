/*
 * Builds the policy text with a tappable link span and handles the two buttons; only accepting
 * records a version and moves on.
 */
package com.dradanor.orunningplus.function.welcome

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import app.onboarding.PrivacyLinkSpan
import app.util.PreferenceHelper
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity
import com.intersales.denverbfh14.R

/**
 * First-run privacy policy: the policy link opens the localised page; accepting stores the
 * accepted policy version (the PP_VERSION that MainActivity compares with the remote one) and
 * starts the onboarding, declining closes the app.
 */
class PrivacyPolicyActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_privacy_policy

    override fun initView() {
        setToolbar(getString(R.string.settings_privacy_policy), false)
        val link = getString(R.string.settings_privacy_policy)
        val text = SpannableString(getString(R.string.privacy_policy_message, link))
        // The formatted message must contain the link text; otherwise indexOf gives -1 and setSpan
        // throws.
        val start = text.indexOf(link)
        text.setSpan(PrivacyLinkSpan(this), start, start + link.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_privacy).apply {
            setText(text)
            // Without LinkMovementMethod the span would not receive taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun initData() = Unit

    override fun initListeners() {
        findViewById<View>(R.id.btn_agree).setOnClickListener { onClick(it) }
        findViewById<View>(R.id.btn_disagree).setOnClickListener { onClick(it) }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_agree -> {
                val version = OSportApplciation.getRemoteConfig().getString("privacypolicy_version")
                // Stored as a float: "1.2" becomes 1.2f, and an empty or non-numeric value becomes
                // 0f.
                PreferenceHelper.put("PP_VERSION", version.toFloatOrNull() ?: 0f)
                navigateToNewTask(InitUserInfoActivity::class.java)
                finish()
            }
            // Declining stores nothing.
            R.id.btn_disagree -> finish()
        }
    }
}
