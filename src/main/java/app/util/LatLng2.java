/*
 * A mutable latitude and longitude pair, returned by CoordinateTransform.wgsToGcj; toString gives
 * text such as lat:39.9,lon:116.4.
 */
package app.util;

public final  class LatLng2 {
   public double latitude;
    public double longitude;
    public LatLng2(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("lat:");
        builder.append(this.latitude);
        builder.append(",lon:");
        builder.append(this.longitude);
        return builder.toString();
    }



}
