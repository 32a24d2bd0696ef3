/*
 * Binds one saved workout record to a row of the sport history list. convert casts the item to
 * SportBean and fills the duration, calories, pace or speed, and date texts. It then loads the
 * record's GPS points from Realm to choose between drawing a trajectory and showing a static icon,
 * and sets the icon, label and label colour from the record's model code. The bottom figure and
 * its unit are written by a SportStatsToggle built from the looked-up views, which every known
 * model case calls once before returning. Each view access is guarded against a null holder.
 */
package app.sport.history.item;

import android.view.View;
import android.widget.ImageView;

import app.constants.ModeHolder;
import app.util.AppContext;
import app.util.AppLog;
import app.util.DateUtils;
import app.ble.device.GpsByIdQuery;

import app.util2.DateFormatter;
import app.support.StringFormat;
import kotlin.collections.ArraysKt;
import app.lib.core.base.math.MathUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.gms.maps.model.LatLng;
import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.bean.GpsBean;
import com.dradanor.orunningplus.bean.SportBean;
import com.dradanor.orunningplus.view.TraView.TrajectoryView;
import com.dradanor.orunningplus.view.them.ThemeTextView;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Declares no fields of its own, so each row's content comes only from the bound SportBean, the
 * Realm GPS query and the app resources read during binding.
 */
