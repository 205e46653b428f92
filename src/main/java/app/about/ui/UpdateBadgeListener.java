/*
 * Updates the About screen's header when a ProfileLoadedEvent is delivered to this RxJava
 * consumer. The event's content is not read. Only the stored update flag decides which view is
 * visible.
 */
package app.about.ui;

import android.view.View;

import com.zalnevan.calendar.module.about.AboutActivity;

import app.settings.Prefs;

import event.ProfileLoadedEvent;

import io.reactivex.functions.Consumer;

public final class UpdateBadgeListener implements Consumer<ProfileLoadedEvent> {

    /**
     * The screen whose binding is updated on each event.
     */
    public final AboutActivity activity;

    public UpdateBadgeListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(ProfileLoadedEvent event) {
        AboutActivity aboutActivity = activity;
        final String key = "sp_app_has_new_update_key";
        // show the badge while a new version is available
        if (Prefs.accessor.getBoolean(key, false)) {
            aboutActivity.getBinding().badge.setVisibility(View.VISIBLE);
            aboutActivity.getBinding().subtitle.setVisibility(View.GONE);
        } else {
            aboutActivity.getBinding().badge.setVisibility(View.GONE);
            aboutActivity.getBinding().subtitle.setVisibility(View.VISIBLE);
        }
    }
}
