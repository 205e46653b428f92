/*
 * Wraps one image upload slot. bind checks that the slot's close button, image and progress view
 * all exist before exposing its FrameLayout root. FeedbackMainBinding calls bind once per slot,
 * four times in all.
 */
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
     * Looks up the child views in a fixed order and stops at the first one that is missing; id then
     * holds that ID, so the error names the view that failed.
     */
    public static FeedbackUploadImageBinding bind(View view) {
        int id = R.id.feedback_upload_image_close;
        ImageView closeView = view.findViewById(id);
        if (closeView != null) {
            id = R.id.feedback_upload_image_image;
            ImageView imageView = view.findViewById(id);
            if (imageView != null) {
                id = R.id.feedback_upload_image_progress;
                ProgressLoadingView progressView = view.findViewById(id);
                if (progressView != null) {
                    // The view is cast to FrameLayout only here, so a slot whose root is another
                    // type throws ClassCastException after all three children were found.
                    return new FeedbackUploadImageBinding(
                        (FrameLayout)view,
                        closeView,
                        imageView,
                        progressView
                    );
                }
            }
        }
        // Reached when any check fails. For example, if the image is missing, id was last set to
        // feedback_upload_image_image and the progress lookup never ran.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Only root is stored. The three children are passed so bind can prove they exist, and callers
     * must look them up again from getRoot().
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