public final class SportHistoryAdapter extends BaseQuickAdapter {
    /**
     * Passes the row layout and backing list straight to BaseQuickAdapter, which inflates that
     * layout for each row and calls convert with the holder and the list element for each position
     * it binds.
     */
    public SportHistoryAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    /*
   * 设置数据
   * 运动记录设置
   * */
    @Override
    public void convert(BaseViewHolder helper, Object itemParam) {
        ImageView ivDevice;
        final ArrayList<LatLng> latLngsList;
        // The list must hold SportBean objects, because any other type makes this cast throw
        // ClassCastException. A null element skips the whole binding and leaves the reused row
        // unchanged.
        final SportBean item = (SportBean) itemParam;
        if (item != null) {
            if (helper != null) {
                ivDevice = (ImageView) helper.getView(R.id.iv_sport_device);
            } else {
                ivDevice = null;
            }
            ImageView ivSportDevice = ivDevice;
            // Only device type 2 shows the device badge. Every other value hides it with GONE, so
            // a reused row does not keep a badge left from an earlier record.
            if (item.getDeviceType() == 2) {
                if (ivSportDevice != null) {
                    ivSportDevice.setVisibility(View.VISIBLE);
                }
            } else {
                if (ivSportDevice != null) {
                    ivSportDevice.setVisibility(View.GONE);
                }
            }
            if (helper != null) {
                // The sport time is narrowed to int before formatting, so any fraction or part
                // beyond the int range is lost before formatDuration sees it.
                helper.setText(R.id.tv_sport_time, DateUtils.helper.formatDuration(
                    (int) item.getSportTime()));
            }
            String format;
            if (helper != null) {
                final float calories = item.getCalories();
                DecimalFormat decimalFormat =
                    StringFormat.newDecimalFormat("0.00", "formart", "0.00");

                // A fresh symbol set with '.' as the decimal separator replaces the one the
                // formatter would otherwise use, so the calories read with a dot even in locales
                // whose separator is a comma.
                DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                decimalFormatSymbols.setDecimalSeparator('.');
                decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
                format = decimalFormat.format(Float.valueOf(calories));
                helper.setText(R.id.tv_sport_kcal, format);
            }
            // Models found in ModeHolder.MODE_IDS show the stored average pace as minutes and
            // seconds. Every other model writes its average speed in km/h into the same pace view
            // instead.
            if (ArraysKt.contains(ModeHolder.MODE_IDS, item.getModel())) {
                final Integer speed = item.getAvgPace();
                if (speed != null) {
                    // The pace is taken as whole seconds and split into minutes and the remainder.
                    // For example, 325 gives 5 and 25, printed as 05'25". Because %02d only pads
                    // and never truncates, 100 minutes or more print with three digits.
                    int speedOfsecond = speed % 60;
                    int speedOfMinute = speed / 60;
                    if (helper != null) {
                        StringBuilder sb = new StringBuilder();
                        Object[] objArr = new Object[1];
                        objArr[0] = speedOfMinute;
                        String minuteText = String.format("%02d", Arrays.copyOf(objArr, 1));
                        sb.append(minuteText);
                        sb.append("'");
                        Object[] objArr2 = new Object[1];
                        objArr2[0] = speedOfsecond;
                        String format2 = String.format("%02d", Arrays.copyOf(objArr2, 1));
                        sb.append(format2);
                        sb.append("\"");

                        helper.setText(R.id.tv_sport_pace, sb.toString());

                    }
                } else {
                    // A missing pace is logged and shown as zero, so the row does not keep the
                    // value from the record it showed before.
                    AppLog.logger.log("平均配速为空");
                    if (helper != null) {
                        helper.setText(R.id.tv_sport_pace, "00'00\"");
                    }
                }
            } else {
                // metres per second to km/h
                double speed = 3.6d * MathUtils.div(item.getDistance() * 1000, item.getSportTime());
                if (helper != null) {
                    DecimalFormat decimalFormat2 =
                        StringFormat.newDecimalFormat("0.00", "formart", "0.00");

                    DecimalFormatSymbols decimalFormatSymbols2 = new DecimalFormatSymbols();
                    decimalFormatSymbols2.setDecimalSeparator('.');
                    decimalFormat2.setDecimalFormatSymbols(decimalFormatSymbols2);
                    String format2 = decimalFormat2.format(Float.valueOf((float) speed));
                    helper.setText(R.id.tv_sport_pace, format2);
                }
            }
            if (helper != null) {
                // The date is shown as two-digit month and day, then 24-hour hour and minute.
                helper.setText(R.id.tv_sport_date, DateFormatter.format(item.getDate(), "MM-dd HH:mm"));
            }
            // These lookups gather the views that the model switch and SportStatsToggle write to.
            // Each stays null when there is no holder, and every later use checks it first.
            ThemeTextView sportModelDesc = null;
            if (helper != null) {
                sportModelDesc = (ThemeTextView) helper.getView(R.id.tv_sport_model);
            }

            ThemeTextView sportModelName = null;
            if (helper != null) {
                sportModelName = (ThemeTextView) helper.getView(R.id.tv_sport_distance);
            }

            ThemeTextView sportUnit = null;
            if (helper != null) {
                sportUnit = (ThemeTextView) helper.getView(R.id.tv_str_km);
            }

            ThemeTextView sportPace = null;
            if (helper != null) {
                sportPace = (ThemeTextView) helper.getView(R.id.tv_sport_pace);
            }

            ThemeTextView sportKcal = null;

            if (helper != null) {
                sportKcal = (ThemeTextView) helper.getView(R.id.tv_sport_kcal);
            }

            TrajectoryView svSportTrack = null;

            if (helper != null) {
                svSportTrack = (TrajectoryView) helper.getView(R.id.tv_location);
            }

            ImageView historyIcon;

            historyIcon = helper != null ? (ImageView) helper.getView(R.id.iv_sport_icon) : null;

            int sportId = item.getId();
            // Loads every GPS point stored under this record's id. Whether the result is empty
            // decides if the row draws a track or shows the sport icon.
            List<GpsBean> gpsList = RealmExtensionsKt.query(new GpsBean(null, null, null, null, null, null, null, 127, null), new GpsByIdQuery(sportId));
            // With no points, the icon is shown and the track view hidden. With any points, the
            // reverse applies, so a reused row never shows both or neither.
            if (gpsList.isEmpty()) {
                if (historyIcon != null) {
                    historyIcon.setVisibility(View.VISIBLE);
                }
                if (svSportTrack != null) {
                    svSportTrack.setVisibility(View.GONE);
                }
            } else {
                if (historyIcon != null) {
                    historyIcon.setVisibility(View.GONE);
                }
                if (svSportTrack != null) {
                    svSportTrack.setVisibility(View.VISIBLE);
                }
                latLngsList = new ArrayList<>();
                // Each point becomes a LatLng in query order. Lat and lon must not be null, since
                // unboxing a null Double throws NullPointerException.
                for (GpsBean gps : gpsList) {
                    Double lat = gps.getLat();
                    double latitude = lat;
                    Double lon = gps.getLon();
                    double longitude = lon;
                    latLngsList.add(new LatLng(latitude, longitude));
                }
                if (svSportTrack != null) {
                    svSportTrack.setLocationList(latLngsList);
                }
            }

            // The same bean is passed as both sport and item, and the toggle reads its values
            // through sport. It is built after the pace and calories texts are set, so calories
            // mode hides those filled views rather than clearing them.
            final SportStatsToggle statsToggle = new SportStatsToggle(sportPace, sportKcal, item, sportUnit, helper, item);
            // Each known model code sets the icon, label and label colour, then calls updateStats
            // once. true puts calories in the bottom figure and hides the pace and kcal views;
            // false shows distance in km or miles. Codes 1 to 5 pass false, 7 to 16 pass true, and
            // 6 depends on the GPS points.
            switch (item.getModel()) {
                case 1:
                    if (historyIcon != null) {
                        historyIcon.setImageResource(R.mipmap.sport_history_walking_big);
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setText(AppContext.Companion.getString(R.string.sport_type_walk));
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setTextColor(AppContext.Companion.getColor(R.color.colorSportWalk));
                    }
                    statsToggle.updateStats(false);
                    return;
                case 2:
                    if (historyIcon != null) {
                        historyIcon.setImageResource(R.mipmap.sport_history_running_big);
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setText(AppContext.Companion.getString(R.string.sport_type_run));
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setTextColor(AppContext.Companion.getColor(R.color.colorSportRun));
                    }
                    statsToggle.updateStats(false);
                    return;
                case 3:
                    if (historyIcon != null) {
                        historyIcon.setImageResource(R.mipmap.sport_history_run_indoor_big);
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setText(AppContext.Companion.getString(R.string.sport_type_runindoor));
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setTextColor(AppContext.Companion.getColor(R.color.colorSportRunInDoor));
                    }
                    statsToggle.updateStats(false);
                    return;
                case 5:
                    if (historyIcon != null) {
                        historyIcon.setImageResource(R.mipmap.sport_history_running_big);
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setText(AppContext.Companion.getString(R.string.sport_type_cross_run));
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setTextColor(AppContext.Companion.getColor(R.color.colorSportRun));
                    }
                    statsToggle.updateStats(false);
                    return;
                case 6:
                    if (historyIcon != null) {
                        historyIcon.setImageResource(R.mipmap.sport_history_cycling_big);
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setText(AppContext.Companion.getString(R.string.sport_type_cycing));
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setTextColor(AppContext.Companion.getColor(R.color.colorSportCyc));
                    }
                    // cycling without a GPS track counts as indoor
                    boolean isRideInDoor;
                    int sportId3 = item.getId();
                    List<GpsBean> gpsRecords = RealmExtensionsKt.query(new GpsBean(null, null, null, null, null, null, null, 127, null), new GpsByIdQuery(sportId3));
                    // Repeats the earlier query for the same id, so this choice agrees with the
                    // track shown above: no points selects calories mode, and any points select
                    // distance mode.
                    if (gpsRecords.isEmpty()) {
                        isRideInDoor = true;
                    } else {
                        isRideInDoor = false;
                    }

                    statsToggle.updateStats(isRideInDoor);
                    return;
                case 7:
                    if (historyIcon != null) {
                        historyIcon.setImageResource(R.mipmap.sport_history_swimming_big);
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setText(AppContext.Companion.getString(R.string.sport_type_swim));
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setTextColor(AppContext.Companion.getColor(R.color.colorSportSwim));
                    }
                    statsToggle.updateStats(true);
                    return;
                case 8:
                    if (historyIcon != null) {
                        historyIcon.setImageResource(R.mipmap.sport_history_badminton);
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setText(AppContext.Companion.getString(R.string.sport_type_badminton));
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setTextColor(AppContext.Companion.getColor(R.color.colorSportWalk));
                    }
                    statsToggle.updateStats(true);
                    return;
                case 9:
                    if (historyIcon != null) {
                        historyIcon.setImageResource(R.mipmap.sport_history_baseball);
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setText(AppContext.Companion.getString(R.string.sport_type_baseball));
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setTextColor(AppContext.Companion.getColor(R.color.colorSportHiking));
                    }
                    statsToggle.updateStats(true);
                    return;
                case 10:
                    if (historyIcon != null) {
                        historyIcon.setImageResource(R.mipmap.sport_history_basketball);
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setText(AppContext.Companion.getString(R.string.sport_type_basketball));
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setTextColor(AppContext.Companion.getColor(R.color.colorSportRunInDoor));
                    }
                    statsToggle.updateStats(true);
                    return;
                case 11:
                    if (historyIcon != null) {
                        historyIcon.setImageResource(R.mipmap.sport_history_football);
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setText(AppContext.Companion.getString(R.string.sport_type_football));
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setTextColor(AppContext.Companion.getColor(R.color.colorSportHiking));
                    }
                    statsToggle.updateStats(true);
                    return;
                case 12:
                    if (historyIcon != null) {
                        historyIcon.setImageResource(R.mipmap.sport_history_skipping);
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setText(AppContext.Companion.getString(R.string.sport_type_skipping));
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setTextColor(AppContext.Companion.getColor(R.color.colorSportWalk));
                    }
                    statsToggle.updateStats(true);
                    return;
                case 13:
                    if (historyIcon != null) {
                        historyIcon.setImageResource(R.mipmap.sport_history_tabletennis);
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setText(AppContext.Companion.getString(R.string.sport_type_tabletennis));
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setTextColor(AppContext.Companion.getColor(R.color.colorSportSwim));
                    }
                    statsToggle.updateStats(true);
                    return;
                case 14:
                    if (historyIcon != null) {
                        historyIcon.setImageResource(R.mipmap.sport_history_volleyball);
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setText(AppContext.Companion.getString(R.string.sport_type_volleyball));
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setTextColor(AppContext.Companion.getColor(R.color.colorSportWalk));
                    }
                    statsToggle.updateStats(true);
                    return;
                case 15:
                    if (historyIcon != null) {
                        historyIcon.setImageResource(R.mipmap.sport_history_yoga);
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setText(AppContext.Companion.getString(R.string.sport_type_yoga));
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setTextColor(AppContext.Companion.getColor(R.color.colorSportSwim));
                    }
                    statsToggle.updateStats(true);
                    return;
                case 4:
                    if (historyIcon != null) {
                        historyIcon.setImageResource(R.mipmap.sport_history_hiking_big);
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setText(AppContext.Companion.getString(R.string.sport_type_hiking));
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setTextColor(AppContext.Companion.getColor(R.color.colorSportHiking));
                    }
                    statsToggle.updateStats(false);
                    return;
                case 16:
                    if (historyIcon != null) {
                        historyIcon.setImageResource(R.mipmap.sport_history_tennis);
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setText(AppContext.Companion.getString(R.string.sport_type_tennis));
                    }
                    if (sportModelDesc != null) {
                        sportModelDesc.setTextColor(AppContext.Companion.getColor(R.color.colorSportRunInDoor));
                    }
                    statsToggle.updateStats(true);
                    return;
                default:
                    // An unknown model code is only logged. updateStats is not called, so the icon
                    // image, label, bottom figure and unit keep whatever the reused row last
                    // showed.
                    AppLog.logger.log("未知运动  " + item.getModel());
                    return;
            }
        }
    }


}
