/*
 * Binds the views of the screen built from feedback_main_activity. inflate builds the layout
 * detached and optionally adds it to a parent, then bind checks each required child by id and
 * wraps them. The root must be a LinearLayout because bind casts it. Five children are required,
 * though the title is only verified and not stored.
 */
package app.feedback.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.zalnevan.feedback.R;

/**
 * Holder for the main feedback screen. The root is a LinearLayout, so getRoot() returns it without a
 * cast.
 */
public final class FeedbackMineBinding
implements ViewBinding {

    public final LinearLayout root;
    public final ImageView backView;
    public final RecyclerView recyclerView;
    public final TextView mineView;
    public final View statusHolder;

    @Override
    public View getRoot() {
        return this.root;
    }

    /**
     * titleView is accepted but not kept; only the five other views stay reachable.
     */
    public FeedbackMineBinding(
        LinearLayout root,
        TextView mineView,
        RecyclerView recyclerView,
        View statusHolder,
        ImageView backView,
        TextView titleView
    ) {
        this.root = root;
        this.mineView = mineView;
        this.recyclerView = recyclerView;
        this.statusHolder = statusHolder;
        this.backView = backView;
    }

    public static FeedbackMineBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the inflated root gets no layout params from a container and
        // stays detached until the caller adds it.
        return inflate(inflater, null, false);
    }

    public static FeedbackMineBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false, even when attaching, and then adds the view by
        // hand; passing parent still lets the inflater build layout params for it. parent must be
        // non-null whenever attachToParent is true, or addView fails.
        View root = inflater.inflate(R.layout.feedback_main_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks each view up by id; the first one missing is named in the exception.
     */
    public static FeedbackMineBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.feedback_main_mine;
            TextView mineView = rootView.findViewById(id);
            if (mineView == null) break missingId;
            id = R.id.feedback_main_list;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) break missingId;
            id = R.id.feedback_main_status_holder;
            View statusHolder = rootView.findViewById(id);
            if (statusHolder == null) break missingId;
            id = R.id.feedback_main_title_back;
            ImageView backView = rootView.findViewById(id);
            if (backView == null) break missingId;
            id = R.id.feedback_main_title;
            TextView titleView = rootView.findViewById(id);
            // The title lookup still gates success, so a layout without it throws here even though
            // the constructor drops the reference.
            if (titleView == null) break missingId;
            // The cast throws ClassCastException if rootView is not a LinearLayout.
            return new FeedbackMineBinding((LinearLayout) rootView, mineView, recyclerView, statusHolder, backView, titleView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
