package app.feedback.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.zalnevan.feedback.R;

/**
 * View holder for the main feedback screen; getRoot() returns the root view. The four upload slots are
 * nested bindings.
 */
public final class FeedbackMainBinding
implements ViewBinding {

    public final View root;
    public final FeedbackUploadImageBinding itemFour;
    public final LinearLayout contentLayout;
    public final EditText inputText;
    public final TextView actionView;
    public final FeedbackUploadImageBinding itemTwo;
    public final TextView titleView;
    public final FeedbackUploadImageBinding itemThree;
    public final TextView timeView;
    public final LinearLayout footerLayout;
    public final FeedbackUploadImageBinding itemOne;
    public final TextView dateView;
    public final TextView textView;

    @Override
    public View getRoot() {
        return this.root;
    }

    /**
     * Parameters come in layout order, not field order. Keep the argument order when calling this.
     */
    public FeedbackMainBinding(
        View root,
        TextView titleView,
        LinearLayout contentLayout,
        TextView dateView,
        TextView timeView,
        TextView textView,
        EditText inputText,
        LinearLayout footerLayout,
        TextView actionView,
        FeedbackUploadImageBinding itemOne,
        FeedbackUploadImageBinding itemTwo,
        FeedbackUploadImageBinding itemThree,
        FeedbackUploadImageBinding itemFour
    ) {
        this.root = root;
        this.titleView = titleView;
        this.contentLayout = contentLayout;
        this.dateView = dateView;
        this.timeView = timeView;
        this.textView = textView;
        this.inputText = inputText;
        this.footerLayout = footerLayout;
        this.actionView = actionView;
        this.itemOne = itemOne;
        this.itemTwo = itemTwo;
        this.itemThree = itemThree;
        this.itemFour = itemFour;
    }

    /**
     * The layout is a merge, so its views are added to parent, which becomes the root.
     */
    public static FeedbackMainBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.feedback_edit_view, parent);
        return bind(parent);
    }

    /**
     * Looks each view up by id; the first one missing is named in the exception.
     */
    public static FeedbackMainBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.feedback_edit_commit;
            TextView titleView = rootView.findViewById(id);
            if (titleView == null) break missingId;
            id = R.id.feedback_edit_contact_container;
            LinearLayout contentLayout = rootView.findViewById(id);
            if (contentLayout == null) break missingId;
            id = R.id.feedback_edit_contact_copy;
            TextView dateView = rootView.findViewById(id);
            if (dateView == null) break missingId;
            id = R.id.feedback_edit_hint;
            TextView timeView = rootView.findViewById(id);
            if (timeView == null) break missingId;
            id = R.id.feedback_edit_tip;
            TextView textView = rootView.findViewById(id);
            if (textView == null) break missingId;
            id = R.id.feedback_edit_text;
            EditText inputText = rootView.findViewById(id);
            if (inputText == null) break missingId;
            id = R.id.feedback_edit_images_container;
            LinearLayout footerLayout = rootView.findViewById(id);
            if (footerLayout == null) break missingId;
            id = R.id.feedback_edit_images_title;
            TextView actionView = rootView.findViewById(id);
            if (actionView == null) break missingId;
            id = R.id.feedback_edit_upload_image1;
            View itemOne = rootView.findViewById(id);
            if (itemOne == null) break missingId;
            id = R.id.feedback_edit_upload_image2;
            View itemTwo = rootView.findViewById(id);
            if (itemTwo == null) break missingId;
            id = R.id.feedback_edit_upload_image3;
            View itemThree = rootView.findViewById(id);
            if (itemThree == null) break missingId;
            id = R.id.feedback_edit_upload_image4;
            View itemFour = rootView.findViewById(id);
            if (itemFour == null) break missingId;
            return new FeedbackMainBinding(rootView, titleView, contentLayout, dateView, timeView, textView,
                    inputText, footerLayout, actionView, FeedbackUploadImageBinding.bind(itemOne),
                    FeedbackUploadImageBinding.bind(itemTwo), FeedbackUploadImageBinding.bind(itemThree),
                    FeedbackUploadImageBinding.bind(itemFour));
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
