package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's listener (com.amap.api:location), which no registry serves
 * in the version the app needs: receives each fix or error the client reports.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
