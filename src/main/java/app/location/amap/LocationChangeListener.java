package app.location.amap;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

import app.location.model.LocationInfo;

public final class LocationChangeListener implements AMapLocationListener {
    public final AMapLocationProvider presenter;

    public LocationChangeListener(AMapLocationProvider provider) {
        presenter = provider;
    }

    /**
     * Any non-zero AMap error code reports code 1 with no coordinates or address; code 0 carries
     * latitude and longitude as strings plus the street, province, city and district.
     */
    public final void onLocationChanged(AMapLocation location) {
        AMapLocationProvider tempLocationPresenter = presenter;
        AMapLocation currentLocation = location;
        LocationInfo locationInfo = new LocationInfo();
        int retCode = currentLocation.getErrorCode();
        if (retCode != 0) {
            locationInfo.setCode(1);
            tempLocationPresenter.getLocationChains().onLocationResult(locationInfo);
        } else {
            locationInfo.setCode(0);
            locationInfo.setLat(String.valueOf(currentLocation.getLatitude()));
            locationInfo.setLon(String.valueOf(currentLocation.getLongitude()));
            locationInfo.setStreet(currentLocation.getStreet());
            locationInfo.setProvince(currentLocation.getProvince());
            // The AMap city goes into the municipality field.
            locationInfo.setMunicipality(currentLocation.getCity());
            locationInfo.setDistrict(currentLocation.getDistrict());
            tempLocationPresenter.getLocationChains().onLocationResult(locationInfo);
        }
    }
}
