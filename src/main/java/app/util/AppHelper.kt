/*
 * Gathers app-wide helpers in a companion object: package and version lookups, remote-config
 * reads, ending calls, contact lookup, number and duration formatting, bitmap sampling, MAC
 * increment and a weather pipeline. In the weather path, syncWeather either requests current
 * weather or reuses stored records. When it reuses them, it calls sendWeather and, if the forecast
 * is stale, fetchCityId, which passes the returned id to fetchFutureWeather. fetchFutureWeather
 * saves forecast rows as LocalWeatherBean records and then calls sendWeather. sendWeather reads
 * today's and future records back and pushes them to the device. The steps share the LAST_CITY_ID,
 * WEATHER_SYNC_TIME and FUTURE_WEATHER_SYNC_TIME preferences and the stored LocalWeatherBean rows,
 * so the stored city id must match the saved rows for the forecast to reach the device.
 */
package app.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.ContactsContract
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import android.util.Log
import androidx.core.content.ContextCompat
import app.constants.WeatherCodes
import app.locale.LocaleUtils
import app.util.AppLog.Companion.logger
import app.util.PreferenceHelper as PreferenceStore
import app.util2.ByteUtils
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.dradanor.orunningplus.OSportApplciation
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.bean.LocalWeatherBean
import com.dradanor.orunningplus.bean.UserInfo
import com.dradanor.orunningplus.bean.WeatherForecastEntiy
import com.dradanor.orunningplus.service.BleService
import com.vicpin.krealmextensions.p
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.queryLast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import weather.api.WeatherApi
import java.io.File
import java.io.IOException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Holds no instance state; every helper is reached through the companion object.
 */
class AppHelper {
    companion object {
        /**
         * utils, INSTANCE and instance all refer to the same companion object, so Java callers can
         * use any of these three names.
         */
        @JvmField
        val utils: AppHelper.Companion = this

        @JvmField
        val INSTANCE: AppHelper.Companion = this

        @JvmField
        val instance: AppHelper.Companion = this

        /**
         * 获取语言
         */
        fun getLanguage(): String {
            // Only the language part of the default locale is returned, for example "en" for
            // English (United States), with no country; getLocaleTag reads LocaleUtils.getLocale()
            // instead.
            val locale = Locale.getDefault()
            return locale.language
        }

        fun getFaqUrl(): String {
            OSportApplciation.getRemoteConfig().a()
            // For language "de" the suffix is "-de.html", which replaces the "-xx.html"
            // placeholder below.
            val suffix = "-" + getLanguage() + ".html"
            var bleName: String? = BleService.getInstance().getDeviceInfo().bleName
            if (bleName == null) {
                bleName = "".toUpperCase(Locale.ROOT).replace("\\s".toRegex(), "")
            }
            val faqUrl = OSportApplciation.getRemoteConfig().getString("faqecg_url")
            // The query is appended before the placeholder is replaced, so a remote value ending
            // in faq-xx.html becomes faq-de.html?btdevice=...&apppkg=...&appver=..., with the
            // version code as an integer.
            val urlStr = faqUrl + "?btdevice=" + bleName +
                    "&apppkg=" + getPackageName(AppContext.context) +
                    "&appver=" + getVersionCode(AppContext.context)
            // If the remote URL has no "-xx.html" placeholder, it is returned with its query but
            // without any language.
            return if (urlStr.contains("-xx.html")) urlStr.replace("-xx.html", suffix) else urlStr
        }

        /**
         * Returns true as soon as one path ends the call without throwing. On API 28 and above it
         * first tries TelecomManager, but only with ANSWER_PHONE_CALLS granted. A missing
         * permission or a false result falls through to the reflection path below.
         */
        fun endCall(): Boolean {
            val context = AppContext.context
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val tm = AppContext.context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
                if (ContextCompat.checkSelfPermission(
                        AppContext.context,
                        Manifest.permission.ANSWER_PHONE_CALLS
                    ) == PackageManager.PERMISSION_GRANTED
                    && tm.endCall()
                ) {
                    return true
                }
            }
            // The reflection path calls the non-public getITelephony on the TelephonyManager and
            // then endCall on the object it returns. Any exception, such as a missing method or a
            // denied call, is logged and leads to false.
            try {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val c = Class.forName(tm.javaClass.name)
                val m = c.getDeclaredMethod("getITelephony")
                // getDeclaredMethod can return a non-public method, so it has to be made
                // accessible before invoke.
                m.isAccessible = true
                val telephonyService = m.invoke(tm) // 获取定义好的telephonyService对象
                val telephonyService_class = Class.forName(telephonyService.javaClass.name) //得到telephonyService对象的类
                val endCallMethod = telephonyService_class.getDeclaredMethod("endCall") //得到telephonyService对象的endcall方法
                endCallMethod.invoke(telephonyService) //反射调用endcall方法
                return true
            } catch (e: java.lang.Exception) {
                Log.e("EndCall", "EndCall Error", e)
            }
            return false
        }

