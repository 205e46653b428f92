/*
 * Binds the protocol_dialog_first layout, a LinearLayout root holding four texts, and exposes the
 * root and three of those texts. inflate builds the view and hands it to bind, which throws if any
 * of the four texts is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.R;

public final class FortuneStatsBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    /**
     * firstText, secondText and thirdText hold the views with ids protocol_dialog_agree,
     * protocol_dialog_refuse and protocol_dialog_text, in that order.
     */
    public final TextView firstText;
    public final TextView secondText;
    public final TextView thirdText;

    // fourthText is passed in but not kept
    public FortuneStatsBinding(LinearLayout linearLayout, TextView firstText, TextView secondText, TextView thirdText, TextView fourthText) {
        this.rootLayout = linearLayout;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    public static FortuneStatsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated without attaching, so the parent only supplies layout params; it is
        // attached by hand when asked.
        View root = inflater.inflate(R.layout.protocol_dialog_first, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the four texts in order and names the first one missing in the exception.
     */
    public static FortuneStatsBinding bind(View view) {
        // id always holds the id currently being looked up. If protocol_dialog_refuse is missing,
        // for example, the message names that id. The title text must exist even though it is not
        // kept.
        int id = R.id.protocol_dialog_agree;
        TextView firstText = view.findViewById(id);
        if (firstText != null) {
            id = R.id.protocol_dialog_refuse;
            TextView secondText = view.findViewById(id);
            if (secondText != null) {
                id = R.id.protocol_dialog_text;
                TextView thirdText = view.findViewById(id);
                if (thirdText != null) {
                    id = R.id.protocol_dialog_title;
                    TextView fourthText = view.findViewById(id);
                    if (fourthText != null) {
                        return new FortuneStatsBinding((LinearLayout) view, firstText, secondText, thirdText, fourthText);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public View getRoot() {
        return this.rootLayout;
    }
}
