package app.util

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable

/**
 * The application context and its resources, for code that has no context of its own. sApp is set
 * by the application's onCreate.
 *
 * The companion is the one resolver, reached as AppContext.getString(...), AppContext.holder,
 * AppContext.INSTANCE, AppContext.AppHolder and the other fields below; StringResolver, Holder and
 * AppHolder are its types.
 */
class AppContext {

    open class StringResolver {
        fun getContext(): Context = sApp
        fun get(): Context = sApp
        fun context(): Context = sApp

        @get:JvmName("contextValue")
        val context: Context
            get() = sApp

        fun getResources(): Resources = sApp.resources
        fun getString(id: Int): String = sApp.getString(id)
        fun resolve(id: Int): String = sApp.getString(id)
        fun getColor(id: Int): Int = sApp.getColor(id)
        fun getDrawable(context: Context, id: Int): Drawable = context.getDrawable(id)!!
    }

    open class Holder : StringResolver()

    open class AppHolder : Holder() {
        companion object : StringResolver()
    }

    companion object : AppHolder() {
        @JvmStatic
        lateinit var sApp: Application

        @JvmField
        val INSTANCE: AppContext.Companion = this

        @JvmField
        val instance: AppContext.Companion = this

        @JvmField
        val holder: AppContext.Companion = this

        @JvmField
        val appHolder: AppContext.Companion = this

        @JvmField
        val AppHolder: AppContext.Companion = this

        @JvmField
        val stringResolver: AppContext.Companion = this

        fun Int.text(): String = sApp.getString(this)

        fun Context.drawable(id: Int): Drawable = getDrawable(id)!!
    }
}
