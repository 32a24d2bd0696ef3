package com.dradanor.orunningplus.function.main.today

import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.service.BleService
import com.vicpin.krealmextensions.querySorted
import io.realm.Sort
import app.util.DateUtils
import java.util.Date

/** Loads the workout history that SportFragment shows: one month, one sport type (0 all). */
class SportPresenter(private val fragment: SportFragment) {

    /** The month's workouts of [model] from the connected watch or the phone, newest first. */
    fun loadData(date: Date, model: Int) {
        val mac = BleService.getInstance().getDeviceInfo().bleAddress
        val sports = SportBean().querySorted("date", Sort.DESCENDING) {
            equalTo("year", DateUtils.helper.getYear(date))
            equalTo("month", DateUtils.helper.getMonth(date))
            if (model != 0) equalTo("model", model)
        }.filter { it.macAddress.isNullOrEmpty() || it.macAddress == mac }
        fragment.showSports(sports)
    }

    /** Clears the list before another sport type is loaded. */
    fun reset() = fragment.showSports(emptyList())
}
