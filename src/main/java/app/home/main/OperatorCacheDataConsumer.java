/*
 * On a profile-deleted event, reads the cached operation tools config from the Paper store,
 * removes the same key from shared preferences when the config has no version, then rebinds the
 * home screen's tools, reckon, almanac and fortune views.
 */
package app.home.main;

import android.content.SharedPreferences;

import app.common.AppContext;
import app.operation.OperationConfig;
import app.operation.model.OperationSchedule;
import app.settings.PaperDb;
import app.settings.Prefs;
import app.settings.SharedPrefs;
import event.ProfileDeletedEvent;
import io.reactivex.functions.Consumer;

import java.util.List;

public final class OperatorCacheDataConsumer implements Consumer<ProfileDeletedEvent> {
    public final HomeMainFragment owner;

    public OperatorCacheDataConsumer(HomeMainFragment homeMainFragment) {
        this.owner = homeMainFragment;
    }

    /**
     * Like OperatorDataConsumer, but it also refreshes the fortune card after the tool, reckon and
     * almanac views.
     */
    @Override
    public final void accept(ProfileDeletedEvent obj) {
        // A missing config leaves both config and version null, so the branch below runs and every
        // view is bound with a null list.
        OperationConfig.OperationTools config = PaperDb.read("sp_operator_tools_data_key");
        List<OperationSchedule> operations = null;
        String dataVersion = config != null ? config.getVersion() : null;
        // An empty version string is treated the same as a null one.
        if (dataVersion == null || dataVersion.length() == 0) {
            // A cached config without a version is stale, so it is dropped.
            SharedPrefs sharedPrefs = Prefs.INSTANCE.getStorage().sharedPrefs;
            try {
                // Any throwable from editing or committing is swallowed; its stack trace is
                // printed only in debug builds.
                SharedPreferences.Editor editor = sharedPrefs.preferences.edit();
                editor.remove("sp_operator_tools_data_key");
                // commit writes synchronously on the calling thread.
                editor.commit();
            } catch (Throwable e) {
                if (AppContext.debug) {
                    e.printStackTrace();
                }
            }
        }
        // A config that exists but lacks a version still supplies its operations to the views.
        if (config != null) {
            operations = config.getOperations();
        }
        // The same list, possibly null, goes to both the tools view and the reckon view.
        owner.getBinding().operatorToolsView.bindTools(operations);
        owner.getBinding().operatorReckonView.bindTools(operations);
        owner.getBinding().huangLiCardView.bindYiji();
        owner.getBinding().fortuneView.refreshCard();
    }
}
