package app.alarm.remind;

import app.mvp.Presenter;

/**
 * Presenter for the reminder edit screen, bound to a ReminderEditView through the Presenter base.
 */
public interface ReminderEditPresenter extends Presenter<ReminderEditView> {

    public void showTimePicker();

    public void setStartHour(int id);

    public void setStartMinute(int id);

    public void setReminderOpen(int id);

    public void setReminderType(int id);

    public void setReminderRepeat(int id);

    public void saveTime(String content, String tag);

    public void removeReminder(int id);

    public void saveReminder();

    public void toggleRepeatDay(int day);

    public void setRepeatDay(int day);

}
