package app.home.task;

import com.zalnevan.calendar.home.HomePageActivity;

/**
 * Captures the activity and a flag so the presenter's update check can run later, for example
 * after being posted.
 */
public final class HomeRefreshTask implements Runnable {
    public final HomePageActivity activity;
    public final boolean manual;

    @Override
    public final void run() {
        // The flag captured at construction is passed through unchanged: true is the manual check.
        activity.getPresenter().checkUpdate(manual);
    }

    public HomeRefreshTask(HomePageActivity homePageActivity, boolean manual) {
        this.activity = homePageActivity;
        this.manual = manual;
    }
}
