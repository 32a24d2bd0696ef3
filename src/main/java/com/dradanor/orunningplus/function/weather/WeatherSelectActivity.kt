/*
 * Lets the user choose a weather location. A WeatherPresenter, created and attached in
 * initListeners, loads the initial list and runs city searches. It reports back through
 * showWeatherList or showError, which replace the adapter's data or show a failure alert. Tapping
 * an item opens a confirmation dialog whose bottom buttons are handled by WeatherConfirmListener
 * with the chosen bean. The presenter is detached in onDestroy.
 */
package com.dradanor.orunningplus.function.weather

import android.view.View
import android.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ViewIds
import app.common.core.feature.weather.WeatherAdapter
import app.common.core.feature.weather.WeatherConfirmListener
import app.common.core.feature.weather.WeatherPresenter
import app.common.core.feature.weather.WeatherPresenterImpl
import app.common.core.feature.weather.WeatherView
import app.util.AppContext as AppHolder
import com.intersales.denverbfh14.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.LocalWeatherBean
import java.util.ArrayList

class WeatherSelectActivity : BaseActivity(), WeatherView {
    private var adapter: WeatherAdapter? = null
    private var selectedWeather: LocalWeatherBean? = null
    private val weatherList: MutableList<LocalWeatherBean> = ArrayList<LocalWeatherBean>()
    private  lateinit var mPresenter: WeatherPresenter

    override fun getLayoutId(): Int {
        return R.layout.activity_weather_select
    }

    override fun initView() {
        setToolbar(getString(R.string.settings_weather), true)
        // Orientation 1 is vertical, and the list is not reversed.
        findViewById<RecyclerView>(ViewIds.rv_weather).layoutManager = LinearLayoutManager(this, 1, false)
        adapter = WeatherAdapter(R.layout.item_weather, weatherList)
        adapter?.openLoadAnimation(2)
        findViewById<RecyclerView>(ViewIds.rv_weather).adapter = adapter
        // The clicked item is read from the adapter's current data, which after a load or search
        // is the list passed to setNewData rather than weatherList. The dialog text is the confirm
        // prompt, a newline, then the city name and current temperature.
        adapter?.setOnItemClickListener { adapter, view, index ->
            selectedWeather = adapter.data[index] as LocalWeatherBean
            val weatherBean = selectedWeather
            weatherBean?.let {
                val text = AppHolder.getString(R.string.weather_confirm) + "\n " + it.cityName + " " + it.currTemp
                val dialog = createCommonDialog(this, AppHolder.getString(R.string.settings_weather), text)
                dialog.setOnClickBottomListener(WeatherConfirmListener(this, dialog, it))
                dialog.show()
            }
        }

        findViewById<SearchView>(ViewIds.sv_city).onActionViewExpanded() // 使其一展开就是可搜索的
        // Focus is cleared right after expanding, so the field is open but not focused when the
        // screen appears.
        findViewById<SearchView>(ViewIds.sv_city).clearFocus()
        findViewById<SearchView>(ViewIds.sv_city).setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean { //点击搜索时触发事件
                // A progress alert is shown before the search, and the success or failure alert
                // follows when the presenter answers. Returning false lets SearchView run its
                // default submit handling too.
                showAlert(
                    AppHolder.getString(R.string.weather_ing),
                    true, R.mipmap.today_settings, false
                )
                mPresenter.searchCity(query)
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean { //当输入框文件改变时触发事件
                return false
            }

        })
    }

    override fun initListeners() {
        // The presenter is created here rather than in initView. That is why onDestroy checks
        // isInitialized before detaching.
        this.mPresenter = WeatherPresenterImpl()
        // Attaching before loadWeather lets the presenter deliver its results to this view.
        mPresenter.attachView(this)
        mPresenter.loadWeather()
    }

    override fun initData() {
    }

    override fun onClick(v: View) {

    }

    /**
     * Swaps in the presenter's whole result list, for both the first load and later searches.
     */
    override fun showWeatherList(list: List<LocalWeatherBean>) {
        showAlert(AppHolder.getString(R.string.weather_success),
            false, R.mipmap.icon_success, true)
        adapter?.setNewData(list)
    }

    override fun showError(msg: String?) {
        showAlert(AppHolder.getString(R.string.weather_fail),
            false, R.mipmap.icon_fail, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::mPresenter.isInitialized) mPresenter.detachView()
    }
}
