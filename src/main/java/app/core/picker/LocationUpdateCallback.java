/*
 * Receives batches of location fixes during a GPS workout. Per fix, it updates pace, the current
 * map position, the animated marker and the route polyline. After each batch it recomputes
 * distance, speed, calories and average speed from scratch over every fix kept in
 * activity.locationList. It then fires the one-shot voice goal prompts and refreshes the centre
 * text slots. It writes shared state on the activity that StepListener (totalStep) and the timer
 * (sportTime) also feed.
 */
package app.core.picker;

import android.location.Location;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.function.main.startSport.GpsSportActivity;
import com.dradanor.orunningplus.service.BleService;
import com.dradanor.orunningplus.view.them.ThemeTextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.core.ViewIds;
import app.util.AppContext;
import app.util.AppLog;
import app.util.CoordinateTransform;
import app.util.LatLng2;
import app.util.PreferenceHelper;
import app.util.UnitFormatter;

public final class LocationUpdateCallback extends b.i.a.b.i.b_2 {
    public final GpsSportActivity activity;

    @Override
    public void a(LocationResult r) {
        // A null result is ignored, and no field or view changes.
        if (r != null) {
            List<Location> locations = r.a_4;
            Iterator<Location> iterator = locations.iterator();

            while (iterator.hasNext()) {
                //显示时速
                Location it = iterator.next();
                AppLog.logger.debug("it   " + it + "  ");
                // Speed arrives in m/s, and multiplying by 3.6 gives km/h. Despite its name,
                // maxSpeed then holds seconds per kilometre: for example, 2.5 m/s gives 9 km/h and
                // 3600 / 9 = 400 s. That value is formatted as pace and shown in slot 4. Fixes
                // with zero speed leave the previous pace shown.
                if (it.getSpeed() > (float) 0) {
                    activity.currentSpeed = it.getSpeed() * 3.6F;
                    activity.maxSpeed = (float) 3600 / activity.currentSpeed;
                    activity.avgPaceText = UnitFormatter.formatPace(activity.maxSpeed);
                    ((ThemeTextView) activity.findView(ViewIds.ttv_pace)).setText(activity.avgPaceText);
                    ((ThemeTextView) activity.findView(ViewIds.ttv_pace_2)).setText(activity.avgPaceText);
                    String paceUnit = UnitFormatter.getDistanceUnit();
                    activity.updateCenterText(activity.avgPaceText, paceUnit, 4);
                }

                // When conversion returns null, only the raw position is stored; the marker is
                // neither created nor animated for that fix.
                LatLng2 converted = CoordinateTransform.wgsToGcj(it.getLatitude(), it.getLongitude());
                if (converted == null) {
                    //显示当前经纬度
                    activity.setCurrentLatLng(new LatLng(it.getLatitude(), it.getLongitude()));
                } else {
                    activity.setCurrentLatLng(new LatLng(converted.latitude, converted.longitude));
                    // The marker is created once, on the first converted fix that finds googleMap
                    // non-null. If the map is still null, mapStateHolder stays null and creation
                    // is tried again on the next fix.
                    if (activity.mapStateHolder == null) {
                        b.i.a.b.j.b_2 map = activity.googleMap;
                        b.i.a.b.j.j.b_2 newMarker;
                        if (map != null) {
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.u = true;
                            markerOptions.d = b.i.a.b.d.o.n.b_2.l0(R.mipmap.icon_locate_cyc);
                            markerOptions.e = 0.5F;
                            markerOptions.f = 0.5F;
                            markerOptions.m0(activity.getCurrentLatLng());
                            newMarker = map.a(markerOptions);
                        } else {
                            newMarker = null;
                        }

                        activity.mapStateHolder = newMarker;
                    }

                    b.i.a.b.j.j.b_2 marker = activity.mapStateHolder;
                    if (marker != null) {
                        LatLng location = activity.getCurrentLatLng();
                        float bearing = it.getBearing();
                        Handler handler = new Handler();
                        long uptimeMillis = SystemClock.uptimeMillis();
                        LatLng position;
                        try {
                            position = marker.a.getPosition();
                        } catch (RemoteException e) {
                            // The RemoteException is rethrown wrapped; the wrapper must be
                            // unchecked, because this method declares no throws.
                            throw new b.i.a.b.j.j.c(e);
                        }
                        float rotation;
                        try {
                            rotation = marker.a.M0();
                        } catch (RemoteException e) {
                            throw new b.i.a.b.j.j.c(e);
                        }
                        LinearInterpolator interpolator = new LinearInterpolator();
                        // MarkerAnimator weights its startPosition argument by rt, so passing the
                        // new location there and the marker's current position as endPosition
                        // makes the marker glide from where it is to the new fix. Its rotation
                        // likewise runs from the current rotation to the fix bearing.
                        handler.post(new MarkerAnimator(uptimeMillis, interpolator, 500L, location, position, bearing, rotation, marker, handler));
                    }
                }

                // Every fix is appended to the route, including unconverted ones. The polyline is
                // rebuilt from the full list each time.
                activity.getLatLngList().add(activity.getCurrentLatLng());
                b.i.a.b.j.b_2 googleMap = activity.googleMap;
                if (googleMap != null) {
                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.m0(activity.getLatLngList());
                    polylineOptions.b_4 = 20.0F;
                    polylineOptions.c = AppContext.instance.getColor(R.color.icon_green_color);
                    try {
                        // requireNonNull throws a NullPointerException if the map hands back no
                        // polyline.
                        Objects.requireNonNull(googleMap.a.W0(polylineOptions), "null reference");
                    } catch (RemoteException e) {
                        throw new b.i.a.b.j.j.c(e);
                    }
                }
            }

            // Raw fixes accumulate for the whole workout, and the loop below recomputes every
            // total from index 0 on each callback. The work per callback therefore grows with the
            // number of fixes.
            activity.locationList.addAll(locations);
            // The value from g is overwritten at index 0 before any distance uses it.
            Location previous = s.q.e.g(activity.locationList);
            // lastDistance is reused as a running sum of per-fix speeds for the average below, so
            // it is reset together with distance.
            activity.lastDistance = 0.0F;
            activity.distance = 0.0F;
            int i = 0;

            for(int count = activity.locationList.size(); i < count; ++i) {
                Location current = activity.locationList.get(i);
                if (i != 0) {
                    if (activity.speedRecord > 0) {
                        activity.speedRecord = 0.0F;
                    }

                    float previousDistance = activity.distance;
                    double longitude = previous.getLongitude();
                    double latitude = previous.getLatitude();
                    double longitude1 = current.getLongitude();
                    double latitude1 = current.getLatitude();
                    double radLatitude = Math.toRadians(latitude);
                    double radLatitude1 = Math.toRadians(latitude1);
                    double deltaLongitude = Math.toRadians(longitude) - Math.toRadians(longitude1);
                    double two = 2;
                    double pow = Math.pow(Math.sin((radLatitude - radLatitude1) / two), 2.0);
                    double cosProduct = Math.cos(radLatitude1) * Math.cos(radLatitude);
                    // haversine distance in meters, earth radius 6378.137 km
                    float segmentMeters = (float) (double) (Math.asin(Math.sqrt(Math.pow(Math.sin(deltaLongitude / two), 2.0) * cosProduct
                            + pow)) * two * 6378.137 * 1000);
                    float thousand = 1000;
                    // Segments are converted to kilometres and summed, so distance is cumulative
                    // km from the first fix.
                    activity.distance = segmentMeters / thousand + previousDistance;
                    if (activity.distance > (float) 0) {
                        float speed;

                        try {
                            // Cumulative km divided by sportTime in hours gives km/h: 1.5 km after
                            // 600 s gives 1.5 / (600 / 3600) = 9.0. If sportTime is 0, the
                            // division yields infinity and the formatted text cannot be parsed as
                            // a float. The resulting exception, like a null sportTime, is caught
                            // and sets speed to 0.
                            float rawSpeed = activity.distance / (activity.sportTime / 3600F);
                            DecimalFormat speedFormat = new DecimalFormat("0.00");
                            DecimalFormatSymbols speedSymbols = new DecimalFormatSymbols();
                            // Forcing '.' as the separator keeps Float.parseFloat working in
                            // locales that format decimals with a comma; rounding to two places
                            // turns 9.456 into 9.46.
                            speedSymbols.setDecimalSeparator('.');
                            speedFormat.setDecimalFormatSymbols(speedSymbols);
                            String formatted = speedFormat.format((double) rawSpeed);
                            speed = Float.parseFloat(formatted);
                        } catch (Exception e) {
                            AppLog.logger.error("数据异常 " + e + " ");
                            speed = 0.0F;
                        }

                        AppLog.logger.debug("totalDistance " + activity.distance + " answerTime  " + activity.sportTime + " speed   " + speed);
                        // Each positive speed is added to the sum used for avgSpeed, and peakSpeed
                        // keeps the largest seen.
                        activity.lastDistance += speed;
                        if (activity.peakSpeed < speed) {
                            activity.peakSpeed = speed;
                        }
                    }

                    float meters = activity.distance * thousand;
                    float weight = BleService.Companion.getInstance().getUserInfo().getWeight();
                    // A CURR_UNIT of 1 converts the weight from pounds to kilograms before the
                    // calorie estimate.
                    if (PreferenceHelper.instance.getInt("CURR_UNIT", 0) == 1) {
                        weight *= 0.45359236F;
                    }

                    // Calories are kg times km times 0.95: 60 kg over 2000 m gives 60 * 2000 *
                    // 0.95 / 1000 = 114. The value is shown with two decimals in slot 8.
                    activity.calories = (float)((double)(weight * meters * 0.95F) / (double)1000);
                    float calories = activity.calories;
                    DecimalFormat caloriesFormat = new DecimalFormat("0.00");
                    DecimalFormatSymbols caloriesSymbols = new DecimalFormatSymbols();
                    caloriesSymbols.setDecimalSeparator('.');
                    caloriesFormat.setDecimalFormatSymbols(caloriesSymbols);
                    String caloriesValue = caloriesFormat.format((double) calories);
                    String caloriesUnit = activity.getString(R.string.caloriesunit);
                    activity.updateCenterText(caloriesValue, caloriesUnit, 8);
                } else {
                    activity.speedRecord = 0.0F;
                }
                previous = current;
            }

            // This announcement fires once, the first time distance passes voiceDistance;
            // isTimerRunning serves as its one-shot guard.
            if (!activity.isTimerRunning && activity.distance > activity.voiceDistance) {
                activity.isTimerRunning = true;
                activity.speak(activity.goalRepeatText + " " + activity.voiceDistance + " " + activity.distanceUnitText);
            }

            // This fires once distance comes within 0.1 of voiceDistance or passes it. For
            // example, a voiceDistance of 5 fires at 4.95. With voiceDistance 0, it fires on the
            // first callback, since 0 - 0 < 0.1.
            if (!activity.isPaused && activity.voiceDistance - activity.distance < 0.1) {
                activity.isPaused = true;
                activity.speak(activity.goalText + " " + activity.voiceDistance + " " + activity.distanceUnitText);
            }

            // This fires once calories come within 10 of voiceCalories. The spoken number is the
            // current calories, not voiceCalories.
            if (!activity.flagR && activity.voiceCalories - activity.calories < 10) {
                activity.flagR = true;
                activity.speak(activity.goalText + " " + activity.calories + " " + activity.caloriesText);
            }

            float speedSum = activity.lastDistance;
            if (speedSum > (float) 0) {
                // The sum of per-fix speeds is divided by every fix, including the first, which
                // adds no speed: speeds 8 and 10 over 3 fixes give 6.
                activity.avgSpeed = speedSum / activity.locationList.size();
            }

            activity.paceText = UnitFormatter.formatDistance(activity.distance);
            String distanceUnit = UnitFormatter.getDistanceUnit();
            String speedUnit = UnitFormatter.getPaceUnit();
            // Slot 1 shows distance, and slots 5, 6 and 7 show current, average and peak speed in
            // the pace unit.
            activity.updateCenterText(activity.paceText, distanceUnit, 1);
            activity.updateCenterText(UnitFormatter.convertDistanceValue(activity.currentSpeed), speedUnit, 5);
            activity.updateCenterText(UnitFormatter.convertDistanceValue(activity.avgSpeed), speedUnit, 6);
            activity.updateCenterText(UnitFormatter.convertDistanceValue(activity.peakSpeed), speedUnit, 7);
            // Steps a minute over the workout so far: 1500 steps in 600 s gives 150.
            activity.cadence = (int)(activity.totalStep * 60F / activity.sportTime);
        }
    }

    public LocationUpdateCallback(GpsSportActivity activity) {
        this.activity = activity;
    }
}
