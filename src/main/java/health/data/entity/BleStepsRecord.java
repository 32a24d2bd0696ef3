/*
 * A plain holder: the constructor copies its ten arguments into the public fields in the same
 * order, and callers read or set the fields directly.
 */
package health.data.entity;

/** Steps of one hour of a BLE watch. A row of the legacy greenDAO database. */
public class BleStepsRecord {

    /**
     * Boxed, so it can be null, while all the other number fields are primitives that cannot.
     */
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

    public BleStepsRecord(Long id, String bleMac, int dateYear, int dateMonth, int dateWeek, int dateDay, int dateHour, int step, float distance, float calorie) {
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
    }
}
