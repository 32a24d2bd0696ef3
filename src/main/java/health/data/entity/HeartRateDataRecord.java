package health.data.entity;

/** An ECG measurement: its time (yyyy-MM-dd HH:mm:ss), heart rate and samples. A row of the legacy greenDAO database. */
public class HeartRateDataRecord {

    public Long id;
    public String bleMac;
    public String dateTime;
    public int heartRate;
    public String ecgData;

    public HeartRateDataRecord(Long id, String bleMac, String dateTime, int heartRate, String ecgData) {
        this.id = id;
        this.bleMac = bleMac;
        this.dateTime = dateTime;
        this.heartRate = heartRate;
        this.ecgData = ecgData;
    }
}
