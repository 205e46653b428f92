/*
 * Wraps the empty-data panel. bind requires the panel's image and title children to be present
 * before exposing the RelativeLayout root. FeedbackReplyBinding binds its empty state with this
 * class.
 */
package app.feedback.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.zalnevan.feedback.R;

public final class ItemFeedbackBinding
implements ViewBinding {

    public final RelativeLayout root;

    @Override
    public View getRoot() {
        return this.root;
    }

    /**
     * Only root is kept; imageView and titleView are passed so that their presence is proven at
     * bind time.
     */
    public ItemFeedbackBinding(
        RelativeLayout root,
        ImageView imageView,
        TextView titleView
    ) {
        this.root = root;
    }

    public static ItemFeedbackBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.feedback_state_empty_image;
            ImageView imageView = rootView.findViewById(id);
            if (imageView == null) break missingId;
            id = R.id.feedback_state_empty_title;
            TextView titleView = rootView.findViewById(id);
            if (titleView == null) break missingId;
            // The cast throws ClassCastException if the panel root is not a RelativeLayout, even
            // when both children were found.
            return new ItemFeedbackBinding((RelativeLayout) rootView, imageView, titleView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
