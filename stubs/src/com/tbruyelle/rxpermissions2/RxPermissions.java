package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

/**
 * Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, which no registry serves), with
 * only the members the app calls. The request goes to the system through the activity's result
 * registry (the activity's own runtime permission request), and requestEachCombined emits one
 * combined result, as the library does.
 */
public class RxPermissions {

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * One Permission for all: granted when every one is granted, shouldShowRationale when any
     * denied one should show it; the name joins the names with ", ".
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return Observable.create(emitter -> {
            final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = activity.getActivityResultRegistry().register(
                    "rx_permissions_" + NEXT_KEY.incrementAndGet(),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    (Map<String, Boolean> result) -> {
                        launcher[0].unregister();
                        boolean granted = true;
                        boolean rationale = false;
                        for (String permission : permissions) {
                            if (!isGranted(permission) && !Boolean.TRUE.equals(result.get(permission))) {
                                granted = false;
                                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                            }
                        }
                        emitter.onNext(new Permission(granted, rationale));
                        emitter.onComplete();
                    });
            launcher[0].launch(permissions);
        });
    }
}
