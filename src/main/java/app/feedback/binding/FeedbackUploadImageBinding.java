package app.feedback.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalnevan.feedback.R;
import com.zalnevan.feedback.widget.ProgressLoadingView;
import androidx.viewbinding.ViewBinding;

public final class FeedbackUploadImageBinding
implements ViewBinding {

    public final FrameLayout root;

    @Override
    public View getRoot() {
        return this.root;
    }

    /**
     * Looks up the child views in a fixed order and stops at the first one that is missing; p then
     * holds that ID, so the error names the view that failed.
     */
    public static FeedbackUploadImageBinding bind(View view) {
        int p = R.id.feedback_upload_image_close;
        ImageView closeView = (ImageView)view.findViewById(p);
        if (closeView != null) {
            p = R.id.feedback_upload_image_image;
            ImageView imageView = (ImageView)view.findViewById(p);
            if (imageView != null) {
                p = R.id.feedback_upload_image_progress;
                ProgressLoadingView progressView = (ProgressLoadingView)view.findViewById(p);
                if (progressView != null) {
                    // Casts the root to FrameLayout, so the inflated layout's root must be a
                    // FrameLayout or this throws ClassCastException.
                    return new FeedbackUploadImageBinding(
                        (FrameLayout)view,
                        closeView,
                        imageView,
                        progressView
                    );
                }
            }
        }
        // Reached only when a lookup returned null; fails fast rather than handing back a partly
        // bound holder.
        String resourceName = view.getResources().getResourceName(p);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Only the root is kept; the close, image and progress views are checked by bind() but not
     * stored.
     */
    public FeedbackUploadImageBinding(
        FrameLayout root,
        ImageView closeView,
        ImageView imageView,
        ProgressLoadingView progressView
    ) {
        this.root = root;
    }
}
