package app.ui.binding;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.common.widget.FortuneScoreProgress;

/**
 * View binding for a fortune score card. Only the ratings, descriptions, progress view and texts
 * are stored.
 */
public final class FortuneScoreBinding implements ViewBinding {
    public final View root;
    public final TextView descColor;
    public final TextView descDirection;
    public final TextView descDress;
    public final RatingBar ratingAll;
    public final RatingBar ratingColor;
    public final RatingBar ratingDirection;
    public final RatingBar ratingDress;
    public final FortuneScoreProgress scoreProgress;
    public final TextView shiYi;
    public final TextView subtitleText;
    public final TextView titleText;

    /**
     * Guidelines, color/direction/dress/all titles and labels, the score title and the inner
     * layout are accepted but not kept.
     */
    public FortuneScoreBinding(View root, Guideline guideWidth, TextView titleColor, RatingBar ratingColor, Guideline guideDirection, FortuneScoreProgress fortuneView, TextView titleDirection, TextView titleText, TextView title, ConstraintLayout view, TextView titleAll, RatingBar ratingDirection, TextView titleDress, RatingBar ratingAll, TextView titleShiYi, TextView shiyiText, TextView labelColor, TextView descColor, TextView labelDirection, TextView descDirection, TextView descDress, TextView labelAll, RatingBar ratingDress) {
        this.root = root;
        this.ratingColor = ratingColor;
        this.scoreProgress = fortuneView;
        this.titleText = titleText;
        // The parameter named title becomes subtitleText, while titleText comes from the separate
        // titleText parameter.
        this.subtitleText = title;
        this.ratingDirection = ratingDirection;
        this.ratingAll = ratingAll;
        // shiYi holds the shiyiText view, not the titleShiYi label.
        this.shiYi = shiyiText;
        this.descColor = descColor;
        this.descDirection = descDirection;
        this.descDress = descDress;
        this.ratingDress = ratingDress;
    }

    @Override
    public View getRoot() {
        return root;
    }

}
