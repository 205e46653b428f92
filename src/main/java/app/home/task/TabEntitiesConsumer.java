/*
 * Rebuilds the home page tabs when a profile-deleted event arrives. The event's contents are
 * ignored: fresh tab entities from the activity's tab controller replace the ones on its tab
 * layout.
 */
package app.home.task;

import com.zalnevan.calendar.home.HomePageActivity;

import app.calendar.tab.TabController;

import event.ProfileDeletedEvent;

import io.reactivex.functions.Consumer;

public final class TabEntitiesConsumer implements Consumer<ProfileDeletedEvent> {
    public final HomePageActivity activity;

    @Override
    public final void accept(ProfileDeletedEvent obj) {
        TabController tabController = activity.mTabManager;
        tabController.getTabLayout().setTabEntities(tabController.createTabEntities());
    }

    public TabEntitiesConsumer(HomePageActivity homePageActivity) {
        this.activity = homePageActivity;
    }
}
