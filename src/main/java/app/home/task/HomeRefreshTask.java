package app.home.task;

import com.zalnevan.calendar.home.HomePageActivity;

/**
 * Captures the activity and a flag so the presenter's update check can run later, for example
 * after being posted.
 */
public final class HomeRefreshTask implements Runnable {
    public final HomePageActivity activity;
    public final boolean visible;

    @Override
    public final void run() {
        HomePageActivity activity = this.activity;
        boolean visible = this.visible;
        // The flag captured at construction is passed through unchanged: true is the manual check.
        activity.getPresenter().checkUpdate(visible);
    }

    public HomeRefreshTask(HomePageActivity homePageActivity, boolean z) {
        this.activity = homePageActivity;
        this.visible = z;
    }
}
