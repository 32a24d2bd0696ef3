/*
 * Binds each city's weather bean to a list row, showing its name and its current temperature with
 * a unit suffix.
 */
package app.common.core.feature.weather;

import app.util.AppContext;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradanor.orunningplus.bean.LocalWeatherBean;
import com.intersales.denverbfh14.R;

import java.util.List;

/**
 * One row a city: its name and current temperature.
 */
public class WeatherAdapter extends BaseQuickAdapter<LocalWeatherBean, BaseViewHolder> {

    public WeatherAdapter(int layoutId, List<LocalWeatherBean> data) {
        super(layoutId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, LocalWeatherBean item) {
        helper.setText(R.id.tv_name, item.getCityName());
        // The temperature is followed directly by the temp_unit string, with no space between
        // them.
        helper.setText(R.id.tv_temp_line, item.getCurrTemp() + AppContext.INSTANCE.getString(R.string.temp_unit));
    }
}
