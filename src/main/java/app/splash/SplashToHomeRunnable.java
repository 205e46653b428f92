/*
 * Leaves the splash screen for the home screen when posted or run.
 */
package app.splash;

import android.content.Intent;

import com.zalnevan.calendar.home.HomePageActivity;
import com.zalnevan.calendar.splash.SplashActivity;

import app.activity.ActivityStackManager;
import app.rx.IntentUtils;

public final class SplashToHomeRunnable implements Runnable {

    public final SplashActivity activity;

    public SplashToHomeRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    public void run() {
        SplashActivity splash = activity;
        Intent intent = new Intent(splash, HomePageActivity.class);
        // The home screen is started before the splash screen is finished. The fade animations set
        // just after this replace the default transition between the two.
        IntentUtils.startActivitySafely(splash, intent);
        ActivityStackManager.INSTANCE.finishActivity(splash);
        splash.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
