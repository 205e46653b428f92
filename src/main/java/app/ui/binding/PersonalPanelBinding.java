package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.home.fortune.widget.DayFortuneExtraView;
import com.zalnevan.calendar.home.fortune.widget.DayFortuneView;
import com.zalnevan.calendar.home.fortune.widget.EditPersonalView;
import com.zalnevan.calendar.home.fortune.widget.FifteenFortuneTrend;
import com.zalnevan.calendar.home.fortune.widget.PersonalInfoView;

/**
 * View binding for the personal fortune panel, which nests a PanelTitleBinding for its title area.
 */
public final class PersonalPanelBinding implements ViewBinding {
    public final LinearLayout contentContainer;
    public final EditPersonalView editView;
    public final PersonalInfoView infoView;
    public final DayFortuneExtraView extraView;
    public final PanelTitleBinding titleView;
    public final View divider;
    public final DayFortuneView fortuneView;
    public final LinearLayout root;
    public final FifteenFortuneTrend trendView;

    /**
     * The panel title text and the scroller are accepted but not stored.
     */
    public PersonalPanelBinding(LinearLayout root, LinearLayout contentContainer, EditPersonalView editView, PanelTitleBinding guideLeft, PersonalInfoView infoViewBottom, View avatarMask, TextView panelTitle, DayFortuneExtraView extraView, DayFortuneView fortuneView, FifteenFortuneTrend trendView, NestedScrollView scroller) {
        this.root = root;
        this.contentContainer = contentContainer;
        this.editView = editView;
        // The nested binding is passed in as guideLeft and exposed as titleView.
        this.titleView = guideLeft;
        this.infoView = infoViewBottom;
        // The view passed as avatarMask is exposed as divider.
        this.divider = avatarMask;
        this.extraView = extraView;
        this.fortuneView = fortuneView;
        this.trendView = trendView;
    }

    @Override
    public View getRoot() {
        return root;
    }

}
