package health.data.entity;

/** A blood pressure reading: systolic sbp, diastolic dbp. A row of the legacy greenDAO database. */
public class BloodPressureRecord {

    public Long id;
    public String bleMac;
    public int dateYear;
    public int dateMonth;
    public int dateWeek;
    public int dateDay;
    public int dateHour;
    public int sbp;
    public int dbp;

    public BloodPressureRecord(Long id, String bleMac, int dateYear, int dateMonth, int dateWeek, int dateDay, int dateHour, int sbp, int dbp) {
        this.id = id;
        this.bleMac = bleMac;
        this.dateYear = dateYear;
        this.dateMonth = dateMonth;
        this.dateWeek = dateWeek;
        this.dateDay = dateDay;
        this.dateHour = dateHour;
        this.sbp = sbp;
        this.dbp = dbp;
    }
}
