/*
 * A Runnable bound to the home fragment; it reads the weather view from the fragment's binding
 * when it runs, not when it is built, so it acts on the binding current at that moment.
 */
package app.home.main;

import com.zalnevan.calendar.home.main.widget.WeatherMainView;

public final class WeatherRefreshRunnable implements Runnable {
    public final HomeMainFragment owner;

    public WeatherRefreshRunnable(HomeMainFragment homeMainFragment) {
        this.owner = homeMainFragment;
    }

    /**
     * Refreshes the title weather view, passing false to refreshLocation.
     */
    @Override
    public final void run() {
        WeatherMainView titleWeatherView = owner.getBinding().weatherMainView;
        titleWeatherView.refreshLocation(false);
    }
}
