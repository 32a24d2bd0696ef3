/*
 * Acts as the view of BloodPressurePresenterImpl. initView attaches the presenter, initData sets
 * the date strip and asks for the starting day, and the presenter answers through showSummary and
 * showList. When the TodayDate extra is missing, today is used. The presenter is detached before
 * super.onDestroy.
 */
package com.dradanor.orunningplus.function.details.bpDeatails

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.detail.bloodpressure.BloodPressureAdapter
import app.ui.detail.bloodpressure.BloodPressurePresenterImpl
import app.ui.detail.bloodpressure.BloodPressureView
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.BPBean
import com.dradanor.orunningplus.view.DateView.DateSelectView
import com.intersales.denverbfh14.R
import java.util.Date

/**
 * One day's blood-pressure readings ("TodayDate", in milliseconds), with the highest and the
 * lowest and their times; the date strip moves the day.
 */
class BPDetailsActivity : BaseActivity(), BloodPressureView {

    /**
     * Created with the activity and attached in initView.
     */
    private val presenter = BloodPressurePresenterImpl()
    /**
     * Starts empty until the presenter's first showList.
     */
    private val adapter = BloodPressureAdapter(R.layout.item_record, ArrayList<BPBean>())

    override fun getLayoutId(): Int = R.layout.activity_record_details

    override fun initView() {
        setToolbar(getString(R.string.blood_pressure), true)
        findViewById<RecyclerView>(R.id.rv_records).apply {
            layoutManager = LinearLayoutManager(this@BPDetailsActivity)
            adapter = this@BPDetailsActivity.adapter
        }
        presenter.attachView(this)
    }

    override fun initData() {
        // The extra is a timestamp in milliseconds; if it is missing, the current time is used.
        val date = Date(intent.getLongExtra("TodayDate", System.currentTimeMillis()))
        findViewById<DateSelectView>(R.id.dsv_day).apply {
            setDayTime(date)
            setListener(object : DateSelectView.onDateChageListener {
                // Each date picked on the strip triggers a reload for that day.
                override fun OnChage(date: Date) = presenter.loadByDate(date)
            })
        }
        // The listener did not exist yet when setDayTime ran, so the first day is loaded here
        // explicitly.
        presenter.loadByDate(date)
    }

    override fun initListeners() = Unit

    override fun showSummary(maxDBP: String, maxTime: String, minDPB: String, minTime: String) {
        findViewById<TextView>(R.id.tv_max_value).text = maxDBP
        findViewById<TextView>(R.id.tv_max_time).text = maxTime
        findViewById<TextView>(R.id.tv_min_value).text = minDPB
        findViewById<TextView>(R.id.tv_min_time).text = minTime
    }

    override fun showList(list: List<BPBean>) {
        // Copies into a new ArrayList, so the adapter holds the copy, not the presenter's list.
        adapter.setNewData(ArrayList<Any?>(list))
    }

    override fun onDestroy() {
        // Ends the attachment made in initView.
        presenter.detachView()
        super.onDestroy()
    }

    override fun onClick(view: View) = Unit
}
