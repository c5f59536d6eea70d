// Stand-in for the AMap location SDK (com.amap.api.location) CoordinateConverter: great-circle distance in metres.
package com.amap.api.location;

/**
 * Unlike the real class, this one cannot convert coordinates, only measure distance.
 */
public class CoordinateConverter {
    private static final double EARTH_RADIUS_M = 6371008.8;

    public static float calculateLineDistance(DPoint a, DPoint b) {
        double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h))));
    }
}
