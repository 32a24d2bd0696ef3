/*
 * Presenter contract for the reminder editor: opening the time picker, toggling repeat per
 * weekday, choosing a reminder type, and saving the time and the reminder.
 */
package app.alarm.remind;

import app.mvp.Presenter;

public interface ReminderEditPresenter extends Presenter<ReminderEditView> {

    public void showTimePicker();

    public void setThursdayRepeat(int id);

    public void setWednesdayRepeat(int id);

    public void setTuesdayRepeat(int id);

    public void setMondayRepeat(int id);

    public void setRemindType(int id);

    public void saveTime(String content, String tag);

    public void setFridayRepeat(int id);

    public void saveReminder();

    public void setSundayRepeat(int day);

    public void setSaturdayRepeat(int day);

}
