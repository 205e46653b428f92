package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's client options (com.amap.api:location): only the options
 * the app sets (the stand-in always takes one fix per start and keeps no cache). The timeout
 * bounds how long the client waits for a first fix.
 */
public class AMapLocationClientOption {
    private long httpTimeOut = 30_000;

    /**
     * Ignored; the SDK repeats fixes when false.
     */
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
        return this;
    }

    public long getHttpTimeOut() {
        return httpTimeOut;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean locationCacheEnable) {
        return this;
    }
}
