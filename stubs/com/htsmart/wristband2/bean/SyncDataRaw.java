/*
 * Stand-in for the htsmart wristband2 SDK: one stored record that syncData() hands over. The type is
 * the record's kind in the data file (step, sleep, heart, pressure, oxygen, temperature, sport), the
 * values follow its time there.
 */
package com.htsmart.wristband2.bean;

import java.util.Date;

public class SyncDataRaw {
    private final String type;
    private final Date time;
    private final double[] values;

    public SyncDataRaw(String type, Date time, double[] values) {
        this.type = type;
        this.time = time;
        this.values = values;
    }

    public String getType() {
        return type;
    }

    public Date getTime() {
        return time;
    }

    public double[] getValues() {
        return values;
    }
}
