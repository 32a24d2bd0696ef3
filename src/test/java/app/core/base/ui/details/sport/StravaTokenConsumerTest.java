/*
 * Turns two GPS fixes into GPX and checks each track point. The bean's third and fourth arguments
 * come out as the lon and lat attributes, an ele element appears only when the altitude is
 * non-null, and the two times, five seconds apart, are written in UTC with a trailing Z.
 */
package app.core.base.ui.details.sport;

import static org.junit.Assert.assertTrue;

import com.dradanor.orunningplus.bean.GpsBean;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class StravaTokenConsumerTest {

    @Test
    public void trackIsUploadedAsGpxPointsWithUtcTimes() {
        GpsBean first = new GpsBean(7, new Date(1700000000000L), 13.405, 52.52, 34, 0, 300);
        GpsBean second = new GpsBean(7, new Date(1700000005000L), 13.406, 52.521, null, 12, 300);

        String gpx = StravaTokenConsumer.toGpx(Arrays.asList(first, second));

        assertTrue(gpx.contains("<trkpt lat=\"52.52\" lon=\"13.405\"><ele>34</ele><time>2023-11-14T22:13:20Z</time></trkpt>"));
        assertTrue(gpx.contains("<trkpt lat=\"52.521\" lon=\"13.406\"><time>2023-11-14T22:13:25Z</time></trkpt>"));
        // The document must end with the closing track, segment and gpx tags and a newline.
        assertTrue(gpx.endsWith("</trkseg></trk></gpx>\n"));
    }
}
