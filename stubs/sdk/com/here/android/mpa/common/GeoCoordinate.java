// Stands in for GeoCoordinate of the HERE Android SDK (not served by any registry): a point on the earth.
package com.here.android.mpa.common;

public class GeoCoordinate {

    private final double latitude, longitude, altitude;

    public GeoCoordinate(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return latitude + ", " + longitude + ", " + altitude;
    }
}
