package app.feedback.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reply screen holder: header, footer and loading rows are nested bindings, and a() returns the
 * root LinearLayout.
 */
public final class FeedbackReplyBinding
implements d.x.a {

    public final LinearLayout root;
    public final ItemFeedbackBinding header;
    public final ItemFooterBinding footer;
    public final RecyclerView recyclerView;
    public final View emptyView;
    public final ImageView imageView;
    public final ItemEmptyBinding loadingView;

    @Override
    public View a() {
        return this.root;
    }

    /**
     * textView is accepted but never stored.
     */
    public FeedbackReplyBinding(
        LinearLayout root,
        ItemFeedbackBinding header,
        ItemFooterBinding footer,
        RecyclerView recyclerView,
        View emptyView,
        ImageView imageView,
        TextView textView,
        ItemEmptyBinding loadingView
    ) {
        this.root = root;
        this.header = header;
        this.footer = footer;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        this.imageView = imageView;
        this.loadingView = loadingView;
    }
}
