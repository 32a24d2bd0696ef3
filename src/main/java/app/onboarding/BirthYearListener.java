/*
 * Turns a picked year entry into an int and stores it as the fragment's birthYear. The day list is
 * not rebuilt here; that happens only when the month listener next runs.
 */
package app.onboarding;

import com.dradanor.orunningplus.view.WheelView.listener.OnItemSelectedListener;

import java.util.List;

public final class BirthYearListener implements OnItemSelectedListener {
    public final BirthdayFragment birthdayFragment;
    public final List yearList;

    public BirthYearListener(BirthdayFragment birthdayFragment, List yearList) {
        this.birthdayFragment = birthdayFragment;
        this.yearList = yearList;
    }

    @Override
    public void onItemSelected(int index) {
        String yearText = (String) yearList.get(index);
        int year;
        if (yearText != null) {
            year = Integer.parseInt(yearText);
        } else {
            // A null entry falls back to 1996, the fragment's starting year.
            year = 1996;
        }

        birthdayFragment.birthYear = year;
    }
}
