package app.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings, kept in the SharedPreferences file "config" (keys such as IS_FIRST, CURR_UNIT,
 * IS_12HOURFORMAT, TEST_KEY_VALUE). put and get choose the stored type from the value: Int, Long,
 * Float, Boolean, else String.
 *
 * The object is reached as PreferenceHelper, INSTANCE, instance, store, PreferenceStore or Companion.
 */
object PreferenceHelper {
    @JvmField
    val instance: PreferenceHelper = this

    @JvmField
    val store: PreferenceHelper = this

    @JvmField
    val PreferenceStore: PreferenceHelper = this

    @JvmField
    val Companion: PreferenceHelper = this

    private val prefs: SharedPreferences
        get() = AppContext.getContext().getSharedPreferences("config", Context.MODE_PRIVATE)

    @JvmStatic
    fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    @JvmStatic
    fun getLong(key: String, defValue: Long): Long = prefs.getLong(key, defValue)

    @JvmStatic
    fun getFloat(key: String, defValue: Float): Float = prefs.getFloat(key, defValue)

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    @JvmStatic
    fun getString(key: String, defValue: String): String = prefs.getString(key, defValue) ?: defValue

    @JvmStatic
    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    @JvmStatic
    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    @JvmStatic
    fun putFloat(key: String, value: Float) = prefs.edit().putFloat(key, value).apply()

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    @JvmStatic
    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    @JvmStatic
    fun put(key: String, value: Any?) {
        when (value) {
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Float -> putFloat(key, value)
            is Boolean -> putBoolean(key, value)
            else -> putString(key, value?.toString())
        }
    }

    @JvmStatic
    fun WriteDownToStore(key: String, value: Any?) = put(key, value)

    /** Reads key with the type of defValue, as put stored it. */
    @JvmStatic
    fun get(key: String, defValue: Any?): Any? = when (defValue) {
        is Int -> getInt(key, defValue)
        is Long -> getLong(key, defValue)
        is Float -> getFloat(key, defValue)
        is Boolean -> getBoolean(key, defValue)
        else -> prefs.getString(key, defValue?.toString())
    }
}
