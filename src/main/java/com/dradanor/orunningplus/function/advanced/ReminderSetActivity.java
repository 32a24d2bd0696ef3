/*
 * Screen for viewing and editing one reminder of the connected band, picked by the integer type in
 * the launching intent. initView first looks for a saved RemindBean for the current device address
 * and type. If none exists, types 9 and 10 read their settings from the ZhBraceletService of a
 * ZhDeviceController instead. The loaded values go into the fields and text views. Tapping the
 * interval, start and end rows opens option pickers, and for type 10 the date row opens a
 * date-time picker; both picker listeners receive this activity. Saving sends types 9 and 10 to
 * the bracelet service, stores other types in Realm and on the device, then closes the screen.
 */
package com.dradanor.orunningplus.function.advanced;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.core.ViewIds;
import app.ble.device.ZhDeviceController;
import app.base.DeviceView;
import app.event.MessageEvent;
import app.ble.scan.SyncTypeSixQuery;
import app.ble.scan.SyncTypeThreeQuery;
import app.ble.scan.SyncTypeTwoQuery;
import app.ble.scan.SyncTypeZeroQuery;
import app.settings.ReminderOptionsListener;
import app.settings.ReminderTimeListener;
import app.util.AppContext;
import app.util.AppLog;
import app.util.DateUtils;
import app.support.StringFormat;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.base.BaseActivity;
import com.dradanor.orunningplus.bean.RemindBean;
import com.dradanor.orunningplus.service.BleService;
import com.dradanor.orunningplus.view.PickerView.builder.OptionsPickerBuilder;
import com.dradanor.orunningplus.view.PickerView.builder.TimePickerBuilder;
import com.dradanor.orunningplus.view.PickerView.view.OptionsPickerView;
import com.dradanor.orunningplus.view.them.ThemeTextView;
import com.dradanor.orunningplus.view.them.ToolbarTextView;
import com.suke.widget.SwitchButton;
import com.vicpin.krealmextensions.RealmExtensionsKt;
import com.melrenia.zhbraceletsdk.bean.MedicalInfo;
import com.melrenia.zhbraceletsdk.bean.MeetingInfo;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ReminderSetActivity extends BaseActivity {
    /**
     * Start of the reminder window as hour and minute. These values are loaded in initView,
     * written on save, and passed to the start picker as initial indices into the hour list 00-23
     * and the minute list 00-59, so 7 selects "07".
     */
    public int startHour;
    public int startMinute;
    /**
     * End of the reminder window, handled like the start fields but through the end picker.
     */
    public int endHour;
    public int endMinute;
    /**
     * Record loaded from Realm for this device and type. It stays null until a match is found, and
     * if it is still null when saving, a new bean is created.
     */
    public RemindBean remind;
    /**
     * Map from view id to view that backs _$_findCachedViewById; it is created on first lookup.
     */
    public HashMap viewCache;
    /**
     * Enabled state. The switch listener updates it, loading sets it from the stored source, and
     * it is copied into whatever save writes.
     */
    public boolean open;
    /**
     * Type codes 1 (start) and 2 (end) handed to ReminderOptionsListener so it can tell the two
     * time pickers apart; the interval picker passes 0.
     */
    public final int startType;
    public final int endType;
    /**
     * Meeting date and time for type 10. It starts as the construction time, is replaced by the
     * date read from the bracelet, and is used both as the picker's initial date and as the source
     * of the saved meeting fields.
     */
    public Date selectedDate;
    /**
     * Reminder interval shown with the minute unit. A null value from a saved bean hides the
     * interval row. For type 9 it is converted to and from the bracelet's period with a factor of
     * 60.
     */
    public Integer interval;
    public String startTime;
    public String endTime;
    /**
     * Unit labels read once from the app-wide context and appended to the time and interval texts.
     */
    public final String unitHour;
    public final String unitMinute;
    /**
     * Type from the intent extra "RemindType", default 0. It selects the title, the visible rows,
     * the data source and the save path.
     */
    public int remindType;
    /**
     * Pattern used to parse the meeting text built in initView into selectedDate.
     */
    public final String dateTimeFormat;
    /**
     * Threshold copied unchanged into the bean on every non-bracelet save; it starts at 100.
     */
    public int threshold;
    /**
     * Seven-character repeat string, all '1', written into the bean on save.
     */
    public final String repeat;

    /**
     * Builds an option picker attached to this activity and shows it at once. Colours come from
     * the activity's theme getters. option1 and option2 are the initially selected indices. The
     * chosen values go to a ReminderOptionsListener built from the activity, the type, both lists
     * and both labels. The third list is not handed to the picker.
     */
    public static final void showOptionsPicker(ReminderSetActivity activity, String title, int type, List options1Items,
            List options2Items, List options3Items, int option1, int option2, String label1, String label2) {
        activity.getString(R.string.time_unit_h);
        activity.getString(R.string.minuteshort);
        // label1 and label2 are the column suffixes; the interval picker passes "" and the minute
        // label, and the time pickers pass the hour and minute labels. The centred labels use the
        // same green as the submit button.
        OptionsPickerBuilder optionsPickerBuilder = new OptionsPickerBuilder(activity,
                new ReminderOptionsListener(activity, type, options1Items, label2, options2Items, label1))
                .setTitleColor(activity.getWhiteDateTextColor()).setSubmitColor(activity.getGreenIconColor())
                .setCancelColor(activity.getGreenIconColor()).setTitleText(title)
                .setSubmitText(activity.getString(R.string.ok))
                .setCancelText(activity.getString(R.string.button_cancel))
                .setSelectOptions(option1, option2).setLabels(label1, label2, null).isCenterLabel(true)
                .setTextColorCenter(activity.getGreenIconColor());
        // The picker is placed inside the window's android.R.id.content view, so it overlays this
        // activity's own layout.
        Window window = activity.getWindow();
        OptionsPickerView pickerView = optionsPickerBuilder
                .setDecorView((ViewGroup) window.getDecorView().findViewById(android.R.id.content))
                .setTitleBgColor(activity.getPrimaryColor()).setBgColor(activity.getPrimaryColor()).build();
        // The third column is always null here. For the interval picker options2Items is also
        // null, so only the first list is supplied.
        pickerView.setNPicker(options1Items, options2Items, null);
        pickerView.show();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initView() {
        // Read again on every initView run, including refreshes triggered by onGetEvent.
        this.remindType = getIntent().getIntExtra("RemindType", 0);
        ((ToolbarTextView) _$_findCachedViewById(ViewIds.ttv_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ReminderSetActivity activity = ReminderSetActivity.this;
                // Save handler. Type 10 sends meeting data and type 9 sends medicine data to the
                // bracelet service. Every other type goes through RemindBean persistence.
                int type = activity.remindType;
                if (type == 10) {
                    MeetingInfo meetingInfo = new MeetingInfo();
                    meetingInfo.setMeetingEnable(activity.open);
                    DateUtils.DateHelper dateHelper = DateUtils.helper;
                    // The year is stored as an offset from 2000; initView adds 2000 back when it
                    // builds the display text.
                    meetingInfo.setMeetingYear(dateHelper.getYear(activity.selectedDate) - 2000);
                    meetingInfo.setMeetingMonth(dateHelper.getMonth(activity.selectedDate));
                    meetingInfo.setMeetingDay(dateHelper.getDayOfMonth(activity.selectedDate));
                    meetingInfo.setMeetingHour(dateHelper.getHourOfDay(activity.selectedDate));
                    meetingInfo.setMeetingMin(dateHelper.getMinute(activity.selectedDate));
                    AppLog.LogWriter logger = AppLog.logger;
                    logger.log(StringFormat.builder("保存周海会议  ").append(meetingInfo.getMeetingEnable()).toString());
                    logger.log("保存周海会议  " + meetingInfo.getMeetingYear());
                    logger.log("保存周海会议  " + meetingInfo.getMeetingMonth());
                    logger.log("保存周海会议  " + meetingInfo.getMeetingDay());
                    logger.log("保存周海会议  " + meetingInfo.getMeetingHour());
                    logger.log("保存周海会议  " + meetingInfo.getMeetingMin());
                    // Throws NullPointerException if no BleService instance exists. The device
                    // itself is then read from the static BleService.device field.
                    Objects.requireNonNull(BleService.Companion.getInstance());
                    DeviceView deviceView = BleService.device;
                    // Meeting data is sent only when the device is a ZhDeviceController with a
                    // non-null bracelet service. Otherwise nothing is sent, but the screen still
                    // closes at the end of the handler.
                    if (deviceView instanceof ZhDeviceController) {
                        ZhDeviceController zhDeviceController = (ZhDeviceController) deviceView;
                        if (zhDeviceController != null) {
                            logger.log(new StringBuilder().append("getManage() ")
                                    .append(zhDeviceController.getZhBraceletService() == null)
                                    .append("  meetingInfo  ").append(meetingInfo.getMeetingEnable()).toString());
                            ZhBraceletService zhBraceletService = zhDeviceController.getZhBraceletService();
                            if (zhBraceletService != null) {
                                zhBraceletService.setMeetingInfo(meetingInfo);
                            }
                        }
                    }
                } else if (type == 9) {
                    AppLog.LogWriter logger = AppLog.logger;
                    logger.log("saveRemindMedcine");
                    MedicalInfo medicalInfo = new MedicalInfo();
                    medicalInfo.setMedicalStartHour(activity.startHour);
                    medicalInfo.setMedicalStartMin(activity.startMinute);
                    medicalInfo.setMedicalEndHour(activity.endHour);
                    medicalInfo.setMedicalEndMin(activity.endMinute);
                    medicalInfo.setMedicalEnable(activity.open);
                    // Converts minutes to whole hours with integer division, so 240 becomes 4 and
                    // 90 becomes 1. A null interval leaves the period as the fresh MedicalInfo has
                    // it.
                    Integer num = activity.interval;
                    if (num != null) {
                        medicalInfo.setMedicalPeriod(num.intValue() / 60);
                    }
                    logger.log(StringFormat.builder("保存周海吃药").append(medicalInfo.getMedicalPeriod()).toString());
                    Objects.requireNonNull(BleService.Companion.getInstance());
                    DeviceView deviceView2 = BleService.device;
                    // Same guard as the meeting branch: only a ZhDeviceController with a bracelet
                    // service receives the medicine settings.
                    if (deviceView2 instanceof ZhDeviceController) {
                        ZhDeviceController controller2 = (ZhDeviceController) deviceView2;
                        if (controller2 != null) {
                            ZhBraceletService zhBraceletService2 = controller2.getZhBraceletService();
                            if (zhBraceletService2 != null) {
                                zhBraceletService2.setMedicalInfo(medicalInfo);
                            }
                        }
                    }
                } else {
                    // Generic reminder path. This call chain has no null check, so a missing
                    // service instance or device info throws here.
                    BleService.Companion companion = BleService.Companion;
                    String bleMac = companion.getInstance().getDeviceInfo().getBleAddress();
                    // Reusing the loaded bean means the edited values land on the same object that
                    // was displayed; a new bean is created only when nothing was loaded.
                    if (activity.remind == null) {
                        activity.remind = new RemindBean();
                    }
                    RemindBean remindBean = activity.remind;
                    remindBean.setBleMac(bleMac);
                    RemindBean remindBean2 = activity.remind;
                    remindBean2.setRemind(true);
                    RemindBean remindBean3 = activity.remind;
                    // Type 1 is a placeholder; the switch below sets the real type for each
                    // handled case.
                    remindBean3.setType(1);
                    RemindBean remindBean4 = activity.remind;
                    remindBean4.setOpen(activity.open);
                    RemindBean remindBean5 = activity.remind;
                    remindBean5.setRepeat(activity.repeat);
                    RemindBean remindBean6 = activity.remind;
                    remindBean6.setStartHour(activity.startHour);
                    RemindBean remindBean7 = activity.remind;
                    remindBean7.setStartMinute(activity.startMinute);
                    RemindBean remindBean8 = activity.remind;
                    remindBean8.setEndHour(activity.endHour);
                    RemindBean remindBean9 = activity.remind;
                    remindBean9.setEndMinute(activity.endMinute);
                    RemindBean remindBean10 = activity.remind;
                    remindBean10.setInterval(activity.interval);
                    RemindBean remindBean11 = activity.remind;
                    remindBean11.setThreshold(activity.threshold);
                    AppLog.LogWriter logger = AppLog.logger;
                    logger.log(StringFormat.builder("saveRemind  ").append(activity.remind).append(' ').toString());
                    // Types 0, 2, 3 and 6 delete the matching stored records, save the bean, push
                    // it to the device and finish. Types 1 and 8 go through
                    // BleService.updateRemind. Any other type closes without storing anything.
                    int savedType = activity.remindType;
                    if (savedType != 0) {
                        if (savedType == 1) {
                            RemindBean remindBean12 = activity.remind;
                            remindBean12.setType(1);
                        } else if (savedType == 2) {
                            RemindBean remindBean13 = activity.remind;
                            remindBean13.setType(2);
                            BleService service = companion.getInstance();
                            RemindBean remindBean14 = activity.remind;
                            Objects.requireNonNull(service);
                            // Records matched by a SyncTypeTwoQuery built from the service are
                            // removed before saving, then the edited bean is saved. This order
                            // keeps the delete from removing the new record.
                            RealmExtensionsKt.delete(new RemindBean(), new SyncTypeTwoQuery(service));
                            RealmExtensionsKt.save(remindBean14);
                            logger.log("保存 " + remindBean14);
                            DeviceView deviceView3 = BleService.device;
                            // No device means the record is saved locally only.
                            if (deviceView3 != null) {
                                // Drinking reminders use setDrinkReminder, while types 3, 6 and 0
                                // below call editRemind, addRemind and addRemindToList
                                // respectively.
                                deviceView3.setDrinkReminder(remindBean14);
                            }
                            // Returns straight away so the shared updateRemind step after the
                            // switch is skipped.
                            ReminderSetActivity.this.finish();
                            return;
                        } else if (savedType == 3) {
                            RemindBean remindBean15 = activity.remind;
                            remindBean15.setType(3);
                            BleService service2 = companion.getInstance();
                            RemindBean remindBean16 = activity.remind;
                            Objects.requireNonNull(service2);
                            // Same delete-then-save order, using the query class for type 3.
                            RealmExtensionsKt.delete(new RemindBean(), new SyncTypeThreeQuery(service2));
                            RealmExtensionsKt.save(remindBean16);
                            logger.log("保存 " + remindBean16);
                            DeviceView deviceView4 = BleService.device;
                            if (deviceView4 != null) {
                                deviceView4.editRemind(remindBean16);
                            }
                            ReminderSetActivity.this.finish();
                            return;
                        } else if (savedType == 6) {
                            RemindBean remindBean17 = activity.remind;
                            remindBean17.setType(6);
                            BleService service3 = companion.getInstance();
                            RemindBean remindBean18 = activity.remind;
                            Objects.requireNonNull(service3);
                            // Same delete-then-save order, using the query class for type 6.
                            RealmExtensionsKt.delete(new RemindBean(), new SyncTypeSixQuery(service3));
                            RealmExtensionsKt.save(remindBean18);
                            logger.log("保存 " + remindBean18);
                            DeviceView deviceView5 = BleService.device;
                            if (deviceView5 != null) {
                                deviceView5.addRemind(remindBean18);
                            }
                            ReminderSetActivity.this.finish();
                            return;
                        } else if (savedType != 7 && savedType == 8) {
                            RemindBean remindBean19 = activity.remind;
                            remindBean19.setType(8);
                        } else {
                            ReminderSetActivity.this.finish();
                            return;
                        }
                        // Reached only by types 1 and 8, whose storage and device update are left
                        // to BleService.updateRemind.
                        BleService service4 = companion.getInstance();
                        RemindBean remindBean20 = activity.remind;
                        service4.updateRemind(remindBean20);
                    } else {
                        // Type 0 follows the same delete, save and device-push sequence as types
                        // 2, 3 and 6, but then falls through to the shared finish below.
                        RemindBean remindBean21 = activity.remind;
                        remindBean21.setType(0);
                        BleService service5 = companion.getInstance();
                        RemindBean remindBean22 = activity.remind;
                        Objects.requireNonNull(service5);
                        RealmExtensionsKt.delete(new RemindBean(), new SyncTypeZeroQuery(service5));
                        RealmExtensionsKt.save(remindBean22);
                        logger.log("保存 " + remindBean22);
                        DeviceView deviceView6 = BleService.device;
                        if (deviceView6 != null) {
                            deviceView6.addRemindToList(remindBean22);
                        }
                    }
                }
                // Final close for types 9, 10, 0, 1 and 8; the other paths have already returned.
                ReminderSetActivity.this.finish();
            }
        });
        ((SwitchButton) _$_findCachedViewById(ViewIds.tb_time_setting_switch))
                .setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public final void onCheckedChanged(SwitchButton view, boolean isChecked) {
                        // Only the field changes here; nothing is stored until save is tapped.
                        ReminderSetActivity.this.open = isChecked;
                    }
                });
        // Selects the saved reminders of the current device and reminder type
        final class RemindQuery extends Lambda implements Function1 {
            @Override
            public Object invoke(Object receiver) {
                // Adds equality conditions to the RealmQuery receiver in place and returns Unit,
                // as the Kotlin Function1 contract requires.
                RealmQuery query = (RealmQuery) receiver;
                // The device address is looked up at query time, so a missing service instance
                // throws during the query.
                query.equalTo("bleMac", BleService.Companion.getInstance().getDeviceInfo().getBleAddress());
                query.equalTo("remind", Boolean.TRUE);
                // remindType is read when the query runs, so it reflects the intent value just
                // read above.
                query.equalTo("type", ReminderSetActivity.this.remindType);
                return Unit.INSTANCE;
            }

            public RemindQuery() {
                // Arity 1 matches the single query-receiver argument.
                super(1);
            }
        }
        // Runs once per initView call and returns every stored bean matching the device address,
        // remind flag and type.
        List reminds = RealmExtensionsKt.query(new RemindBean(), new RemindQuery());
        if (!reminds.isEmpty()) {
            // If several records match, only the first is shown and later edited.
            this.remind = (RemindBean) CollectionsKt.first(reminds);
            AppLog.logger.log(StringFormat.builder("显示提醒信息   ").append(this.remind).toString());
            RemindBean remindBean = this.remind;
            if (remindBean != null) {
                this.open = remindBean.getOpen();
                RemindBean remindBean2 = this.remind;
                // A null hour in the bean becomes 0, and the same holds for the other time fields
                // below.
                Integer startHour = remindBean2.getStartHour();
                this.startHour = startHour != null ? startHour.intValue() : 0;
                RemindBean remindBean3 = this.remind;
                Integer endHour = remindBean3.getEndHour();
                this.endHour = endHour != null ? endHour.intValue() : 0;
                // The minute fields are loaded from the bean for every type.
                {
                    RemindBean remindBean4 = this.remind;
                    Integer startMinute = remindBean4.getStartMinute();
                    this.startMinute = startMinute != null ? startMinute.intValue() : 0;
                    RemindBean remindBean5 = this.remind;
                    Integer endMinute = remindBean5.getEndMinute();
                    this.endMinute = endMinute != null ? endMinute.intValue() : 0;
                }
                RemindBean remindBean6 = this.remind;
                // Copied as-is, so a bean without an interval sets the field to null and hides the
                // row below.
                this.interval = remindBean6.getInterval();
            }
            SwitchButton tb_time_setting_switch = (SwitchButton) _$_findCachedViewById(ViewIds.tb_time_setting_switch);
            tb_time_setting_switch.setChecked(this.open);
            // The constructor sets interval to 0, so this branch is reached only when a saved bean
            // carries a null interval.
            if (this.interval == null) {
                RelativeLayout rl_interval = (RelativeLayout) _$_findCachedViewById(ViewIds.rl_interval);
                rl_interval.setVisibility(8);
            } else {
                ThemeTextView theme_text_view = (ThemeTextView) _$_findCachedViewById(ViewIds.tv_time_interval);
                StringFormat.setTextWithUnit(StringFormat.viewBuilder(theme_text_view, "tv_time_interval")
                        .append(this.interval).append(' '), this.unitMinute, theme_text_view);
            }
            ThemeTextView theme_text_view2 = (ThemeTextView) _$_findCachedViewById(ViewIds.tv_time_start);
            // Builds unpadded text from the numbers: startHour 7 and startMinute 5 give "7 " plus
            // the hour unit, then " 5 " plus the minute unit.
            StringFormat.setTextWithUnit(StringFormat.viewBuilder(theme_text_view2, "tv_time_start")
                    .append(this.startHour).append(' ').append(this.unitHour).append(' ').append(this.startMinute)
                    .append(' '), this.unitMinute, theme_text_view2);
            ThemeTextView theme_text_view3 = (ThemeTextView) _$_findCachedViewById(ViewIds.tv_time_end);
            StringFormat.setTextWithUnit(StringFormat.viewBuilder(theme_text_view3, "tv_time_end")
                    .append(this.endHour).append(' ').append(this.unitHour).append(' ').append(this.endMinute)
                    .append(' '), this.unitMinute, theme_text_view3);
            // A saved record always shows the simple layout and hides the date row, even for type
            // 10.
            LinearLayout ll_remind_simple = (LinearLayout) _$_findCachedViewById(ViewIds.ll_remind_simple);
            ll_remind_simple.setVisibility(0);
            RelativeLayout rl_date = (RelativeLayout) _$_findCachedViewById(ViewIds.rl_date);
            rl_date.setVisibility(8);
        } else {
            // No saved record exists. Only types 9 and 10 load from the bracelet; other types keep
            // the constructor defaults and the layout's default visibility.
            AppLog.LogWriter logger = AppLog.logger;
            logger.log("显示周海数据");
            int shownType = this.remindType;
            MedicalInfo medicalInfo = null;
            MeetingInfo meetingInfo = null;
            // Medicine reminder: shows the time rows and hides the date row before reading the
            // bracelet.
            if (shownType == 9) {
                LinearLayout ll_remind_simple2 = (LinearLayout) _$_findCachedViewById(ViewIds.ll_remind_simple);
                ll_remind_simple2.setVisibility(0);
                RelativeLayout rl_date2 = (RelativeLayout) _$_findCachedViewById(ViewIds.rl_date);
                rl_date2.setVisibility(8);
                Objects.requireNonNull(BleService.Companion.getInstance());
                DeviceView deviceView = BleService.device;
                if (deviceView instanceof ZhDeviceController) {
                    ZhDeviceController zhDeviceController = (ZhDeviceController) deviceView;
                    if (zhDeviceController != null) {
                        ZhBraceletService zhBraceletService = zhDeviceController.getZhBraceletService();
                        if (zhBraceletService != null) {
                            medicalInfo = zhBraceletService.getMedicalInfo();
                        }
                    }
                }
                logger.log(StringFormat.builder("showZHMedical ").append(medicalInfo == null).toString());
                // When no bracelet data is available, the fields and texts keep their current
                // values.
                if (medicalInfo != null) {
                    this.startHour = medicalInfo.getMedicalStartHour();
                    this.startMinute = medicalInfo.getMedicalStartMin();
                    this.endHour = medicalInfo.getMedicalEndHour();
                    this.endMinute = medicalInfo.getMedicalEndMin();
                    this.open = medicalInfo.getMedicalEnable();
                    // Converts hours back to minutes: a period of 4 becomes 240, the inverse of
                    // the division in the save handler.
                    this.interval = medicalInfo.getMedicalPeriod() * 60;
                    SwitchButton tb_time_setting_switch2 = (SwitchButton) _$_findCachedViewById(ViewIds.tb_time_setting_switch);
                    tb_time_setting_switch2.setChecked(medicalInfo.getMedicalEnable());
                    ThemeTextView theme_text_view4 = (ThemeTextView) _$_findCachedViewById(ViewIds.tv_time_interval);
                    StringFormat.setTextWithUnit(StringFormat.viewBuilder(theme_text_view4, "tv_time_interval")
                            .append(medicalInfo.getMedicalPeriod() * 60).append(' '), this.unitMinute, theme_text_view4);
                    ThemeTextView theme_text_view5 = (ThemeTextView) _$_findCachedViewById(ViewIds.tv_time_start);
                    StringFormat.setTextWithUnit(StringFormat.viewBuilder(theme_text_view5, "tv_time_start")
                            .append(medicalInfo.getMedicalStartHour()).append(' ').append(this.unitHour).append(' ')
                            .append(medicalInfo.getMedicalStartMin()).append(' '), this.unitMinute, theme_text_view5);
                    ThemeTextView theme_text_view6 = (ThemeTextView) _$_findCachedViewById(ViewIds.tv_time_end);
                    StringFormat.setTextWithUnit(StringFormat.viewBuilder(theme_text_view6, "tv_time_end")
                            .append(medicalInfo.getMedicalEndHour()).append(' ').append(this.unitHour).append(' ')
                            .append(medicalInfo.getMedicalEndMin()).append(' '), this.unitMinute, theme_text_view6);
                }
            } else if (shownType == 10) {
                // Meeting reminder: hides the time rows and shows the date row instead.
                LinearLayout ll_remind_simple3 = (LinearLayout) _$_findCachedViewById(ViewIds.ll_remind_simple);
                ll_remind_simple3.setVisibility(8);
                RelativeLayout rl_date3 = (RelativeLayout) _$_findCachedViewById(ViewIds.rl_date);
                rl_date3.setVisibility(0);
                Objects.requireNonNull(BleService.Companion.getInstance());
                DeviceView deviceView2 = BleService.device;
                if (deviceView2 instanceof ZhDeviceController) {
                    ZhDeviceController zhDeviceController2 = (ZhDeviceController) deviceView2;
                    if (zhDeviceController2 != null) {
                        ZhBraceletService zhBraceletService2 = zhDeviceController2.getZhBraceletService();
                        if (zhBraceletService2 != null) {
                            meetingInfo = zhBraceletService2.getMeetingInfo();
                        }
                    }
                }
                logger.log(StringFormat.builder("showZHMeeting ").append(meetingInfo == null).toString());
                // Without bracelet meeting data, selectedDate stays at its previous value and the
                // date text keeps its current value.
                if (meetingInfo != null) {
                    SwitchButton tb_time_setting_switch3 = (SwitchButton) _$_findCachedViewById(ViewIds.tb_time_setting_switch);
                    tb_time_setting_switch3.setChecked(meetingInfo.getMeetingEnable());
                    // The year gets 2000 added back. No component is zero-padded, so month 3, day
                    // 7, hour 9 and minute 5 appear as 3, 7, 9 and 5.
                    String dateText = meetingInfo.getMeetingYear() + 2000 + "-" + meetingInfo.getMeetingMonth() + "-"
                            + meetingInfo.getMeetingDay() + " " + meetingInfo.getMeetingHour() + ":"
                            + meetingInfo.getMeetingMin();
                    ThemeTextView tv_time_date = (ThemeTextView) _$_findCachedViewById(ViewIds.tv_time_date);
                    tv_time_date.setText(dateText);
                    this.open = meetingInfo.getMeetingEnable();
                    // Parsed with the "yyyy-MM-dd HH:mm" pattern. The result becomes the picker's
                    // starting date and the source of the saved meeting fields.
                    this.selectedDate = DateUtils.helper.parseDate(dateText, this.dateTimeFormat);
                }
                ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_time_date)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Opens a date-time picker limited to the span from now to ten years
                        // ahead, starting at the current meeting date.
                        ReminderSetActivity reminderSetActivity = ReminderSetActivity.this;
                        Date date2 = reminderSetActivity.selectedDate;
                        Date date3 = new Date();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date3);
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.setTime(date3);
                        // Field 1 is Calendar.YEAR, so this sets the picker's upper bound ten
                        // years after now.
                        calendar2.add(1, 10);
                        Calendar calendar3 = Calendar.getInstance();
                        // A null selectedDate leaves calendar3 at the current time.
                        if (date2 != null) {
                            calendar3.setTime(date2);
                        }
                        // The chosen value goes to a ReminderTimeListener built with this
                        // activity.
                        TimePickerBuilder timePickerBuilder = new TimePickerBuilder(reminderSetActivity,
                                new ReminderTimeListener(reminderSetActivity))
                                .setCancelText(reminderSetActivity.getString(R.string.button_cancel))
                                .setSubmitText(reminderSetActivity.getString(R.string.ok))
                                .setTitleSize(20)
                                .setTitleText(reminderSetActivity.getString(R.string.reminders_meeting))
                                .setOutSideCancelable(true).isCyclic(false)
                                .setTitleColor(reminderSetActivity.getWhiteDateTextColor())
                                .setSubmitColor(reminderSetActivity.getGreenIconColor())
                                .setCancelColor(reminderSetActivity.getGreenIconColor())
                                .setTitleBgColor(reminderSetActivity.getPrimaryColor())
                                .setBgColor(reminderSetActivity.getPrimaryColor()).setDate(calendar3);
                        Window window = reminderSetActivity.getWindow();
                        // All column labels are empty. The boolean array turns on five of the six
                        // columns and leaves the last one off.
                        timePickerBuilder.setDecorView((ViewGroup) window.getDecorView().findViewById(android.R.id.content))
                                .setRangDate(calendar, calendar2).setLabel("", "", "", "", "", "").isCenterLabel(false)
                                .isDialog(false).setType(new boolean[]{true, true, true, true, true, false}).build()
                                .show();
                    }
                });
            }
        }
        // Applied after loading, so type 3 always hides the interval row, whichever source
        // supplied its values.
        int type = this.remindType;
        if (type == 3) {
            RelativeLayout rl_interval2 = (RelativeLayout) _$_findCachedViewById(ViewIds.rl_interval);
            rl_interval2.setVisibility(8);
        }
        // Title for the label and toolbar. Types 4, 5, 7 and any unknown value get an empty
        // string.
        String string = type == 0 ? getString(R.string.settings_sedentary) : type == 1 ? getString(R.string.settings_hr) : type == 2 ? getString(R.string.settings_drinking) : type == 3 ? getString(R.string.settings_disturb) : type == 6 ? getString(R.string.settings_temp) : type == 8 ? getString(R.string.setting_healthy) : type == 9 ? getString(R.string.reminders_medicine) : type == 10 ? getString(R.string.reminders_meeting) : "";
        final List options3Items = new ArrayList<>();
        final List options2Items = new ArrayList<>();
        final List options1Items = new ArrayList<>();
        // Interval options "30" to "120" in steps of 10, ten entries in total.
        for (int i_3 = 3; i_3 <= 12; i_3++) {
            options1Items.add(String.valueOf(i_3 * 10));
        }
        // Builds the minute list "00" to "59" and, from its first 24 steps, the hour list "00" to
        // "23".
        for (int i = 0; i <= 59; i++) {
            StringBuilder sb2 = new StringBuilder();
            // Values below 10 get a leading '0'; larger values are appended as they are.
            if (i > 9) {
                sb2.append("");
            } else {
                sb2.append('0');
            }
            options2Items.add(sb2.append(i).toString());
            if (i < 24) {
                // Hours 0-9 are padded by hand; hours 10-23 go through StringFormat.formatNumber.
                options3Items.add(i > 9 ? StringFormat.formatNumber("", i) : "0" + i);
            }
        }
        ThemeTextView tv_time_setting_type = (ThemeTextView) _$_findCachedViewById(ViewIds.tv_time_setting_type);
        tv_time_setting_type.setText(string);
        setToolbar(string, true);
        // Boxed ints let the interval click listener read the selected indices. intRef holds the
        // saved interval's position and intRef2 always stays 0.
        final Ref.IntRef intRef = new Ref.IntRef();
        intRef.element = 0;
        final Ref.IntRef intRef2 = new Ref.IntRef();
        intRef2.element = 0;
        final String hourLabel = getString(R.string.time_unit_h);
        final String minuteLabel = getString(R.string.minuteshort);
        RemindBean remindBean7 = this.remind;
        if (remindBean7 != null) {
            // With no saved bean or no saved interval, the interval picker opens at index 0.
            Integer remindInterval = remindBean7.getInterval();
            if (remindInterval != null) {
                // Position of the saved interval within the picker options
                int intValue = remindInterval.intValue();
                // For DEVICE_CRP the list runs 60, 120, 180, 240, so minutes/60 - 1 maps 120 to
                // index 1. Other devices use the 30-120 list, where (minutes - 30)/10 maps 50 to
                // index 2.
                if (Intrinsics.areEqual(BleService.Companion.getInstance().getDeviceInfo().getDeviceType(), "DEVICE_CRP")) {
                    intValue = intValue / 60 - 1;
                } else {
                    intValue = (intValue - 30) / 10;
                }
                intRef.element = intValue;
            }
        }
        ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_time_interval)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ReminderSetActivity reminderSetActivity = ReminderSetActivity.this;
                String title = reminderSetActivity.getString(R.string.remind_interval);
                // Type 0 with no second list gives a single-column interval picker, labelled with
                // the minute unit.
                ReminderSetActivity.showOptionsPicker(reminderSetActivity, title, 0, options1Items, null, null,
                        intRef.element, intRef2.element, "", minuteLabel);
            }
        });
        ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_time_start)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ReminderSetActivity reminderSetActivity = ReminderSetActivity.this;
                String title = reminderSetActivity.getString(R.string.remind_star);
                ReminderSetActivity reminderSetActivity2 = ReminderSetActivity.this;
                // Hour and minute values double as indices, because the hour list starts at "00"
                // and the minute list at "00", so value n sits at index n.
                ReminderSetActivity.showOptionsPicker(reminderSetActivity, title, reminderSetActivity2.startType,
                        options3Items, options2Items, null, reminderSetActivity2.startHour,
                        reminderSetActivity2.startMinute, hourLabel, minuteLabel);
            }
        });
        ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_time_end)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ReminderSetActivity reminderSetActivity = ReminderSetActivity.this;
                String title = reminderSetActivity.getString(R.string.remind_end);
                ReminderSetActivity reminderSetActivity2 = ReminderSetActivity.this;
                ReminderSetActivity.showOptionsPicker(reminderSetActivity, title, reminderSetActivity2.endType,
                        options3Items, options2Items, null, reminderSetActivity2.endHour,
                        reminderSetActivity2.endMinute, hourLabel, minuteLabel);
            }
        });
        // Device-specific adjustments made after the listeners are registered. The listeners
        // capture the same options1Items list, so clearing and refilling it changes what the
        // interval picker shows on its next click.
        String deviceType = BleService.Companion.getInstance().getDeviceInfo().getDeviceType();
        if (Intrinsics.areEqual(deviceType, "DEVICE_CRP") || Intrinsics.areEqual(deviceType, "DEVICE_ZH")) {
            int i_4 = this.remindType;
            // On these devices type 1 hides the whole time and interval block.
            if (i_4 == 1) {
                LinearLayout ll_remind_simple4 = (LinearLayout) _$_findCachedViewById(ViewIds.ll_remind_simple);
                ll_remind_simple4.setVisibility(8);
            } else if (i_4 == 0 || i_4 == 2) {
                // Sedentary and drinking intervals become 60, 120, 180 or 240, which matches the
                // index formula used for DEVICE_CRP above.
                options1Items.clear();
                options1Items.add("60");
                options1Items.add("120");
                options1Items.add("180");
                options1Items.add("240");
            } else if (i_4 == 9 || i_4 == 10) {
                // Medicine and meeting intervals become 240, 360, 480 or 720.
                options1Items.clear();
                options1Items.add("240");
                options1Items.add("360");
                options1Items.add("480");
                options1Items.add("720");
            }
        }
    }

    /**
     * Runs on the main thread and rebuilds the screen only for "UPDATE_TYPE_REMIND". Rerunning
     * initView reloads the data and replaces the click listeners. Any exception is logged instead
     * of propagating.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onGetEvent(MessageEvent event) {
        if (Intrinsics.areEqual(event.messageType, "UPDATE_TYPE_REMIND")) {
            try {
                initView();
            } catch (Exception e) {
                StringFormat.logError("闹钟状态刷新失败  ", e, AppLog.logger);
            }
        }
    }

    /**
     * Sets defaults before initView runs. Because interval starts at 0 rather than null, the
     * interval row stays visible unless a saved bean supplies null.
     */
    public ReminderSetActivity() {
        this.startType = 1;
        this.endType = 2;
        this.selectedDate = new Date();
        this.interval = 0;
        this.startTime = "0:0";
        this.endTime = "0:0";
        // Unit strings come from the application-wide holder, since they are read during
        // construction.
        AppContext.AppHolder appHolder = AppContext.appHolder;
        this.unitHour = appHolder.getString(R.string.time_unit_h);
        this.unitMinute = appHolder.getString(R.string.minuteshort);
        this.remindType = 0;
        this.dateTimeFormat = "yyyy-MM-dd HH:mm";
        this.threshold = 100;
        this.repeat = "1111111";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reminder_set;
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
    }

    /**
     * Looks up a view once and keeps it in viewCache. A null result is also stored, but get then
     * returns null again, so a missing view is searched for on every call.
     */
    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
    }
}
