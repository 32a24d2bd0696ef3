/*
 * A plain holder that differs from the health.data.entity records: every field is a boxed type, so
 * any of them can be null, including the date parts, flags and reading. The time is kept both as
 * the strings date and dateTime and as separate integer parts.
 */
package model.db.entity;

/**
 * A heart rate reading of one hour, as the legacy greenDAO database kept it (Alpha_HeartRate_Table).
 */
public class AlphaHeartRate {

    public Long id;
    public String mid;
    public String bleMac;
    public String date;
    public String dateTime;
    /**
     * Integer, not int, so it can be null.
     */
    public Integer upload;
    public Integer dateYear;
    public Integer dateMonth;
    public Integer dateWeek;
    public Integer dateDay;
    public Integer dateHour;
    /**
     * Boolean, not boolean, so it has three states: true, false and null.
     */
    public Boolean timing;
    public Integer heartRate;
    public String reserve0;
    public String reserve1;

    /**
     * Fifteen arguments in field order. None is checked, so a null for any of them is stored as it
     * is.
     */
    public AlphaHeartRate(Long id, String mid, String bleMac, String date, String dateTime, Integer upload,
                          Integer dateYear, Integer dateMonth, Integer dateWeek, Integer dateDay, Integer dateHour,
                          Boolean timing, Integer heartRate, String reserve0, String reserve1) {
        this.id = id;
        this.mid = mid;
        this.bleMac = bleMac;
        this.date = date;
        this.dateTime = dateTime;
        this.upload = upload;
        this.dateYear = dateYear;
        this.dateMonth = dateMonth;
        this.dateWeek = dateWeek;
        this.dateDay = dateDay;
        this.dateHour = dateHour;
        this.timing = timing;
        this.heartRate = heartRate;
        this.reserve0 = reserve0;
        this.reserve1 = reserve1;
    }
}
