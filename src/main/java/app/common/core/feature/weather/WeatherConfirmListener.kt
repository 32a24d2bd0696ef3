package app.common.core.feature.weather

import app.util.AppHelper
import com.dradanor.orunningplus.bean.LocalWeatherBean
import com.dradanor.orunningplus.function.weather.WeatherSelectActivity
import com.dradanor.orunningplus.view.CommonDialog

/**
 * OK syncs the chosen city's weather (and its forecast) to the watch; both buttons close the dialog.
 */
class WeatherConfirmListener(
    private val activity: WeatherSelectActivity,
    private val dialog: CommonDialog,
    private val bean: LocalWeatherBean
) : CommonDialog.OnClickBottomListener {

    override fun onOkClick() {
        AppHelper.syncWeather(bean.latitude, bean.longitude, bean)
        dialog.dismiss()
    }

    override fun onCancelClick() {
        dialog.dismiss()
    }
}
