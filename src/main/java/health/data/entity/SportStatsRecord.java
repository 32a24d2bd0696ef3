/*
 * A plain holder of one workout: the constructor copies its thirteen arguments, in field order,
 * into public fields that callers read and set directly.
 */
package health.data.entity;

/** A workout: its start, sport mode, length in seconds, steps, distance and calories. A row of the legacy greenDAO database. */
public class SportStatsRecord {

    public Long id;
    public String bleMac;
    public int dateYear;
    public int dateMonth;
    public int dateWeek;
    public int dateDay;
    public int dateHour;
    /**
     * Together with dateHour and the day fields, this places the workout's start to the minute.
     */
    public int dateMinute;
    public int sportType;
    /**
     * The only long field here, so a very long duration cannot overflow it.
     */
    public long sportTime;
    public int step;
    public float distance;
    public float calorie;

    /**
     * Arguments come in field order. dateMinute sits between dateHour and sportType, and the ints
     * around it take any int without complaint.
     */
    public SportStatsRecord(Long id, String bleMac, int dateYear, int dateMonth, int dateWeek, int dateDay, int dateHour, int dateMinute, int sportType, long sportTime, int step, float distance, float calorie) {
        this.id = id;
        this.bleMac = bleMac;
        this.dateYear = dateYear;
        this.dateMonth = dateMonth;
        this.dateWeek = dateWeek;
        this.dateDay = dateDay;
        this.dateHour = dateHour;
        this.dateMinute = dateMinute;
        this.sportType = sportType;
        this.sportTime = sportTime;
        this.step = step;
        this.distance = distance;
        this.calorie = calorie;
    }
}
