/*
 * Binds the web page layout. Its LinearLayout root holds a close bar, an error row, a loading
 * placeholder, a progress bar, a status bar view, back and share buttons, a title and a WebView.
 * inflate builds the view and hands it to bind, which looks each view up in a fixed order and
 * throws naming the first missing id. The error row and the loading view are wrapped in their own
 * bindings, so their inner views are checked as well.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.R;
import com.zalnevan.calendar.common.widget.MaskableImageView;
import com.zalnevan.calendar.module.web.widget.WebProgressBar;

public final class WebPageBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    /**
     * contentLayout holds the view with id web_close_layout, errorBinding wraps web_error_row and
     * placeholderBinding wraps web_loading.
     */
    public final LinearLayout contentLayout;
    public final MaskableImageView closeButton;
    public final ItemRowBinding errorBinding;
    public final PlaceholderBinding placeholderBinding;
    public final WebProgressBar progressBar;
    public final View webviewStatusBar;
    public final MaskableImageView backButton;
    public final MaskableImageView shareButton;
    public final TextView titleText;
    public final WebView webviewWebview;

    /**
     * Arguments map to fields in declaration order. The two MaskableImageView arguments after the
     * status bar view become the back and share buttons, so swapping them swaps the fields.
     */
    public WebPageBinding(LinearLayout linearLayout, LinearLayout contentLayout, MaskableImageView closeButton, ItemRowBinding itemRowBinding, PlaceholderBinding placeholderBinding, WebProgressBar webProgressBar, View view, MaskableImageView backButton, MaskableImageView shareButton, TextView textView, WebView webView) {
        this.rootLayout = linearLayout;
        this.contentLayout = contentLayout;
        this.closeButton = closeButton;
        this.errorBinding = itemRowBinding;
        this.placeholderBinding = placeholderBinding;
        this.progressBar = webProgressBar;
        this.webviewStatusBar = view;
        this.backButton = backButton;
        this.shareButton = shareButton;
        this.titleText = textView;
        this.webviewWebview = webView;
    }

    @Override
    public View getRoot() {
        return this.rootLayout;
    }

    public static WebPageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WebPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated without attaching, so the parent only supplies layout params. A
        // true attachToParent with a null parent fails at addView, which the one-argument overload
        // avoids by passing false.
        View root = inflater.inflate(R.layout.web_page_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks each view up by id; the first one missing is named in the exception.
     */
    public static WebPageBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.web_close_layout;
            LinearLayout contentLayout = rootView.findViewById(id);
            if (contentLayout == null) break missingId;
            id = R.id.web_close;
            MaskableImageView closeButton = rootView.findViewById(id);
            if (closeButton == null) break missingId;
            id = R.id.web_error_row;
            View errorRow = rootView.findViewById(id);
            if (errorRow == null) break missingId;
            // ItemRowBinding.bind checks the row's own three children and throws its own exception
            // naming an inner id, so a failure there does not name web_error_row.
            ItemRowBinding errorBinding = ItemRowBinding.bind(errorRow);
            id = R.id.web_loading;
            View loading = rootView.findViewById(id);
            if (loading == null) break missingId;
            // PlaceholderBinding.bind casts the loading view to RelativeLayout, so web_loading
            // must be one.
            PlaceholderBinding placeholderBinding = PlaceholderBinding.bind(loading);
            id = R.id.web_progress;
            WebProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) break missingId;
            id = R.id.web_status_bar;
            View webviewStatusBar = rootView.findViewById(id);
            if (webviewStatusBar == null) break missingId;
            id = R.id.web_back;
            MaskableImageView backButton = rootView.findViewById(id);
            if (backButton == null) break missingId;
            id = R.id.web_share;
            MaskableImageView shareButton = rootView.findViewById(id);
            if (shareButton == null) break missingId;
            id = R.id.web_title;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) break missingId;
            id = R.id.web_view;
            WebView webviewWebview = rootView.findViewById(id);
            if (webviewWebview == null) break missingId;
            return new WebPageBinding((LinearLayout) rootView, contentLayout, closeButton, errorBinding, placeholderBinding, progressBar, webviewStatusBar, backButton, shareButton, titleText, webviewWebview);
        }
        // After a break, id is the last id assigned, which is the one whose lookup returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
