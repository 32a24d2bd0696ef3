package health.data.entity;

/** Steps of a ZH ECG watch: the day's total, or with history set a past record. A row of the legacy greenDAO database. */
public class ZhecgStepsRecord {

    public Long id;
    public String bleMac;
    public int dateYear;
    public int dateMonth;
    public int dateWeek;
    public int dateDay;
    public int step;
    public float distance;
    public float calorie;
    public boolean history;

    public ZhecgStepsRecord(Long id, String bleMac, int dateYear, int dateMonth, int dateWeek, int dateDay, int step, float distance, float calorie, boolean history) {
        this.id = id;
        this.bleMac = bleMac;
        this.dateYear = dateYear;
        this.dateMonth = dateMonth;
        this.dateWeek = dateWeek;
        this.dateDay = dateDay;
        this.step = step;
        this.distance = distance;
        this.calorie = calorie;
        this.history = history;
    }
}
