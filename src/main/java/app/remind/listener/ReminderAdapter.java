/*
 * Binds one reminder to one list row. It sets the on/off switch and delete-icon listeners, formats
 * the start time as HH:mm, picks an icon by reminder type, and spells out the repeat days or the
 * once label. The editable flag is set from outside and decides whether delete icons show on rows
 * bound after it changes. The two nested interfaces let the owner react to a switched or deleted
 * reminder. Every row access goes through helper and is skipped when helper is null.
 */
package app.remind.listener;

import android.view.View;
import android.widget.ImageView;

import app.util.AppContext;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.bean.RemindBean;
import com.suke.widget.SwitchButton;

import b.e.a.c.a.b_2;
import b.e.a.c.a.c;

import java.util.List;

/**
 * Items arrive as RemindBean and convert casts each one, so the data list must hold only that
 * type.
 */
public final class ReminderAdapter extends b_2 {

    /**
     * When true, convert makes each row's delete icon VISIBLE, and when false it sets it GONE;
     * rows already bound keep their old state until they are bound again.
     */
    public  boolean editable;

    public interface ReminderSwitchListener{
        /**
         * Receives the new on/off state together with the reminder whose row switched.
         */
        void onSwitch(boolean open,RemindBean remindBean);
    }

    public ReminderSwitchListener switchListener;

    public interface ReminderDeleteListener {
        /**
         * Receives the reminder of the row whose delete icon was used.
         */
        void onDelete(RemindBean remindBean);
    }

    public ReminderDeleteListener deleteListener;

    public ReminderAdapter(int layoutResId, List<RemindBean> data) {
        super(layoutResId, data);
    }

    /**
     * A null item ends the bind with nothing set; a null helper skips every view step while the
     * bean is still read.
     */
    @Override public void convert(c helper, Object item) {
        RemindBean remindBean = (RemindBean) item;

        if (remindBean == null) {
            return;
        }

        ImageView imgDel = (helper != null ? (ImageView) helper.b(
                R.id.img_list_reminder_dele) : null);
        SwitchButton switchButton = (helper != null ? (SwitchButton) helper.b(
                R.id.sb_list_reminder_switch) : null);
        if (switchButton != null) {
            // A new listener holding this bean is set on every bind, so a reused row reports for
            // the reminder it shows now and not for one bound earlier.
            switchButton.setOnCheckedChangeListener(new RemindSwitchListener(this, helper, remindBean));
        }
        if (switchButton != null) {
            switchButton.setChecked(remindBean.getOpen());
        }

        if (editable) {
            if (imgDel != null) {
                imgDel.setVisibility(View.VISIBLE);
            }
        } else {
            if (imgDel != null) {
                imgDel.setVisibility(View.GONE);
            }
        }
        if (imgDel != null) {
            imgDel.setOnClickListener(new RemindItemClickListener(this, helper, remindBean));
        }

        if (helper != null) {
            // %02d pads to two digits: hour 7 and minute 5 give "07:05".
            String mHour = String.format("%02d", remindBean.getStartHour());
            String mMinute = String.format("%02d", remindBean.getStartMinute());
            helper.f(R.id.tv_list_reminder_time, mHour + ":" + mMinute);
        }
        // Types 1 to 6 each choose one icon; null or any other value leaves the type image
        // untouched.
        Integer type = remindBean.getType();
        if (type != null) {
            switch (type) {
                case 1:
                    if (helper != null) {
                        helper.d(R.id.img_list_reminder_type, R.mipmap.type_wakeup_select);
                    }
                    break;
                case 2:
                    if (helper != null) {
                        helper.d(R.id.img_list_reminder_type, R.mipmap.type_meeting_select);
                    }
                    break;
                case 3:
                    if (helper != null) {
                        helper.d(R.id.img_list_reminder_type, R.mipmap.type_sport_select);
                    }
                    break;
                case 4:
                    if (helper != null) {
                        helper.d(R.id.img_list_reminder_type, R.mipmap.type_eat_select);
                    }
                    break;
                case 5:
                    if (helper != null) {
                        helper.d(R.id.img_list_reminder_type, R.mipmap.type_medcine_select);
                    }
                    break;
                case 6://睡觉
                    if (helper != null) {
                        helper.d(R.id.img_list_reminder_type, R.mipmap.type_sleep_select);
                    }
                    break;
            }
        }

        // "once" when no repeat pattern is set or the pattern has no day set
        if (remindBean.getRepeat() != null
                && remindBean.getRepeat().indexOf("1") != -1) {
            // Each of seven positions, Sunday first, adds its day label and a space when it holds
            // "1": "0100010" gives the Monday and Friday labels with a trailing space. Any other
            // character counts as not set, and a pattern shorter than seven characters throws
            // StringIndexOutOfBoundsException once a substring runs past its end.
            StringBuilder mRepeatString = new StringBuilder();
            String mRepeat = remindBean.getRepeat();
            String mSunday = mRepeat.substring(0, 1);
            if (mSunday.equals("1")) {
                mRepeatString.append(AppContext.AppHolder.getString(R.string.reminders_repeat_sun)
                        + " ");
            }
            String mMonday = mRepeat.substring(1, 2);
            if (mMonday.equals("1")) {
                mRepeatString.append(AppContext.AppHolder.getString(R.string.reminders_repeat_mon)
                        + " ");
            }
            String mTuesday = mRepeat.substring(2, 3);
            if (mTuesday.equals("1")) {
                mRepeatString.append(AppContext.AppHolder.getString(R.string.reminders_repeat_tue)
                        + " ");
            }
            String mWednesday = mRepeat.substring(3, 4);
            if (mWednesday.equals("1")) {
                mRepeatString.append(AppContext.AppHolder.getString(R.string.reminders_repeat_wed)
                        + " ");
            }
            String mThursday = mRepeat.substring(4, 5);
            if (mThursday.equals("1")) {
                mRepeatString.append(AppContext.AppHolder.getString(R.string.reminders_repeat_thu)
                        + " ");
            }
            String mFriday = mRepeat.substring(5, 6);
            if (mFriday.equals("1")) {
                mRepeatString.append(AppContext.AppHolder.getString(R.string.reminders_repeat_fri)
                        + " ");
            }
            String mSaturday = mRepeat.substring(6, 7);
            if (mSaturday.equals("1")) {
                mRepeatString.append(AppContext.AppHolder.getString(R.string.reminders_repeat_sat)
                        + " ");
            }
            if (helper != null) {
                helper.f(R.id.tv_list_reminder_repeat, mRepeatString.toString());
            }
        } else {
            if (helper != null) {
                helper.f(R.id.tv_list_reminder_repeat,  AppContext.AppHolder.getString(R.string.reminders_once));
            }
        }
    }
}
