/*
 * Binds one integer sport mode per list row. The sign chooses the iv_del image: delete for
 * positive values, add for zero or negative ones. The absolute value, from 1 to 16, chooses the
 * sport icon and the name resource.
 */
package app.core.picker;

import com.intersales.denverbfh14.R;

import java.util.List;

import app.util.AppLog;

public final class SportTypeAdapter extends b.e.a.c.a.b_2 {

    @Override
    public void convert(b.e.a.c.a.c helper, Object item) {
        int sportMode = ((Number) item).intValue();
        int resId;
        // For example, 3 gives the delete image and -3 gives the add image, both for indoor
        // running. A value of 0 gets the add image and then stops at the unknown branch.
        helper.d(R.id.iv_del, sportMode > 0 ? R.mipmap.management_delete : R.mipmap.management_add);
        // Math.abs(Integer.MIN_VALUE) stays negative, so that value also lands in the unknown
        // branch.
        int sportType = Math.abs(sportMode);
        if (sportType == 1) {
            helper.d(R.id.iv_sport_icon, R.mipmap.management_walking);
            resId = R.string.sport_type_walk;
        } else if (sportType == 2) {
            helper.d(R.id.iv_sport_icon, R.mipmap.management_running);
            resId = R.string.sport_type_run;
        } else if (sportType == 3) {
            helper.d(R.id.iv_sport_icon, R.mipmap.management_runindoor);
            resId = R.string.sport_type_runindoor;
        } else if (sportType == 4) {
            helper.d(R.id.iv_sport_icon, R.mipmap.management_hiking);
            resId = R.string.sport_type_hiking;
        } else if (sportType == 5) {
            // Code 5 reuses the running icon with the cross-run name.
            helper.d(R.id.iv_sport_icon, R.mipmap.management_running);
            resId = R.string.sport_type_cross_run;
        } else if (sportType == 6) {
            helper.d(R.id.iv_sport_icon, R.mipmap.management_cycling);
            resId = R.string.sport_type_cycing;
        } else if (sportType == 7) {
            helper.d(R.id.iv_sport_icon, R.mipmap.management_swimming);
            resId = R.string.sport_type_swim;
        } else if (sportType == 8) {
            helper.d(R.id.iv_sport_icon, R.mipmap.management_badminton);
            resId = R.string.sport_type_badminton;
        } else if (sportType == 9) {
            helper.d(R.id.iv_sport_icon, R.mipmap.management_baseball);
            resId = R.string.sport_type_baseball;
        } else if (sportType == 10) {
            helper.d(R.id.iv_sport_icon, R.mipmap.management_basketball);
            resId = R.string.sport_type_basketball;
        } else if (sportType == 11) {
            helper.d(R.id.iv_sport_icon, R.mipmap.management_football);
            resId = R.string.sport_type_football;
        } else if (sportType == 12) {
            helper.d(R.id.iv_sport_icon, R.mipmap.management_skipping);
            resId = R.string.sport_type_skipping;
        } else if (sportType == 13) {
            helper.d(R.id.iv_sport_icon, R.mipmap.management_tabletennis);
            resId = R.string.sport_type_tabletennis;
        } else if (sportType == 14) {
            helper.d(R.id.iv_sport_icon, R.mipmap.management_volleyball);
            resId = R.string.sport_type_volleyball;
        } else if (sportType == 15) {
            helper.d(R.id.iv_sport_icon, R.mipmap.management_yoga);
            resId = R.string.sport_type_yoga;
        } else {
            // For an unknown code the row's icon and name are left untouched, because the method
            // returns before the final name call.
            if (sportType != 16) {
                AppLog.logger.debug("未知运动");
                return;
            }

            helper.d(R.id.iv_sport_icon, R.mipmap.management_tennis);
            resId = R.string.sport_type_tennis;
        }

        // Each known branch only chooses resId, so the name is set in this one call.
        helper.e(R.id.tv_sport_type, resId);
    }

    public SportTypeAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }
}
