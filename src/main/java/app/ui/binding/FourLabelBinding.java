package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.R;

/**
 * View binding holding four text labels: the title, the message and the left and right buttons.
 */
public final class FourLabelBinding implements ViewBinding {
    public final TextView titleLabel;
    public final TextView leftLabel;
    public final LinearLayout root;
    public final TextView rightLabel;
    public final TextView messageLabel;

    /**
     * The constructor takes message, left, right, title, which is not the order the fields are
     * declared in.
     */
    public FourLabelBinding(LinearLayout root, TextView messageLabel, TextView leftLabel, TextView rightLabel, TextView titleLabel) {
        this.root = root;
        this.messageLabel = messageLabel;
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        this.titleLabel = titleLabel;
    }

    public static FourLabelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.confirm_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the four labels in order and names the first one missing in the exception.
     */
    public static FourLabelBinding bind(View view) {
        int id = R.id.confirm_dialog_message;
        TextView messageLabel = view.findViewById(id);
        if (messageLabel != null) {
            id = R.id.confirm_dialog_negative;
            TextView leftLabel = view.findViewById(id);
            if (leftLabel != null) {
                id = R.id.confirm_dialog_positive;
                TextView rightLabel = view.findViewById(id);
                if (rightLabel != null) {
                    id = R.id.confirm_dialog_title;
                    TextView titleLabel = view.findViewById(id);
                    if (titleLabel != null) {
                        return new FourLabelBinding((LinearLayout) view, messageLabel, leftLabel, rightLabel, titleLabel);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public View getRoot() {
        return root;
    }

}
