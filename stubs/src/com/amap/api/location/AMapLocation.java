package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK's result (com.amap.api:location): a device fix plus the
 * address parts and an error code (0 = success, 12 = no location permission, 13 = no fix).
 */
public class AMapLocation extends Location {
    private int errorCode;
    private String province;
    private String city;
    private String district;
    private String street;

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
