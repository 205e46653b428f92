/*
 * Collects the views of the feedback form so callers reach them through typed fields instead of
 * repeated lookups. inflate adds the layout's views straight into a caller-supplied parent, then
 * hands that parent to bind. bind finds each required child by id and stops at the first absent
 * one. Each of the four image slots is wrapped by FeedbackUploadImageBinding.bind, so a slot
 * missing one of its own children fails there, naming that child's id. Every field is final and
 * set once in the constructor; the binding holds references only and keeps no view state of its
 * own.
 */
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
 * View holder for the feedback form; getRoot() returns the root view. The four upload slots are
 * nested bindings.
 */
public final class FeedbackMainBinding
implements ViewBinding {

    /**
     * A plain View rather than a layout type. With inflate it is the parent passed in, and with
     * bind it is whatever view was given, so no cast is made on it.
     */
    public final View root;
    public final FeedbackUploadImageBinding itemFour;
    public final LinearLayout contactLayout;
    public final EditText inputText;
    public final TextView imagesTitleView;
    public final FeedbackUploadImageBinding itemTwo;
    public final TextView commitView;
    public final FeedbackUploadImageBinding itemThree;
    public final TextView hintView;
    public final LinearLayout imagesLayout;
    public final FeedbackUploadImageBinding itemOne;
    public final TextView contactCopyView;
    public final TextView tipView;

    @Override
    public View getRoot() {
        return this.root;
    }

    /**
     * Parameters come in layout order, not field order. Keep the argument order when calling this.
     */
    public FeedbackMainBinding(
        View root,
        TextView commitView,
        LinearLayout contactLayout,
        TextView contactCopyView,
        TextView hintView,
        TextView tipView,
        EditText inputText,
        LinearLayout imagesLayout,
        TextView imagesTitleView,
        FeedbackUploadImageBinding itemOne,
        FeedbackUploadImageBinding itemTwo,
        FeedbackUploadImageBinding itemThree,
        FeedbackUploadImageBinding itemFour
    ) {
        this.root = root;
        this.commitView = commitView;
        this.contactLayout = contactLayout;
        this.contactCopyView = contactCopyView;
        this.hintView = hintView;
        this.tipView = tipView;
        this.inputText = inputText;
        this.imagesLayout = imagesLayout;
        this.imagesTitleView = imagesTitleView;
        this.itemOne = itemOne;
        this.itemTwo = itemTwo;
        this.itemThree = itemThree;
        this.itemFour = itemFour;
    }

    /**
     * The layout is a merge, so its views are added to parent, which becomes the root.
     */
    public static FeedbackMainBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // A null parent is rejected up front because the merged views need a container to be added
        // to; with no container they would have nowhere to go.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.feedback_edit_view, parent);
        // parent itself becomes the binding's root, so getRoot() later returns the caller's own
        // container, not a new view made by this layout.
        return bind(parent);
    }

    /**
     * Looks each view up by id; the first one missing is named in the exception.
     */
    public static FeedbackMainBinding bind(View rootView) {
        // Declared outside the labeled block so that, after a break, it still holds the id of the
        // lookup that failed, for use in the exception message.
        int id;
        missingId: {
            id = R.id.feedback_edit_commit;
            TextView commitView = rootView.findViewById(id);
            // Each break skips every later lookup. For example, if the contact container is
            // absent, id is left at feedback_edit_contact_container, and the copy, hint and later
            // views are never searched.
            if (commitView == null) break missingId;
            id = R.id.feedback_edit_contact_container;
            LinearLayout contactLayout = rootView.findViewById(id);
            if (contactLayout == null) break missingId;
            id = R.id.feedback_edit_contact_copy;
            TextView contactCopyView = rootView.findViewById(id);
            if (contactCopyView == null) break missingId;
            id = R.id.feedback_edit_hint;
            TextView hintView = rootView.findViewById(id);
            if (hintView == null) break missingId;
            id = R.id.feedback_edit_tip;
            TextView tipView = rootView.findViewById(id);
            if (tipView == null) break missingId;
            id = R.id.feedback_edit_text;
            EditText inputText = rootView.findViewById(id);
            if (inputText == null) break missingId;
            id = R.id.feedback_edit_images_container;
            LinearLayout imagesLayout = rootView.findViewById(id);
            if (imagesLayout == null) break missingId;
            id = R.id.feedback_edit_images_title;
            TextView imagesTitleView = rootView.findViewById(id);
            if (imagesTitleView == null) break missingId;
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
            // The four nested bind calls are constructor arguments, so they run only after all
            // twelve outer views were found. An outer gap is therefore always reported before any
            // problem inside an upload slot.
            return new FeedbackMainBinding(rootView, commitView, contactLayout, contactCopyView, hintView, tipView,
                    inputText, imagesLayout, imagesTitleView, FeedbackUploadImageBinding.bind(itemOne),
                    FeedbackUploadImageBinding.bind(itemTwo), FeedbackUploadImageBinding.bind(itemThree),
                    FeedbackUploadImageBinding.bind(itemFour));
        }
        // getResourceName turns the numeric id into its resource name, so the message names a
        // layout id instead of a bare integer.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
