/*
 * loadByDate reads one day's TempBean rows for the bound watch's address from Realm, sorted by
 * time, and fills the summary and the list from them. Each shown value goes through format, which
 * reads the unit preference on every call, so a unit change shows after the next load. A date
 * picked on the strip calls loadByDate again.
 */
package com.dradanor.orunningplus.function.details.tempDeatails

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppContext
import app.util.DateUtils
import app.util.PreferenceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.TempBean
import com.dradanor.orunningplus.service.BleService
import com.dradanor.orunningplus.view.DateView.DateSelectView
import com.intersales.denverbfh14.R
import com.vicpin.krealmextensions.querySorted
import io.realm.Sort
import java.util.Date
import java.util.Locale

/**
 * One day's body-temperature readings of the connected watch ("TodayDate", in milliseconds), with
 * the highest and the lowest, in °C or °F as CURR_UNIT_TEMP says; the date strip moves the day.
 */
class TempDetailsActivity : BaseActivity() {

    /**
     * Reuses the blood-pressure row layout, so the ids are named tv_bp_* even though they show
     * temperature.
     */
    private val adapter = object : BaseQuickAdapter<TempBean, BaseViewHolder>(R.layout.item_record, ArrayList()) {
        override fun convert(helper: BaseViewHolder, item: TempBean) {
            helper.setText(R.id.tv_bp_time, DateUtils.helper.formatHourMinute(item.date))
            helper.setText(R.id.tv_bp_data, format(item.temp))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_record_details

    override fun initView() {
        setToolbar(getString(R.string.settings_temp), true)
        findViewById<RecyclerView>(R.id.rv_records).apply {
            layoutManager = LinearLayoutManager(this@TempDetailsActivity)
            adapter = this@TempDetailsActivity.adapter
        }
    }

    override fun initData() {
        // A missing extra falls back to the current time.
        val date = Date(intent.getLongExtra("TodayDate", System.currentTimeMillis()))
        findViewById<DateSelectView>(R.id.dsv_day).apply {
            setDayTime(date)
            setListener(object : DateSelectView.onDateChageListener {
                override fun OnChage(date: Date) = loadByDate(date)
            })
        }
        // The listener was set after setDayTime, so the first day is loaded here.
        loadByDate(date)
    }

    override fun initListeners() = Unit

    fun loadByDate(date: Date) {
        // With no bound address the filter is "", which only matches rows stored with an empty
        // address.
        val mac = BleService.getInstance().getDeviceInfo().bleAddress ?: ""
        // All four equalTo conditions must hold, and rows come back earliest first.
        val list = TempBean().querySorted("date", Sort.ASCENDING) {
            equalTo("macAddress", mac)
            equalTo("year", DateUtils.helper.getYear(date))
            equalTo("month", DateUtils.helper.getMonth(date))
            equalTo("day", DateUtils.helper.getDayOfMonth(date))
        }
        // On ties, maxByOrNull and minByOrNull keep the first match, which is the earliest time
        // because of the ascending sort. An empty day gives null, so the views show "--" and "-- :
        // --".
        val max = list.maxByOrNull { it.temp }
        val min = list.minByOrNull { it.temp }
        findViewById<TextView>(R.id.tv_max_value).text = max?.let { format(it.temp) } ?: "--"
        findViewById<TextView>(R.id.tv_max_time).text = max?.let { DateUtils.helper.formatHourMinute(it.date) } ?: "-- : --"
        findViewById<TextView>(R.id.tv_min_value).text = min?.let { format(it.temp) } ?: "--"
        findViewById<TextView>(R.id.tv_min_time).text = min?.let { DateUtils.helper.formatHourMinute(it.date) } ?: "-- : --"
        // Copies the query result into a new ArrayList for the adapter.
        adapter.setNewData(ArrayList(list))
    }

    /** Celsius as stored, or Fahrenheit (t × 1.8 + 32) when CURR_UNIT_TEMP is 1. */
    private fun format(celsius: Float): String =
        if (PreferenceHelper.getInt("CURR_UNIT_TEMP", 0) == 1) {
            // For example, 36.5 becomes 36.5 × 1.8 + 32 = 97.7. Locale.ROOT keeps '.' as the
            // decimal separator in every locale.
            String.format(Locale.ROOT, "%.1f", celsius * 1.8f + 32) + AppContext.getString(R.string.temp_fahrenheit_unit)
        } else {
            // Shows one decimal, rounded.
            String.format(Locale.ROOT, "%.1f", celsius) + AppContext.getString(R.string.temp_unit)
        }

    override fun onClick(view: View) = Unit
}
