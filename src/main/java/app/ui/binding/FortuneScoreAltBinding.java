package app.ui.binding;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.common.widget.FortuneScoreProgress;

/**
 * Has the same shape as FortuneScoreBinding, with an identical parameter list and stored subset.
 */
public final class FortuneScoreAltBinding implements ViewBinding {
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
     * Only ratings, descriptions, progress and text views are kept. The guidelines, titles, labels
     * and inner layout are dropped.
     */
    public FortuneScoreAltBinding(View root, Guideline guideWidth, TextView titleColor, RatingBar ratingColor, Guideline guideDirection, FortuneScoreProgress fortuneView, TextView titleDirection, TextView titleText, TextView title, ConstraintLayout view, TextView titleAll, RatingBar ratingDirection, TextView titleDress, RatingBar ratingAll, TextView titleShiYi, TextView shiyiText, TextView labelColor, TextView descColor, TextView labelDirection, TextView descDirection, TextView descDress, TextView labelAll, RatingBar ratingDress) {
        this.root = root;
        this.ratingColor = ratingColor;
        this.scoreProgress = fortuneView;
        this.titleText = titleText;
        // The parameter title maps to subtitleText here too, so keep argument order in step with
        // the other score binding.
        this.subtitleText = title;
        this.ratingDirection = ratingDirection;
        this.ratingAll = ratingAll;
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
