package app.feedback.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for the "my feedback" screen. The root is a LinearLayout, so a() returns it without a
 * cast.
 */
public final class FeedbackMineBinding
implements d.x.a {

    public final LinearLayout root;
    public final ImageView imageView;
    public final RecyclerView recyclerView;
    public final TextView titleView;
    public final View divider;

    @Override
    public View a() {
        return this.root;
    }

    /**
     * textView is accepted but not kept; only the five other views stay reachable.
     */
    public FeedbackMineBinding(
        LinearLayout root,
        TextView titleView,
        RecyclerView recyclerView,
        View divider,
        ImageView imageView,
        TextView textView
    ) {
        this.root = root;
        this.titleView = titleView;
        this.recyclerView = recyclerView;
        this.divider = divider;
        this.imageView = imageView;
    }
}
