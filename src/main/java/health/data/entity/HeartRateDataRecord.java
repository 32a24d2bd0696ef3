package health.data.entity;

import java.util.Date;

/** An ECG measurement: its time, heart rate and samples. A row of the legacy greenDAO database. */
public class HeartRateDataRecord {

    public Long id;
    public String bleMac;
    public Date date;
    public int heartRate;
    public String ecgData;

    public HeartRateDataRecord(Long id, String bleMac, Date date, int heartRate, String ecgData) {
        this.id = id;
        this.bleMac = bleMac;
        this.date = date;
        this.heartRate = heartRate;
        this.ecgData = ecgData;
    }
}
