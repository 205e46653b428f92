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
public final class FeedbackMineActivityBinding
implements ViewBinding {

    public final LinearLayout root;
    public final FeedbackStateEmptyBinding feedbackMineDataEmpty;
    public final FeedbackStateNoNetworkBinding feedbackMineNoNetwork;
    public final RecyclerView listView;
    public final View feedbackMineStatusHolder;
    public final ImageView feedbackMineTitleBack;
    public final FeedbackStateLoadingBinding feedbackMineViewLoading;

    @Override
    public View getRoot() {
        return this.root;
    }

    /**
     * textView is accepted but never stored.
     */
    public FeedbackMineActivityBinding(
        LinearLayout root,
        FeedbackStateEmptyBinding dataEmpty,
        FeedbackStateNoNetworkBinding noNetwork,
        RecyclerView recyclerView,
        View statusHolder,
        ImageView imageView,
        TextView textView,
        FeedbackStateLoadingBinding loadingView
    ) {
        this.root = root;
        this.feedbackMineDataEmpty = dataEmpty;
        this.feedbackMineNoNetwork = noNetwork;
        this.listView = recyclerView;
        this.feedbackMineStatusHolder = statusHolder;
        this.feedbackMineTitleBack = imageView;
        this.feedbackMineViewLoading = loadingView;
    }

    public static FeedbackMineActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FeedbackMineActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.feedback_mine_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks each view up by id; the first one missing is named in the exception.
     */
    public static FeedbackMineActivityBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.feedback_mine_data_empty;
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
            return new FeedbackMineActivityBinding((LinearLayout) rootView, FeedbackStateEmptyBinding.bind(dataEmpty),
                    FeedbackStateNoNetworkBinding.bind(noNetwork), recyclerView, statusHolder, imageView, textView,
                    FeedbackStateLoadingBinding.bind(loadingView));
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
