/*
 * Editor view contract: shows hour and minute lists with selections, an edit error, and the repeat
 * summary text.
 */
package app.alarm.remind;

import app.mvp.ActivityObserver;

import java.util.List;

public  interface ReminderEditView  extends ActivityObserver {

    public  void showTimeDialog(List<String> hourList, List<String> minuteList, int selectedHour,
            int selectedMinute);

    public  void showEditError();

    public  void showRepeatText(String repeatStr);

}
