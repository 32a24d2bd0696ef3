/*
 * Shifts WGS coordinates into the GCJ datum named by the comment below, returning a new LatLng2.
 * The shift is built from polynomial and sine terms, then scaled into degrees with
 * latitude-dependent radius terms. Points outside isOutOfChina's rectangle yield null.
 */
package app.util;

public final class CoordinateTransform {
    //wgs->gcj
    public static final LatLng2 wgsToGcj(double lat, double lng) {
        // Outside the box the method returns null rather than the input point, so callers must
        // null-check the result.
        if (isOutOfChina(lat, lng)) {
            return null;
        }
        // x and y are offsets from the reference point lat 35, lng 105; for example lat 39.9, lng
        // 116.4 gives x = 11.4 and y = 4.9.
        double x = lng - 105.0d;
        double y = lat - 35.0d;
        double twoX = x * 2.0d;
        double tenthX = 0.1d * x;
        double tenthXY = tenthX * y;
        double latBase = Math.sqrt(Math.abs(x)) * 0.2d + (tenthXY + (y * 0.2d * y + (y * 3.0d + (-100.0d + twoX))));
        double sixXPi = 6.0d * x * Math.PI;
        double latSinSixX = Math.sin(sixXPi) * 20.0d;
        double twoXPi = twoX * Math.PI;
        double latWithX = (Math.sin(twoXPi) * 20.0d + latSinSixX) * 2.0d / 3.0d + latBase;
        double yPi = y * Math.PI;
        double latSinY = Math.sin(yPi) * 20.0d;
        double latWithY = (Math.sin(y / 3.0d * Math.PI) * 40.0d + latSinY) * 2.0d / 3.0d + latWithX;
        double latSinY12 = Math.sin(y / 12.0d * Math.PI) * 160.0d;
        double dLat = (Math.sin(yPi / 30.0d) * 320 + latSinY12) * 2.0d / 3.0d + latWithY;
        double lngBase = Math.sqrt(Math.abs(x)) * 0.1d + (tenthX * x + (y * 2.0d + (x + 300.0d)) + tenthXY);
        double lngSinSixX = Math.sin(sixXPi) * 20.0d;
        double lngWithTwoX = (Math.sin(twoXPi) * 20.0d + lngSinSixX) * 2.0d / 3.0d + lngBase;
        double lngSinX = Math.sin(x * Math.PI) * 20.0d;
        double lngWithX = (Math.sin(x / 3.0d * Math.PI) * 40.0d + lngSinX) * 2.0d / 3.0d + lngWithTwoX;
        double lngSinX12 = Math.sin(x / 12.0d * Math.PI) * 150.0d;
        double dLng = (Math.sin(x / 30.0d * Math.PI) * 300.0d + lngSinX12) * 2.0d / 3.0d + lngWithX;
        double radLat = lat / 180.0d * Math.PI;
        double sin = Math.sin(radLat);
        // magic is 1 minus the constant times sin squared of the latitude; the latitude offset
        // divides by a radius term over magic times sqrt(magic), and the longitude offset divides
        // by cos(latitude) times the radius over sqrt(magic).
        double magic = 1 - sin * 0.00669342162296594323d * sin;
        double sqrt = Math.sqrt(magic);
        double lngOffset = dLng * 180.0d / (Math.cos(radLat) * (6378245.0d / sqrt) * Math.PI);
        return new LatLng2(lat + dLat * 180.0d / ((1 - 0.00669342162296594323d) * 6378245.0d / (magic * sqrt) * Math.PI), lng + lngOffset);
    }
    /**
     * The test is a plain rectangle with exclusive comparisons, so a longitude of exactly 72.004
     * still counts as inside.
     */
    public static final boolean isOutOfChina(double lat, double lon) {
        if (lon < 72.004 || lon > 137.8347) {
            return true;
        }
        if (lat < 0.8293 || lat > 55.8271) {
            return true;
        }
        return false;
    }
}
