package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.common.widget.FortuneScoreProgress;
import com.zalnevan.calendar.common.widget.MaskableTextView;
import com.zalnevan.calendar.common.widget.SimplifyTextView;

/**
 * View binding for fortune detail: four ratings, progress, description, tag and total value.
 */
public final class FortuneDetailBinding implements ViewBinding {
    public final ConstraintLayout container;
    public final SimplifyTextView descText;
    public final RatingBar ratingAll;
    public final RatingBar ratingColor;
    public final RatingBar ratingDirection;
    public final RatingBar ratingDress;
    public final LinearLayout root;
    public final FortuneScoreProgress scoreProgress;
    public final MaskableTextView tagText;
    public final TextView valueAll;

    /**
     * The color, direction and dress value texts, the guideline and blockUnionTip are accepted but
     * not stored. Only the total value is stored, as valueAll.
     */
    public FortuneDetailBinding(LinearLayout root, TextView valueColor, RatingBar ratingColor, Guideline guidelineHorizon, FortuneScoreProgress scoreProgress, SimplifyTextView descText, TextView valueDirection, RatingBar ratingDirection, TextView valueDress, RatingBar ratingDress, MaskableTextView tagView, ConstraintLayout container, TextView valueAll, TextView blockUnionTip, RatingBar ratingAll) {
        this.root = root;
        this.ratingColor = ratingColor;
        this.scoreProgress = scoreProgress;
        this.descText = descText;
        this.ratingDirection = ratingDirection;
        this.ratingDress = ratingDress;
        // The maskable tag view is exposed as tagText.
        this.tagText = tagView;
        this.container = container;
        this.valueAll = valueAll;
        this.ratingAll = ratingAll;
    }

    @Override
    public View getRoot() {
        return root;
    }

}
