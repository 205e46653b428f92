/*
 * Binds the day-score layout: title, score progress, four rating bars, four lucky-item texts and a
 * description. inflate rejects a null parent, merges the layout into it and binds against it. bind
 * finds eleven ids in order and throws a NullPointerException naming the first one missing. It
 * then feeds the found views into a 23-argument constructor that keeps twelve references, root
 * included.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.R;
import com.zalnevan.calendar.common.widget.FortuneScoreProgress;

public final class FortuneScoreAltBinding implements ViewBinding {
    public final View root;
    public final TextView luckyColorText;
    public final TextView luckyNumberText;
    public final TextView luckyObjectText;
    public final RatingBar careerRating;
    public final RatingBar wealthRating;
    public final RatingBar loveRating;
    public final RatingBar healthRating;
    public final FortuneScoreProgress scoreView;
    public final TextView luckyDayText;
    public final TextView fortuneDescText;
    public final TextView titleText;

    /**
     * Of the 23 parameters, only root and eleven views are stored. The two guidelines, the inner
     * ConstraintLayout and the title and label texts are ignored, which is why bind can pass null
     * for them.
     */
    public FortuneScoreAltBinding(View root, Guideline guideWidth, TextView titleColor, RatingBar ratingColor, Guideline guideDirection, FortuneScoreProgress fortuneView, TextView titleDirection, TextView titleText, TextView title, ConstraintLayout view, TextView titleAll, RatingBar ratingDirection, TextView titleDress, RatingBar ratingAll, TextView titleShiYi, TextView shiyiText, TextView labelColor, TextView descColor, TextView labelDirection, TextView descDirection, TextView descDress, TextView labelAll, RatingBar ratingDress) {
        this.root = root;
        // ratingColor is kept as wealthRating, ratingDirection as loveRating, ratingAll as
        // careerRating and ratingDress as healthRating.
        this.wealthRating = ratingColor;
        this.scoreView = fortuneView;
        this.titleText = titleText;
        // The parameter title maps to fortuneDescText here too, so keep argument order in step with
        // the other score binding.
        this.fortuneDescText = title;
        this.loveRating = ratingDirection;
        this.careerRating = ratingAll;
        // shiyiText becomes luckyDayText, and descColor, descDirection and descDress become the
        // lucky color, number and object texts.
        this.luckyDayText = shiyiText;
        this.luckyColorText = descColor;
        this.luckyNumberText = descDirection;
        this.luckyObjectText = descDress;
        this.healthRating = ratingDress;
    }

    /**
     * The layout is a merge, so its views are added straight to parent, which becomes the root.
     */
    public static FortuneScoreAltBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            // Checked before inflating, so a null parent fails with this message instead of at the
            // later lookup on parent.
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.fortune_view_day_score, parent);
        return bind(parent);
    }

    /**
     * Looks up the stored views; the labels, guidelines and inner layout are passed as null.
     */
    public static FortuneScoreAltBinding bind(View view) {
        // Set just before each lookup; a break leaves it at the id that returned null.
        int id;
        missingId:
        {
            id = R.id.fortune_score_title;
            TextView titleText = view.findViewById(id);
            if (titleText == null) break missingId;
            id = R.id.fortune_score_progress;
            FortuneScoreProgress scoreView = view.findViewById(id);
            if (scoreView == null) break missingId;
            id = R.id.fortune_score_wealth;
            RatingBar wealthRating = view.findViewById(id);
            if (wealthRating == null) break missingId;
            id = R.id.fortune_score_love;
            RatingBar loveRating = view.findViewById(id);
            if (loveRating == null) break missingId;
            id = R.id.fortune_score_career;
            RatingBar careerRating = view.findViewById(id);
            if (careerRating == null) break missingId;
            id = R.id.fortune_score_health;
            RatingBar healthRating = view.findViewById(id);
            if (healthRating == null) break missingId;
            id = R.id.fortune_score_lucky_color;
            TextView luckyColorText = view.findViewById(id);
            if (luckyColorText == null) break missingId;
            id = R.id.fortune_score_lucky_number;
            TextView luckyNumberText = view.findViewById(id);
            if (luckyNumberText == null) break missingId;
            id = R.id.fortune_score_lucky_object;
            TextView luckyObjectText = view.findViewById(id);
            if (luckyObjectText == null) break missingId;
            id = R.id.fortune_score_lucky_day;
            TextView luckyDayText = view.findViewById(id);
            if (luckyDayText == null) break missingId;
            id = R.id.fortune_score_desc;
            TextView fortuneDescText = view.findViewById(id);
            if (fortuneDescText == null) break missingId;
            // Argument positions: 4 wealthRating, 6 scoreView, 8 titleText, 9 fortuneDescText, 12
            // loveRating, 14 careerRating, 16 luckyDayText, 18 luckyColorText, 20 luckyNumberText,
            // 21 luckyObjectText, 23 healthRating. The other eleven positions after root are null.
            // Moving an argument one place changes which field it lands in.
            return new FortuneScoreAltBinding(view, null, null, wealthRating, null, scoreView, null, titleText, fortuneDescText, null, null, loveRating, null, careerRating, null, luckyDayText, null, luckyColorText, null, luckyNumberText, luckyObjectText, null, healthRating);
        }
        // Only reached after a break; the message carries the resource name of id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public View getRoot() {
        return root;
    }

}
