/*
 * Wraps the no-network panel. bind requires its image, title and subtitle to exist, then exposes
 * only the RelativeLayout root. FeedbackReplyBinding uses it for its no-network state.
 */
package app.feedback.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.zalnevan.feedback.R;

public final class ItemFooterBinding
implements ViewBinding {

    public final RelativeLayout root;

    @Override
    public View getRoot() {
        return this.root;
    }

    /**
     * Keeps just root; the three child views are not stored, so callers reach them through
     * getRoot().
     */
    public ItemFooterBinding(
        RelativeLayout root,
        ImageView imageView,
        TextView titleView,
        TextView subtitleView
    ) {
        this.root = root;
    }

    public static ItemFooterBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.feedback_state_no_network_image;
            ImageView imageView = rootView.findViewById(id);
            if (imageView == null) break missingId;
            id = R.id.feedback_state_no_network_title;
            TextView titleView = rootView.findViewById(id);
            if (titleView == null) break missingId;
            id = R.id.feedback_state_no_network_subtitle;
            TextView subtitleView = rootView.findViewById(id);
            if (subtitleView == null) break missingId;
            return new ItemFooterBinding((RelativeLayout) rootView, imageView, titleView, subtitleView);
        }
        // id holds the first missing child. For instance, a panel lacking only the subtitle
        // reports feedback_state_no_network_subtitle.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
