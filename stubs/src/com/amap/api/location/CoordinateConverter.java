package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK's coordinate helper (com.amap.api:location): the distance in
 * metres between two points, computed by Android's own Location.distanceBetween.
 */
public class CoordinateConverter {

    public static float calculateLineDistance(DPoint start, DPoint end) {
        float[] results = new float[1];
        Location.distanceBetween(start.getLatitude(), start.getLongitude(), end.getLatitude(), end.getLongitude(), results);
        return results[0];
    }
}
