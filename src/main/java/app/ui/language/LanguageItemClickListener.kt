/*
 * Applies the language picked from a list. It stores the choice, and if it differs from the
 * current locale, switches the activity and application resources. It then records the new locale
 * and saves its language and country to the language_setting preferences. It always tells the BLE
 * device to show its empty view, and reopens the main screen only when the locale changed.
 */
package app.ui.language

import android.app.Application
import android.content.Context
import android.view.View
import com.shared.core.util.locale.LocaleHelper as CommonUtils
import app.locale.LanguageLocale
import app.locale.LocaleUtils
import app.util.AppLog
import app.util.PreferenceHelper
import b.e.a.c.a.b_2
import b.e.a.c.a.c
import com.dradanor.orunningplus.function.language.LanguageSetActivity
import com.dradanor.orunningplus.service.BleService
import java.util.Locale

class LanguageItemClickListener(private val activity: LanguageSetActivity) :
    b_2.j_2 {

    override fun onItemClick(adapter: b_2<Any, c>, view: View, position: Int) {
        // Each item is a string array. Index 1 holds the language and index 2 the country, so "en"
        // and "US" give the tag "en_US".
        val get = adapter.getItem(position) as Array<String>
        val languageTag = "${get[1]}_${get[2]}"

        PreferenceHelper.PreferenceStore.putString("APP_LANGUAGE", languageTag)

        val locale = Locale(get[1], get[2])
        // The comparison uses the whole Locale, so the same language with a different country
        // still counts as a change.
        val isSame = CommonUtils.getLocale(activity.resources.configuration) == locale
        if (!isSame) {
            CommonUtils.getLocale(activity.resources.configuration)
            CommonUtils.setLocale(activity.resources, locale)
            val application: Application = LocaleUtils.application
            // Skips updating the application resources a second time when the activity and the
            // application are the same object.
            if ((activity as Context) !== application) {
                CommonUtils.setLocale(application.resources, locale)
            }
            LanguageLocale.currentLocale = locale
            activity.getSharedPreferences("language_setting", 0).edit()
                .putString("key_language", locale.language)
                .putString("key_country", locale.country)
                .apply()
        }

        BleService.getInstance()
        BleService.device?.showEmptyView()


        AppLog.logger.debug("当前app语言 ${LocaleUtils.getLocale()} ")
        // An unchanged locale stays on this screen. The preference and the device call above still
        // ran.
        if (!isSame) {
            activity.gotoMain()
        }

    }
}
