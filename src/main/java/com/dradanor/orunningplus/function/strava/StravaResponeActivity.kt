/*
 * Completes the Strava authorization redirect. On an ACTION_VIEW launch it takes the code from the
 * redirect URI's query and exchanges it for a token over Retrofit on the io scheduler. The result
 * goes to StravaTokenObserver along with this activity. showResult then shows success or failure
 * and enables the check button, which opens MainActivity and finishes this screen.
 */
package com.dradanor.orunningplus.function.strava

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ImageView
import app.core.ViewIds
import app.common.core.feature.strava.StravaApi
import app.common.core.feature.strava.StravaTokenObserver
import app.util.AppLog
import app.util.RetrofitClient
import com.bumptech.glide.Glide
import com.hanks.htextview.typer.TyperTextView
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.function.main.MainActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StravaResponeActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_strava_respone
    }

    override fun initView() {
        setToolbar(getString(R.string.strava_title), false)
        // Finishing removes this redirect screen from the back stack, so Back does not return to
        // it.
        findViewById<Button>(ViewIds.btn_check).setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    override fun initListeners() {
        val intent: Intent = getIntent()
        if (Intent.ACTION_VIEW == intent.action) {
            val data: Uri? = intent.data
            // The query is cleared before logging so the authorization code stays out of the log.
            AppLog.logger.d("授权返回   ${data?.buildUpon()?.clearQuery()?.build()}")
            if (data != null) {
                val queryStr = data.query
                if (null == queryStr) {
                    return
                }
                // For "state=x&code=abc&scope=read", splitting on "&" gives three parts and the
                // loop keeps "abc". With several matches the last one wins, and with no "code="
                // part an empty code is sent.
                if (queryStr.contains("code")) {
                    val params = queryStr.split("[&]".toRegex())
                    var code = ""
                    for (param in params) {
                        if (param.contains("code=")) {
                            code = param.replace("code=", "")
                        }
                    }
                    AppLog.logger.d("onCreate: code  ${if (code.isEmpty()) "" else "***"}")

                    val clientId = getString(R.string.strava_client_id)
                    val clientSecret = getString(R.string.strava_client_key)
                    // Exchange the authorization code for an access token
                    RetrofitClient.DEFAULT_INSTANCE
                        .createRetrofit("https://www.strava.com")
                        .create<StravaApi>(StravaApi::class.java)
                        .requestToken(clientId, clientSecret, code, "authorization_code")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(StravaTokenObserver(this))
                    // Returning here leaves the outcome to the observer. showResult(false) below
                    // runs only for a null URI or a query without "code"; a null query returns
                    // with nothing shown.
                    return
                }
            }
            showResult(false)
        }
    }

    override fun initData() {
    }

    override fun onClick(v: View) {
    }

    /**
     * Wrapped in runOnUiThread so any thread may call it. The failure branch also swaps in the
     * failed image.
     */
    fun showResult(isSuccess: Boolean) {
        runOnUiThread {
            if (isSuccess) {
                findViewById<TyperTextView>(ViewIds.tv_Respone_message)
                    .animateText(getString(R.string.strava_success))
            } else {
                Glide.with(this).load(R.mipmap.strava_failed)
                    .into(findViewById<ImageView>(ViewIds.iv_respone))
                findViewById<TyperTextView>(ViewIds.tv_Respone_message)
                    .animateText(getString(R.string.strava_file))
            }
            val btnView = findViewById<Button>(ViewIds.btn_check)
            btnView.isEnabled = true
        }
    }
}
