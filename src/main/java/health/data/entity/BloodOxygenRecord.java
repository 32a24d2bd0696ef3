/*
 * A plain holder: the constructor copies its eight arguments, in order, into public fields that
 * callers read directly.
 */
package health.data.entity;

/** A blood oxygen reading in percent. A row of the legacy greenDAO database. */
public class BloodOxygenRecord {

    /**
     * Only id and bleMac can be null. The date parts and the reading are primitive ints.
     */
    public Long id;
    public String bleMac;
    public int dateYear;
    public int dateMonth;
    public int dateWeek;
    public int dateDay;
    public int dateHour;
    public int bloodOxygen;

    public BloodOxygenRecord(Long id, String bleMac, int dateYear, int dateMonth, int dateWeek, int dateDay, int dateHour, int bloodOxygen) {
        this.id = id;
        this.bleMac = bleMac;
        this.dateYear = dateYear;
        this.dateMonth = dateMonth;
        this.dateWeek = dateWeek;
        this.dateDay = dateDay;
        this.dateHour = dateHour;
        this.bloodOxygen = bloodOxygen;
    }
}
