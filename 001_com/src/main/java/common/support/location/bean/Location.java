/*
 * Plain value holder built by LocationHelper from a platform fix. toString joins the two values
 * with a comma, so 31.2 and 121.5 give "31.2,121.5".
 */
package common.support.location.bean;

/**
 * A place of the device: latitude and longitude in degrees.
 */
public class Location {
    public double latitude;
    public double longitude;

    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
