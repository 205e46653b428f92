package app.feedback.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View holder for the main feedback screen; a() returns the root view. The four upload slots are
 * nested bindings.
 */
public final class FeedbackMainBinding
implements d.x.a {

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

    @Override
    public View a() {
        return this.root;
    }

    /**
     * Parameters come in layout order, not field order. textView is accepted but not stored, so
     * keep the argument order when calling this.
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
        this.inputText = inputText;
        this.footerLayout = footerLayout;
        this.actionView = actionView;
        this.itemOne = itemOne;
        this.itemTwo = itemTwo;
        this.itemThree = itemThree;
        this.itemFour = itemFour;
    }
}
