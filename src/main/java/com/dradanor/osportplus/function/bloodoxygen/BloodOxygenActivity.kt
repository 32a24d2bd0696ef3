/*
 * Lists one day's blood-oxygen readings, each row showing the hour and minute and a percentage,
 * above the day's highest and lowest value. initView sets the toolbar, binds the adapter to the
 * list and attaches the activity to the presenter. initData loads the day given in the intent and
 * reloads whenever the date strip changes. The presenter answers through showRange and showList,
 * and it is detached in onDestroy.
 */
package com.dradanor.osportplus.function.bloodoxygen

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.detail.bloodoxygen.BloodOxygenPresenterImpl
import app.ui.detail.bloodoxygen.BloodOxygenView
import app.util.DateUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.BOBean
import com.dradanor.orunningplus.view.DateView.DateSelectView
import com.intersales.denverbfh14.R
import java.util.Date

/**
 * One day's blood-oxygen readings ("TodayDate", in milliseconds), with the day's highest and
 * lowest; the date strip moves the day.
 */
class BloodOxygenActivity : BaseActivity(), BloodOxygenView {

    private val presenter = BloodOxygenPresenterImpl()
    private val adapter = object : BaseQuickAdapter<BOBean, BaseViewHolder>(R.layout.item_record, ArrayList()) {
        override fun convert(helper: BaseViewHolder, item: BOBean) {
            helper.setText(R.id.tv_bp_time, DateUtils.helper.formatHourMinute(item.date))
            // The value is shown with a percent sign, so 97 reads as "97%".
            helper.setText(R.id.tv_bp_data, "${item.bloodOxygen}%")
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_record_details

    override fun initView() {
        setToolbar(getString(R.string.blood_oxygen), true)
        findViewById<RecyclerView>(R.id.rv_records).apply {
            layoutManager = LinearLayoutManager(this@BloodOxygenActivity)
            adapter = this@BloodOxygenActivity.adapter
        }
        presenter.attachView(this)
    }

    override fun initData() {
        // Without the extra the current time is used, which shows today.
        val date = Date(intent.getLongExtra("TodayDate", System.currentTimeMillis()))
        findViewById<DateSelectView>(R.id.dsv_day).apply {
            setDayTime(date)
            setListener(object : DateSelectView.onDateChageListener {
                override fun OnChage(date: Date) = presenter.loadByDate(date)
            })
        }
        // The listener is set after setDayTime, so the first day is loaded by this direct call.
        presenter.loadByDate(date)
    }

    override fun initListeners() = Unit

    override fun showRange(max: Int, min: Int) {
        findViewById<TextView>(R.id.tv_max_value).text = "$max%"
        findViewById<TextView>(R.id.tv_min_value).text = "$min%"
    }

    override fun showList(list: List<BOBean>) {
        // Copies the list so the adapter does not share the caller's list.
        adapter.setNewData(ArrayList(list))
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    override fun onClick(view: View) = Unit
}
