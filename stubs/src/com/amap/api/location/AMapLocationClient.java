package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the AMap location SDK's client (com.amap.api:location, not served by any registry
 * in the version the app needs). It reports the position that the device's own
 * android.location.LocationManager has: the newest last known fix, or else the first fix that
 * arrives within the option's timeout. The address parts come from android.location.Geocoder when
 * it has them. Results are delivered on the main thread, as the SDK does.
 */
public class AMapLocationClient {
    public static final int ERROR_CODE_NO_PERMISSION = 12;
    public static final int ERROR_CODE_NO_FIX = 13;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private LocationListener fixListener;
    private Runnable timeoutTask;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The SDK's privacy-consent calls; the stand-in ignores them. */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The device's current application: a device has one location service, and a Robolectric run
     * that starts a new application (a new device) must be read, not the one this client was
     * built in. Falls back to the client's own context.
     */
    private Context device() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Context) {
                return (Context) app;
            }
        } catch (Exception ignored) {
            // not reachable: the client's context is the device
        }
        return context;
    }

    public void startLocation() {
        Context context = device();
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            deliver(error(ERROR_CODE_NO_PERMISSION));
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        if (best != null) {
            deliver(fromFix(context, best));
            return;
        }
        // no fix yet: the first one that arrives within the timeout is reported (one fix per start)
        stopUpdates(manager);
        fixListener = new FixListener(context);
        for (String provider : manager.getAllProviders()) {
            manager.requestLocationUpdates(provider, 0L, 0f, fixListener, Looper.getMainLooper());
        }
        timeoutTask = () -> {
            stopUpdates(manager);
            deliver(error(ERROR_CODE_NO_FIX));
        };
        handler.postDelayed(timeoutTask, option.getHttpTimeOut());
    }

    private void stopUpdates(LocationManager manager) {
        if (fixListener != null) {
            manager.removeUpdates(fixListener);
            fixListener = null;
        }
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    private AMapLocation error(int code) {
        AMapLocation location = new AMapLocation("amap");
        location.setErrorCode(code);
        return location;
    }

    private AMapLocation fromFix(Context context, Location fix) {
        // Device coordinates as reported, without the SDK's GCJ-02 conversion inside mainland
        // China.
        AMapLocation location = new AMapLocation(fix);
        try {
            if (Geocoder.isPresent()) {
                List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    location.setProvince(address.getAdminArea());
                    location.setCity(address.getLocality());
                    location.setDistrict(address.getSubLocality());
                    location.setStreet(address.getThoroughfare());
                }
            }
        } catch (Exception ignored) {
            // no address: the fix alone is reported
        }
        return location;
    }

    private void deliver(AMapLocation location) {
        final AMapLocationListener target = listener;
        if (target != null) {
            handler.post(() -> target.onLocationChanged(location));
        }
    }

    private class FixListener implements LocationListener {
        private final Context context;

        FixListener(Context context) {
            this.context = context;
        }

        @Override
        public void onLocationChanged(Location fix) {
            stopUpdates((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
            deliver(fromFix(context, fix));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