        /**
         * The remote app-status file, <appstatus><status>n</status></appstatus>: status "0" closes
         * the app, as a remote fbrc_status of "0" does. A failed fetch is only logged.
         */
        fun appStatusCheck(url: String) {
            try {
                // execute() blocks the calling thread, so this must run off the main thread. use
                // closes the response, and a null body returns without any status check.
                val body = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body()?.string() } ?: return
                // Takes the first <status> element, trims its whitespace and keeps word characters
                // only; "<status> 0 </status>" gives "0". No match gives null, and the app keeps
                // running.
                val status = Regex("<status>\\s*(\\w+)\\s*</status>").find(body)?.groupValues?.get(1)
                logger.log("app status $status")
                // Only the exact string "0" exits, so "00" or "1" do not.
                if (status == "0") exitApp()
            } catch (e: Exception) {
                logger.error("app status check failed", e)
            }
        }

        fun exitApp() {
            // The process is killed by its own pid, and System.exit(0) is then called as well.
            val mid = Process.myPid()
            Process.killProcess(mid)
            System.exit(0)
        }

        /**
         * Synchronized on the companion object, like getPackageName and getAppName. Any failure
         * returns 0, which getFaqUrl would then send as appver.
         */
        @Synchronized
        fun getVersionCode(context: Context): Int {
            return try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionCode
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
        }

        fun getVersionName(context: Context): String {
            // Only NameNotFoundException is mapped to ""; any other exception reaches the caller.
            return try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                ""
            }
        }

        @Synchronized
        fun getPackageName(context: Context): String {
            // On success this equals context.packageName; any exception gives "".
            return try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                packageInfo.packageName
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

        @Synchronized
        fun getAppName(context: Context): String? {
            try {
                val packageManager = context.packageManager
                val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
                // labelRes is 0 when the label is not a string resource. getString then throws,
                // and the catch returns null.
                val labelRes = packageInfo.applicationInfo.labelRes
                return context.resources.getString(labelRes)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Returns null for a null or empty number, the number itself when the cursor is null or no
         * row matches, and the display name of the last matching row otherwise.
         */
        fun getContactName(context: Context, phoneNumber: String?): String? {
            var contactName: String? = "null"
            try {
                if (phoneNumber == "" || phoneNumber == null) {
                    contactName = null
                } else {
                    contactName = phoneNumber
                    // No selection is passed, so every phone row of every contact is read and
                    // logged. The cost grows with the size of the contact list.
                    val projection = arrayOf(
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER
                    )
                    val cr = context.contentResolver
                    val cursor = cr.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        projection, null, null, null
                    )
                    if (cursor == null) {
                        contactName = phoneNumber
                    } else {
                        while (cursor.moveToNext()) {
                            val number =
                                cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                            logger.info("phoneNumber $number")
                            // Matching is exact string equality, so the same number written with
                            // spaces or a country prefix does not match. A later match overwrites
                            // an earlier one.
                            if (phoneNumber == number) {
                                contactName =
                                    cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                            }
                        }
                        cursor.close()
                    }
                }
            } catch (ex: Exception) {
                logger.error("getContactName 出錯 ", ex)
            }
            return contactName
        }

        fun formatDuration(duraiton: Float): String {
            // 216000 seconds is 3600 minutes, so longer inputs show "00'00\"". Minutes are not
            // capped at 59: 3661 gives "61'01\"" and 125.7 gives "02'05\"".
            if (duraiton > 216000) return "00'00\""
            val minute = String.format("%02d", (duraiton / 60).toInt())
            val second = String.format("%02d", (duraiton % 60).toInt())
            return minute + "'" + second + "\""
        }

        /** The name of a sport type (SportBean.model 1..16, as the sport history lists them). */
        fun getModelName(model: Int, resolver: StringResolver): String = resolver.getString(
            when (model) {
                // Any model outside 1..16, including 0 or a negative value, falls to
                // sport_type_all.
                1 -> R.string.sport_type_walk
                2 -> R.string.sport_type_run
                3 -> R.string.sport_type_runindoor
                4 -> R.string.sport_type_hiking
                5 -> R.string.sport_type_cross_run
                6 -> R.string.sport_type_cycing
                7 -> R.string.sport_type_swim
                8 -> R.string.sport_type_badminton
                9 -> R.string.sport_type_baseball
                10 -> R.string.sport_type_basketball
                11 -> R.string.sport_type_football
                12 -> R.string.sport_type_skipping
                13 -> R.string.sport_type_tabletennis
                14 -> R.string.sport_type_volleyball
                15 -> R.string.sport_type_yoga
                16 -> R.string.sport_type_tennis
                else -> R.string.sport_type_all
            }
        )

        @SuppressLint("QueryPermissionsNeeded")
        fun openAppStore(context: Context) {
            try {
                // Tries the store app first through a market URI restricted to that package. If
                // nothing resolves, it falls back to a web URL that any browser can open. If
                // neither resolves, nothing happens and nothing is logged. The URL uses
                // AppContext's package name, but resolving and starting use the passed context.
                var intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("market://details?id=" + AppContext.context.packageName)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.setPackage("com.android.vending")
                // resolveActivity is checked before starting, so the catch only sees activities
                // that resolve but then fail to start.
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                } else {
                    intent = Intent(Intent.ACTION_VIEW)
                    intent.data =
                        Uri.parse("https://play.google.com/store/apps/details?id=" + AppContext.context.packageName)
                    // The application context starts it too, so it needs a task of its own.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    if (intent.resolveActivity(context.packageManager) != null) {
                        context.startActivity(intent)
                    }
                }
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                logger.error("跳转失败 ", e)
            }
        }

        fun formatNumber(formart: String, number: Float): String {
            // Only the decimal separator is forced to '.'. Grouping and other symbols still come
            // from the default locale, because DecimalFormatSymbols() is built from it. Under a
            // German locale, pattern "0.00" with 3.456f gives "3.46", not "3,46".
            val df = DecimalFormat(formart)
            val dfs = DecimalFormatSymbols()
            dfs.decimalSeparator = '.'
            df.decimalFormatSymbols = dfs
            return df.format(number)
        }

        fun getRemoteConfig(key: String): String {
            // The returned string is parsed by callers such as syncWeather with toFloat, which
            // throws on an empty or non-numeric value.
            var g = OSportApplciation.getRemoteConfig()
            g.a()
            return g.getString(key)
        }

        @SuppressLint("CheckResult")
        fun fetchCityId(lat: Double, lon: Double, bean: LocalWeatherBean?) {
            // The request is enqueued, so this returns at once. Both callbacks run on an OkHttp
            // background thread, and fetchFutureWeather is called from there.
            val s = OSportApplciation.getRemoteConfig().getString("wmocityid_url")
            val urlStr = "${s}?lat=$lat&long=$lon"
            val request = Request.Builder().url(urlStr).get().build()
            FirebasePerfOkHttpClient.enqueue(OkHttpClient().newCall(request), object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    logger.info("请求失败")
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.body()
                    //获取到Cityid
                    if (body != null) {
                        try {
                            logger.info("id 请求成功")
                            val s = body.string()
                            // The body must be a bare integer; " 1234\n" trims to 1234. Anything
                            // else is caught and logged, and no forecast is fetched.
                            var id = s.trim().toInt()
                            fetchFutureWeather(id, bean)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            logger.error("经纬度查询cityid错误 ", e)
                        }
                    }
                }
            })
        }

        /**
         * A null id returns before anything is stored. Otherwise LAST_CITY_ID is written before
         * the request, so sendWeather filters future rows by this id even if the request then
         * fails.
         */
        fun fetchFutureWeather(cityId: Int?, bean: LocalWeatherBean?) {
            logger.info("getFutureById $cityId")
            if (cityId == null) return
            val s1 = cityId
            PreferenceStore.put("LAST_CITY_ID", s1)
            val s = OSportApplciation.getRemoteConfig().getString("wmoforecast_url")

            //语言增加
            val urlStr = if (s.contains("xxx_en")) {
                // Id 1234 turns the placeholder "xxx_en" into "1234_en". Without the placeholder,
                // the URL is used as is, and the id only affects the stored LAST_CITY_ID.
                s.replace("xxx_en", "${cityId}_en")
            } else {
                s
            }
            val request = Request.Builder().url(urlStr).get().build()
            FirebasePerfOkHttpClient.enqueue(OkHttpClient().newCall(request), object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    logger.info("请求失败")
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.body()
                    if (body != null) {
                        val bodyStr = body.string()
                        logger.info("onResponse $bodyStr ")
                        // An empty body still pushes the stored weather. A body that fails to
                        // parse returns from onResponse without pushing anything.
                        if (bodyStr.isNullOrEmpty()) {
                            sendWeather(bean)
                            return
                        }
                        val gson = Gson()
                        val entiy = try {
                            gson.fromJson(bodyStr, WeatherForecastEntiy::class.java)
                        } catch (e: JsonParseException) {
                            logger.error("saveForecastEntiy ", e)
                            return
                        }
                        logger.info("saveForecastEntiy ")
                        val beans = ArrayList<LocalWeatherBean>()
                        if (entiy != null) {
                            val city = entiy.getCity()
                            if (city != null) {
                                val id = city.getCityId()
                                val cityName = city.getCityName()
                                val country = city.getMember()?.getMemName()
                                val latStr = city.getCityLatitude()
                                val lonStr = city.getCityLongitude()
                                val entiy = city.getForecast()
                                if (entiy != null) {
                                    val list = entiy.getForecastDay()
                                    if (list != null) {
                                        for (forecastDay in list) {
                                            val date = forecastDay.getForecastDate()
                                            // The whole per-day block is the argument of this log
                                            // call. The if-branch builds and stores a bean and
                                            // yields the message to log, while a day without a
                                            // date only logs a message.
                                            logger.info(
                                                if (!date.isNullOrEmpty()) {
                                                    val weatherStr = forecastDay.getWeather()
                                                    val maxTempStr = forecastDay.getMaxTemp()
                                                    val minTempStr = forecastDay.getMinTemp()
                                                    // 最后一条记录
                                                    val lastBean = LocalWeatherBean().queryLast {
                                                        equalTo("date", forecastDay.getForecastDate())
                                                    }
                                                    val newBean = LocalWeatherBean()
                                                    newBean.id = newBean.IncrementaID()
                                                    // currTemp comes from the latest stored record for
                                                    // the same date, or 99.0 if there is none, because
                                                    // the forecast carries no current temperature.
                                                    newBean.currTemp = lastBean?.currTemp ?: 99.0
                                                    // Only JsonParseException is caught around parsing,
                                                    // so a non-numeric temperature or coordinate throws
                                                    // NumberFormatException out of onResponse, and the
                                                    // rows after it are not saved.
                                                    if (!maxTempStr.isNullOrEmpty() && maxTempStr.length > 0) {
                                                        newBean.maxTemp = maxTempStr.toDouble()
                                                    }
                                                    if (!minTempStr.isNullOrEmpty() && minTempStr.length > 0) {
                                                        newBean.minTemp = minTempStr.toDouble()
                                                    }
                                                    if (cityName != null) {
                                                        newBean.cityName = cityName
                                                    }
                                                    if (country != null) {
                                                        newBean.countryName = country
                                                    }
                                                    newBean.cityId = id
                                                    // An absent or empty latitude or longitude leaves
                                                    // the bean's default value in place.
                                                    if (latStr != null) if (latStr.length > 0) {
                                                        newBean.latitude = latStr.toDouble()
                                                    }
                                                    if (lonStr != null) if (lonStr.length > 0) {
                                                        newBean.longitude = lonStr.toDouble()
                                                    }
                                                    newBean.isfuture = true
                                                    newBean.date = forecastDay.getForecastDate()!!
                                                    val weatherCode =
                                                        forecastDay.getWeather() ?: ""
                                                    // The description is checked against the sets in
                                                    // this order, and the first set that contains it
                                                    // wins. A null description becomes "", and an
                                                    // unmatched one gets 0, the same code as clear.
                                                    newBean.weatherCode = when (weatherCode) {
                                                        in WeatherCodes.CLEAR_DESCRIPTIONS -> 0
                                                        in WeatherCodes.DUST_DESCRIPTIONS -> 1
                                                        in WeatherCodes.RAIN_DESCRIPTIONS -> 2
                                                        in WeatherCodes.SNOW_DESCRIPTIONS -> 3
                                                        else -> 0
                                                    }
                                                    if (weatherStr != null) {
                                                        newBean.weatherName = weatherStr
                                                    }
                                                    newBean.weatherDescribe = ""
                                                    newBean.p()
                                                    beans.add(newBean)
                                                    "saveForecastEntiy   $newBean"
                                                } else {
                                                    "未来数据为空"
                                                }
                                            )
                                        } //endfor
                                    }
                                    // The caller's bean is passed on unchanged. If no day had a
                                    // date, nothing is pushed from here.
                                    if (beans.isNotEmpty()) {
                                        logger.info("发送天气数据")
                                        sendWeather(bean)
                                    }
                                }
                                // The sync time is written whenever the city is present, even if
                                // the forecast was missing or no day was saved. syncWeather then
                                // waits out its full history interval in those cases too.
                                val currentTimeSeconds =
                                    DateUtils.currentTimeSeconds()
                                PreferenceStore.put(
                                    "FUTURE_WEATHER_SYNC_TIME",
                                    currentTimeSeconds
                                )
                            }
                        }
                    }
                }
            })
        }

        /**
         * Strips colons, packs the first six bytes big-endian into a Long, adds one and writes six
         * bytes back, so carries move left. "00:11:22:33:44:FF" becomes "00:11:22:33:45:00", and
         * all-FF wraps to all zeros because only the low 48 bits are written. Fewer than six
         * decoded bytes throws an index error, and letter case follows ByteUtils.toHex.
         */
        fun incrementMacAddress(address: String): String {
            var s = address
            if (s.length != 0) {
                s = s.replace(":".toRegex(), "")
            }
            val out = ByteUtils.hexToBytes(s)
            var incrementedMacAddress: Long = 0
            incrementedMacAddress =
                incrementedMacAddress or (out[5].toLong() and 0xff shl 0)
            incrementedMacAddress =
                incrementedMacAddress or (out[4].toLong() and 0xff shl 8)
            incrementedMacAddress =
                incrementedMacAddress or (out[3].toLong() and 0xff shl 16)
            incrementedMacAddress =
                incrementedMacAddress or (out[2].toLong() and 0xff shl 24)
            incrementedMacAddress =
                incrementedMacAddress or (out[1].toLong() and 0xff shl 32)
            incrementedMacAddress =
                incrementedMacAddress or (out[0].toLong() and 0xff shl 40)
            ++incrementedMacAddress
            val mac1 = ByteArray(6)
            // Read as (value shr n) and 0xff, which takes one byte at a time from least to most
            // significant.
            mac1[5] = (incrementedMacAddress shr 0 and 0xff).toByte()
            mac1[4] = (incrementedMacAddress shr 8 and 0xff).toByte()
            mac1[3] = (incrementedMacAddress shr 16 and 0xff).toByte()
            mac1[2] = (incrementedMacAddress shr 24 and 0xff).toByte()
            mac1[1] = (incrementedMacAddress shr 32 and 0xff).toByte()
            mac1[0] = (incrementedMacAddress shr 40 and 0xff).toByte()
            val fw = ByteUtils.toHex(mac1)
            val fw2 = StringBuilder()
            var i = 0
            // Assumes the hex string has even length and joins each two-character pair with ":".
            while (i < fw.length) {
                if (i != 0) fw2.append(":")
                fw2.append(fw[i])
                fw2.append(fw[i + 1])
                i += 2
            }
            val ret = StringBuilder("" + fw2.toString())
            return ret.toString()
        }

        fun syncWeather(
            lat: Double,
            lon: Double,
            bean: LocalWeatherBean?
        ) {
            logger.info("同步天气开始")
            //天气同步时间（小时）
            val checkTime = getRemoteConfig("weather_shielding_time").toFloat() * 3600
            val lastSyncTime =
                PreferenceStore.getLong("WEATHER_SYNC_TIME", 0L)
            var distance: Float? = null
            var latlngTemp: LatLng? = null

            val context = AppContext.context
            val locationManager =
                context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Only an enabled network provider is used. Without one, or without both location
            // permissions, no last-known location is read and no distance is computed.
            val providers = locationManager.getProviders(true)
            var providerString = LocationManager.NETWORK_PROVIDER
            if (!providers.contains(LocationManager.NETWORK_PROVIDER)) {
                providerString = ""
            }
            if (providerString.isEmpty()) {
                logger.warn("gps locationProvider==null")
            } else if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                val locationTemp =
                    locationManager.getLastKnownLocation(providerString)
                if (locationTemp != null) {
                    latlngTemp =
                        LatLng(locationTemp.latitude, locationTemp.longitude)
                }
            }

            if (latlngTemp != null) {
                // Haversine distance in km between the passed point and the last-known location,
                // then converted to whole metres. For example, 0.01° of latitude apart gives about
                // 1.113 km, stored as 1113.
                val approxEarthRadius = 6378.137 // 地球近似半径
                val radLat1 = Math.toRadians(lat)
                val radLat2 = Math.toRadians(latlngTemp.latitude)
                val a = radLat1 - radLat2
                val b = Math.toRadians(lon) - Math.toRadians(latlngTemp.longitude)
                var s = 2 * asin(
                    sqrt(
                        sin(a / 2).pow(2.0) + cos(radLat1) * cos(radLat2) * sin(b / 2).pow(
                            2.0
                        )
                    )
                )
                s *= approxEarthRadius
                s = Math.round(s * 1000).toDouble()
                distance = s.toFloat()
            }
            val weatherDistanceThreshold = getRemoteConfig("weather_distance_threshold")
            // The threshold is in km while the distance is in metres, so "5" expires the cache
            // beyond 5000 m. No location or an empty threshold gives false.
            val distanceExpire = distance != null && weatherDistanceThreshold.isNotEmpty() && weatherDistanceThreshold.toFloat() * 1000 < distance
            // A refresh happens when the last sync is older than checkTime, the device has moved
            // past the threshold, or no bean was passed.
            if (DateUtils.currentTimeSeconds() - lastSyncTime > checkTime || distanceExpire || bean == null) {
                logger.info("本地天气失效 重新请求 $distanceExpire")
                // The last-known location is saved into the user info whenever it is known, even
                // if the request is skipped just below.
                if (latlngTemp != null) {
                    val service = BleService.getInstance()
                    val userInfo: UserInfo = service.getUserInfo()
                    userInfo.latitude = latlngTemp.latitude
                    userInfo.longitude = latlngTemp.longitude
                    service.saveUserInfo(userInfo)
                }
                // A latitude or longitude of exactly 0.0 skips the request, and only a log line is
                // written.
                if (lat != 0.0 && lon != 0.0) {
                    val weatherApi = RetrofitClient.DEFAULT_INSTANCE
                        .createRetrofit("https://api.openweathermap.org")
                        .create(
                            WeatherApi::class.java
                        )
                    // Units and language are fixed to "metric" and "zh_cn". The result is
                    // delivered to WeatherObserver on the main thread.
                    weatherApi.getWeather(
                        lat.toString(),
                        lon.toString(),
                        OSportApplciation.apiKey,
                        "metric",
                        "zh_cn"
                    ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            WeatherObserver(
                                lat,
                                lon,
                                distanceExpire,
                                bean
                            )
                        )
                } else logger.info("首页请求天气 首页为空")
            } else {
                logger.info("不重新请求天气")
                // The stored weather is pushed at once. The forecast has its own remote interval,
                // also in hours, measured from FUTURE_WEATHER_SYNC_TIME.
                sendWeather(bean)
                val checkTimeHistory =
                    getRemoteConfig("weather_shielding_time_history").toFloat() * 3600

                val lastSyncTimeHistory = PreferenceStore.getLong("FUTURE_WEATHER_SYNC_TIME", 0L)
                if (DateUtils.currentTimeSeconds() - lastSyncTimeHistory >
                    checkTimeHistory
                ) {
                    logger.info("请求未来天气 ")
                    fetchCityId(lat, lon, bean)
                }
            }
        }

        fun convertWeatherCode(wmoWeatherCode: Int): Int {
            // Codes in this table are replaced by their paired value, for example 8 gives 12. Any
            // code not listed, such as 3, is returned unchanged.
            when (wmoWeatherCode) {
                8 -> return 12
                9 -> return 8
                10 -> return 10
                11 -> return 6
                14 -> return 15
                15 -> return 16
                16 -> return 13
                17 -> return 11
                18 -> return 7
                50 -> return 14
                51 -> return 9
            }
            return wmoWeatherCode
        }

        fun getLocaleTag(): String {
            val locale = LocaleUtils.getLocale()
            var lan = locale.language
            // Language "us" is rewritten to "en". Language "de" with country "AT" gives "de_AT",
            // and an empty country gives "de_".
            if (lan.equals("us")) {
                lan = "en"
            }
            return "${lan}_${LocaleUtils.getLocale().country}"
        }

        fun sendWeather(bean: LocalWeatherBean?) {
            logger.info("sendWeather $bean ")
            var currentDate = DateUtils.currentDate
            // Today's records are those stored with isfuture false for the current date. Future
            // records are filtered by LAST_CITY_ID, which defaults to 0 if it was never written.
            val todayWeathers = LocalWeatherBean().query {
                equalTo("date", currentDate)
                equalTo("isfuture", false)
            }
            //获取 最近cityid

            val cityId: Int = PreferenceStore.getInt("LAST_CITY_ID", 0)

            val futureWeather = LocalWeatherBean().query {
                equalTo("isfuture", true)
                equalTo("cityId", cityId)
            }

            val beans = java.util.ArrayList<LocalWeatherBean?>()
            // 循环 七日
            for (i in 0..6) {
                val split = currentDate.split("-")
                var year = split[0].toInt()
                var month = split[1].toInt()
                var day = split[2].toInt()

                //天数不一样
                if (day != DateUtils.daysInMonth(year, month)) {
                    day++
                } else {
                    //月份增加
                    if (month != 12) {
                        month++
                    } else {
                        // 新的一年
                        year++
                        month = 1
                    }
                    day = 1
                }
                // The rebuilt date has no zero padding, so month 3, day 5 is written as "Y-3-5".
                // It is matched against stored dates by exact string.
                currentDate = "$year-$month-$day"
                // 找到 那個日期的bean
                val futureBean = futureWeather.findLast { bean -> bean.date == currentDate }
                beans.add(futureBean)
            }
            // Weather is only pushed to the device when a non-future record for today exists. A
            // passed-in bean takes priority over the latest of those records.
            if (todayWeathers.isNotEmpty()) {
                val bean1 = bean ?: todayWeathers.last()
                val cityName = bean1.cityName
                val currTemp = bean1.currTemp
                val minTemp = bean1.minTemp
                val maxTemp = bean1.maxTemp
                val weatherCode = bean1.weatherCode
                // Nothing is sent when BleService.device is null.
                BleService.device?.showWeather(
                    cityName, currTemp, maxTemp, minTemp, weatherCode, beans.filterNotNull()
                )
            }
        }

        fun scaleBitmap(bitmap: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
            val width = bitmap.width
            val height = bitmap.height
            // Scale factors are float ratios, so 200x100 to 50x50 gives 0.25 and 0.5. With filter
            // false, the pixels are not smoothed while scaling.
            val scaleWidth = newWidth.toFloat() / width
            val scaleHeight = newHeight.toFloat() / height
            val matrix = Matrix()
            matrix.postScale(scaleWidth, scaleHeight)
            val scaledBitmaps = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false)
            return scaledBitmaps
        }


        /**
         * 获取图片解码参数
         */
        fun computeSampleOptions(filePath: String?, w: Int, h: Int): BitmapFactory.Options? {
            // Returns null when the file does not exist. Otherwise it reads only the image bounds,
            // then returns options that are ready to decode for real.
            val options = BitmapFactory.Options()
            val fileName = filePath
            if (File(fileName).exists()) {
                options.inJustDecodeBounds = true
                // RGB_565 stays on the returned options, so a later decode with them uses two
                // bytes per pixel.
                options.inPreferredConfig = Bitmap.Config.RGB_565
                BitmapFactory.decodeFile(fileName, options)
                var sampleSize = 1
                val scaleW = options.outWidth
                val scaleH = options.outHeight
                // The bounds flag is cleared before returning, so a caller passing these options
                // to decodeFile gets pixels and not just sizes.
                options.inJustDecodeBounds = false
                // Divides the longer side by its target, e.g. 4000x3000 with w=1000 gives 4, and
                // the width of an image with equal sides. One already within bounds gets 1.
                sampleSize = if (scaleW >= scaleH && scaleW > w) {
                    scaleW / w
                } else if (scaleH > scaleW && scaleH > h) {
                    scaleH / h
                } else {
                    1
                }
                // A negative target size gives a negative quotient, which is reset to 1 here.
                if (sampleSize <= 0) sampleSize = 1
                options.inSampleSize = sampleSize
                return options
            }
            return null
        }

        @JvmField
        var counter = 0
    }
}
