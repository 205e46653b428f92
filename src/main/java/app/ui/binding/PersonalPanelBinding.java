/*
 * Binds the personal fortune panel: content layout, edit view, a nested title binding, personal
 * info view, tab status view, today and tomorrow fortune sections and the fifteen-day trend.
 * inflate inflates the layout unattached, optionally adds it to parent and binds it. bind finds
 * eight ids in order and wraps one found view in PanelTitleBinding. It throws a
 * NullPointerException naming the first id not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.R;
import com.zalnevan.calendar.home.fortune.widget.DayFortuneExtraView;
import com.zalnevan.calendar.home.fortune.widget.DayFortuneView;
import com.zalnevan.calendar.home.fortune.widget.EditPersonalView;
import com.zalnevan.calendar.home.fortune.widget.FifteenFortuneTrend;
import com.zalnevan.calendar.home.fortune.widget.PersonalInfoView;

public final class PersonalPanelBinding implements ViewBinding {
    public final LinearLayout contentContainer;
    public final EditPersonalView editView;
    public final PersonalInfoView infoView;
    public final DayFortuneExtraView extraView;
    public final PanelTitleBinding statusRow;
    public final View fortuneTabStatusView;
    public final DayFortuneView fortuneView;
    /**
     * bind casts its view to LinearLayout, so the panel's root must be one.
     */
    public final LinearLayout root;
    public final FifteenFortuneTrend trendView;

    public PersonalPanelBinding(LinearLayout root, LinearLayout contentContainer, EditPersonalView editView, PanelTitleBinding guideLeft, PersonalInfoView infoViewBottom, View avatarMask, TextView panelTitle, DayFortuneExtraView extraView, DayFortuneView fortuneView, FifteenFortuneTrend trendView, NestedScrollView scroller) {
        this.root = root;
        this.contentContainer = contentContainer;
        this.editView = editView;
        // The nested binding is passed in as guideLeft and exposed as statusRow.
        this.statusRow = guideLeft;
        // infoViewBottom is stored as infoView; extraView, fortuneView and trendView keep their
        // names.
        this.infoView = infoViewBottom;
        // The view passed as avatarMask is exposed as fortuneTabStatusView.
        this.fortuneTabStatusView = avatarMask;
        this.extraView = extraView;
        this.fortuneView = fortuneView;
        this.trendView = trendView;
    }

    public static PersonalPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so parent only provides layout params. addView below attaches the
        // view when asked and then requires a non-null parent.
        View root = inflater.inflate(R.layout.fortune_fragment_personal_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The panel title and the scroller are passed as null, as the constructor does not keep them.
     */
    public static PersonalPanelBinding bind(View view) {
        int id;
        missingId:
        {
            id = R.id.fortune_content_layout;
            LinearLayout contentContainer = view.findViewById(id);
            if (contentContainer == null) break missingId;
            id = R.id.fortune_edit_personal_view;
            EditPersonalView editView = view.findViewById(id);
            if (editView == null) break missingId;
            id = R.id.fortune_empty_layout;
            // The view under fortune_empty_layout is not stored itself; only the binding made from
            // it is kept as statusRow.
            View statusRow = view.findViewById(id);
            if (statusRow == null) break missingId;
            // Runs as soon as the view is found, before the remaining lookups, so the nested
            // binding is built even if a later id turns out to be missing.
            PanelTitleBinding statusRowBinding = PanelTitleBinding.bind(statusRow);
            id = R.id.fortune_personal_info_view;
            PersonalInfoView infoView = view.findViewById(id);
            if (infoView == null) break missingId;
            id = R.id.fortune_tab_status_view;
            View fortuneTabStatusView = view.findViewById(id);
            if (fortuneTabStatusView == null) break missingId;
            id = R.id.fortune_today_section;
            // fortune_today_section is a DayFortuneExtraView and becomes extraView, while
            // fortune_tomorrow_section is a DayFortuneView and becomes fortuneView.
            DayFortuneExtraView extraView = view.findViewById(id);
            if (extraView == null) break missingId;
            id = R.id.fortune_tomorrow_section;
            DayFortuneView fortuneView = view.findViewById(id);
            if (fortuneView == null) break missingId;
            id = R.id.fortune_trend_section;
            FifteenFortuneTrend trendView = view.findViewById(id);
            if (trendView == null) break missingId;
            // The two nulls sit in the panelTitle and scroller positions, seventh and last.
            return new PersonalPanelBinding((LinearLayout) view, contentContainer, editView, statusRowBinding, infoView, fortuneTabStatusView, null, extraView, fortuneView, trendView, null);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public View getRoot() {
        return root;
    }

}
