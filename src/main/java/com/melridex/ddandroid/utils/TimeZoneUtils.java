package com.melridex.ddandroid.utils;

public class TimeZoneUtils {

    /**
     * The zone of the place's solar hour: one hour per 15 degrees of longitude, e.g. 139 gives
     * "GMT+9" and -74 gives "GMT-5". Daylight saving and political borders are not taken into
     * account, so the latitude does not change the result.
     */
    public static String latLngToTimezoneString(float lat, float lng) {
        int hours = Math.round(lng / 15);
        return hours < 0 ? "GMT" + hours : "GMT+" + hours;
    }
}
