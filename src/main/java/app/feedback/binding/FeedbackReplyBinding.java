/*
 * Binds the views of the feedback_mine_activity layout, including three state panels that are
 * wrapped by nested bindings. The empty panel uses ItemFeedbackBinding, the no-network panel uses
 * ItemFooterBinding and the loading panel uses ItemEmptyBinding. inflate creates the root detached
 * and may add it to a parent. bind then verifies each of the seven required children by id before
 * building the nested bindings. A failure names the first missing id, either an outer one from
 * here or an inner one from a nested bind.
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
 * "My feedback" screen holder: the empty, no-network and loading states are nested bindings, and
 * getRoot() returns the root LinearLayout.
 */
public final class FeedbackReplyBinding
implements ViewBinding {

    public final LinearLayout root;
    public final ItemFeedbackBinding feedbackMineDataEmpty;
    public final ItemFooterBinding feedbackMineNoNetwork;
    public final RecyclerView listView;
    public final View feedbackMineStatusHolder;
    public final ImageView feedbackMineTitleBack;
    public final ItemEmptyBinding feedbackMineViewLoading;

    @Override
    public View getRoot() {
        return this.root;
    }

    /**
     * textView is checked by bind but not stored, so the title is not reachable through this
     * binding.
     */
    public FeedbackReplyBinding(
        LinearLayout root,
        ItemFeedbackBinding dataEmpty,
        ItemFooterBinding noNetwork,
        RecyclerView recyclerView,
        View statusHolder,
        ImageView imageView,
        TextView textView,
        ItemEmptyBinding loadingView
    ) {
        this.root = root;
        this.feedbackMineDataEmpty = dataEmpty;
        this.feedbackMineNoNetwork = noNetwork;
        this.listView = recyclerView;
        this.feedbackMineStatusHolder = statusHolder;
        this.feedbackMineTitleBack = imageView;
        this.feedbackMineViewLoading = loadingView;
    }

    public static FeedbackReplyBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and no attach, so the caller must place getRoot() in the
        // hierarchy.
        return inflate(inflater, null, false);
    }

    public static FeedbackReplyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent must be non-null when attachToParent is true, because addView is called on it.
        // Attaching is done by hand after inflation rather than by the inflater.
        View root = inflater.inflate(R.layout.feedback_mine_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks each view up by id; the first one missing is named in the exception.
     */
    public static FeedbackReplyBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.feedback_mine_data_empty;
            // Found as plain Views here and only wrapped later, because each nested bind needs the
            // panel's own root to look up its children.
            View dataEmpty = rootView.findViewById(id);
            if (dataEmpty == null) break missingId;
            id = R.id.feedback_mine_no_network;
            View noNetwork = rootView.findViewById(id);
            if (noNetwork == null) break missingId;
            id = R.id.feedback_mine_list;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) break missingId;
            id = R.id.feedback_mine_status_holder;
            View statusHolder = rootView.findViewById(id);
            if (statusHolder == null) break missingId;
            id = R.id.feedback_mine_title_back;
            ImageView imageView = rootView.findViewById(id);
            if (imageView == null) break missingId;
            id = R.id.feedback_mine_title;
            TextView textView = rootView.findViewById(id);
            if (textView == null) break missingId;
            id = R.id.feedback_mine_view_loading;
            View loadingView = rootView.findViewById(id);
            if (loadingView == null) break missingId;
            // The nested binds are evaluated as constructor arguments after all seven lookups
            // passed, so an inner failure in a panel can surface only once the outer layout is
            // complete. The casts in those binds also require each panel root to be a
            // RelativeLayout.
            return new FeedbackReplyBinding((LinearLayout) rootView, ItemFeedbackBinding.bind(dataEmpty),
                    ItemFooterBinding.bind(noNetwork), recyclerView, statusHolder, imageView, textView,
                    ItemEmptyBinding.bind(loadingView));
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
