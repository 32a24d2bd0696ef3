package health.data.entity;

/** The latest heart rate of one hour of a ZH ECG watch. A row of the legacy greenDAO database. */
public class ZhecgHeartRecord {

    public Long id;
    public String bleMac;
    public int dateYear;
    public int dateMonth;
    public int dateWeek;
    public int dateDay;
    public int dateHour;
    public int recent;

    public ZhecgHeartRecord(Long id, String bleMac, int dateYear, int dateMonth, int dateWeek, int dateDay, int dateHour, int recent) {
        this.id = id;
        this.bleMac = bleMac;
        this.dateYear = dateYear;
        this.dateMonth = dateMonth;
        this.dateWeek = dateWeek;
        this.dateDay = dateDay;
        this.dateHour = dateHour;
        this.recent = recent;
    }
}
