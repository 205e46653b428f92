/*
 * Turns each location update from the AMap SDK into a LocationInfo and passes it to the provider's
 * callback. Both outcomes call the callback exactly once. A failure gives code 1 with no other
 * fields set, and a success gives code 0 with coordinates and address parts.
 */
package app.location.amap;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

import app.location.model.LocationInfo;

public final class LocationChangeListener implements AMapLocationListener {
    public final AMapLocationProvider provider;

    public LocationChangeListener(AMapLocationProvider provider) {
        this.provider = provider;
    }

    public final void onLocationChanged(AMapLocation location) {
        LocationInfo locationInfo = new LocationInfo();
        // An error code of 0 means the fix succeeded. Any other value is collapsed into code 1,
        // and the SDK's own code is not passed on.
        int retCode = location.getErrorCode();
        if (retCode != 0) {
            locationInfo.setCode(1);
            // The callback is fetched from the provider on each update, so the provider can
            // replace it between updates.
            provider.getCallback().onLocationResult(locationInfo);
        } else {
            locationInfo.setCode(0);
            // Coordinates are stored as decimal strings, so a latitude of 39.9 becomes "39.9".
            locationInfo.setLat(String.valueOf(location.getLatitude()));
            locationInfo.setLon(String.valueOf(location.getLongitude()));
            locationInfo.setStreet(location.getStreet());
            locationInfo.setProvince(location.getProvince());
            // The SDK's city value is stored in the municipality field.
            locationInfo.setMunicipality(location.getCity());
            locationInfo.setDistrict(location.getDistrict());
            provider.getCallback().onLocationResult(locationInfo);
        }
    }
}
