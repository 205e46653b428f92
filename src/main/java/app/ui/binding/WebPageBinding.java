package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.common.widget.MaskableImageView;
import com.zalnevan.calendar.module.web.widget.WebProgressBar;

/**
 * Binding for the web page screen. It nests the row and placeholder bindings instead of flattening
 * their views into this class.
 */
public final class WebPageBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final LinearLayout contentLayout;
    public final MaskableImageView leadingImage;
    public final ItemRowBinding itemRow;
    public final PlaceholderBinding placeholder;
    public final WebProgressBar progressBar;
    public final View lineView;
    public final MaskableImageView firstActionImage;
    public final MaskableImageView secondActionImage;
    public final TextView titleText;
    public final WebView webView;

    /**
     * Arguments map to fields in declaration order. The two MaskableImageView arguments after the
     * line view become the first and second action images, so swapping them swaps the fields.
     */
    public WebPageBinding(LinearLayout linearLayout, LinearLayout linearLayout2, MaskableImageView maskableImageView, ItemRowBinding itemRowBinding, PlaceholderBinding placeholderBinding, WebProgressBar webProgressBar, View view, MaskableImageView maskableImageView2, MaskableImageView maskableImageView3, TextView textView, WebView webView) {
        this.rootLayout = linearLayout;
        this.contentLayout = linearLayout2;
        this.leadingImage = maskableImageView;
        this.itemRow = itemRowBinding;
        this.placeholder = placeholderBinding;
        this.progressBar = webProgressBar;
        this.lineView = view;
        this.firstActionImage = maskableImageView2;
        this.secondActionImage = maskableImageView3;
        this.titleText = textView;
        this.webView = webView;
    }

    @Override
    public View getRoot() {
        return this.rootLayout;
    }
}
