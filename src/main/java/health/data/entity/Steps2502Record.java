package health.data.entity;

/** Steps and heart rate (bmp) of one hour of a 2502 watch. A row of the legacy greenDAO database. */
public class Steps2502Record {

    public Long id;
    public String bleMac;
    public int dateYear;
    public int dateMonth;
    public int dateWeek;
    public int dateDay;
    public int dateHour;
    public int step;
    public float distance;
    public float calorie;
    public int bmp;

    public Steps2502Record(Long id, String bleMac, int dateYear, int dateMonth, int dateWeek, int dateDay, int dateHour, int step, float distance, float calorie, int bmp) {
        this.id = id;
        this.bleMac = bleMac;
        this.dateYear = dateYear;
        this.dateMonth = dateMonth;
        this.dateWeek = dateWeek;
        this.dateDay = dateDay;
        this.dateHour = dateHour;
        this.step = step;
        this.distance = distance;
        this.calorie = calorie;
        this.bmp = bmp;
    }
}
