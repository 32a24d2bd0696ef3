package health.data.entity;

/** Steps of a 2502 watch: the day's total, or with subsection set a part of the day. A row of the legacy greenDAO database. */
public class StepsRecord2502 {

    public Long id;
    public String bleMac;
    public int dateYear;
    public int dateMonth;
    public int dateWeek;
    public int dateDay;
    public int step;
    public float distance;
    public float calorie;
    public boolean subsection;

    public StepsRecord2502(Long id, String bleMac, int dateYear, int dateMonth, int dateWeek, int dateDay, int step, float distance, float calorie, boolean subsection) {
        this.id = id;
        this.bleMac = bleMac;
        this.dateYear = dateYear;
        this.dateMonth = dateMonth;
        this.dateWeek = dateWeek;
        this.dateDay = dateDay;
        this.step = step;
        this.distance = distance;
        this.calorie = calorie;
        this.subsection = subsection;
    }
}
