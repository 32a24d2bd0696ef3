/* Stand-in for the crrepa BLE SDK (CRP watches), which is not served: the stored sleep as segments (type 0 awake, 1 light, 2 deep). */
package com.crrepa.ble.conn.bean;

import java.util.Date;
import java.util.List;

public class CRPSleepInfo {
    private final List<Segment> details;

    public CRPSleepInfo(List<Segment> details) {
        this.details = details;
    }

    public List<Segment> getDetails() {
        return details;
    }

    public static class Segment {
        private final Date startTime;
        private final int type;
        private final int minutes;

        public Segment(Date startTime, int type, int minutes) {
            this.startTime = startTime;
            this.type = type;
            this.minutes = minutes;
        }

        public Date getStartTime() {
            return startTime;
        }

        public int getType() {
            return type;
        }

        public int getMinutes() {
            return minutes;
        }
    }
}
