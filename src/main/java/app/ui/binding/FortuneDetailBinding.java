/*
 * Binds the fortune detail layout's title, tag, split layout, score progress, four rating bars and
 * description text. There is no inflate; bind takes an already inflated view and finds nine ids in
 * turn. It either throws a NullPointerException naming the first missing id or passes the found
 * views into the wide constructor, which stores them under the names of other slots.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.R;
import com.zalnevan.calendar.common.widget.FortuneScoreProgress;
import com.zalnevan.calendar.common.widget.MaskableTextView;
import com.zalnevan.calendar.common.widget.SimplifyTextView;

public final class FortuneDetailBinding implements ViewBinding {
    public final ConstraintLayout viewSplit;
    public final SimplifyTextView fortuneDescText;
    public final RatingBar careerRating;
    public final RatingBar wealthRating;
    public final RatingBar loveRating;
    public final RatingBar healthRating;
    /**
     * Set from the view given to bind, cast to LinearLayout; a view of another type fails with
     * ClassCastException.
     */
    public final LinearLayout root;
    public final FortuneScoreProgress scoreView;
    public final MaskableTextView tvFrom;
    public final TextView titleText;

    /**
     * The color, direction and dress value texts, the guideline and blockUnionTip are accepted but
     * not stored. Only the total value is stored, as titleText.
     */
    public FortuneDetailBinding(LinearLayout root, TextView valueColor, RatingBar ratingColor, Guideline guidelineHorizon, FortuneScoreProgress scoreProgress, SimplifyTextView descText, TextView valueDirection, RatingBar ratingDirection, TextView valueDress, RatingBar ratingDress, MaskableTextView tagView, ConstraintLayout container, TextView valueAll, TextView blockUnionTip, RatingBar ratingAll) {
        // Rating slots are renamed on storage: ratingColor becomes wealthRating, ratingDirection
        // becomes loveRating, ratingDress becomes healthRating and ratingAll becomes careerRating.
        this.root = root;
        this.wealthRating = ratingColor;
        this.scoreView = scoreProgress;
        this.fortuneDescText = descText;
        this.loveRating = ratingDirection;
        this.healthRating = ratingDress;
        // The maskable tag view is exposed as tvFrom.
        this.tvFrom = tagView;
        // The container parameter is kept as viewSplit.
        this.viewSplit = container;
        this.titleText = valueAll;
        this.careerRating = ratingAll;
    }

    /**
     * Looks up the stored views; the other value texts, the guideline and blockUnionTip are passed
     * as null.
     */
    public static FortuneDetailBinding bind(View view) {
        // Holds whichever id was set last, so a break carries the missing view's id to the throw
        // below.
        int id;
        missingId:
        {
            id = R.id.fortune_detail_title;
            TextView titleText = view.findViewById(id);
            if (titleText == null) break missingId;
            id = R.id.fortune_detail_from;
            MaskableTextView tvFrom = view.findViewById(id);
            if (tvFrom == null) break missingId;
            id = R.id.fortune_detail_split;
            ConstraintLayout viewSplit = view.findViewById(id);
            if (viewSplit == null) break missingId;
            id = R.id.fortune_detail_progress;
            FortuneScoreProgress scoreView = view.findViewById(id);
            if (scoreView == null) break missingId;
            id = R.id.fortune_detail_wealth;
            RatingBar wealthRating = view.findViewById(id);
            if (wealthRating == null) break missingId;
            id = R.id.fortune_detail_love;
            RatingBar loveRating = view.findViewById(id);
            if (loveRating == null) break missingId;
            id = R.id.fortune_detail_career;
            RatingBar careerRating = view.findViewById(id);
            if (careerRating == null) break missingId;
            id = R.id.fortune_detail_health;
            RatingBar healthRating = view.findViewById(id);
            if (healthRating == null) break missingId;
            id = R.id.fortune_detail_content;
            SimplifyTextView fortuneDescText = view.findViewById(id);
            if (fortuneDescText == null) break missingId;
            // Positional trace: wealthRating goes into the ratingColor slot (third), loveRating
            // into ratingDirection, healthRating into ratingDress and careerRating into ratingAll
            // (last), matching the constructor's renaming. The five nulls fill the slots the
            // constructor drops.
            return new FortuneDetailBinding((LinearLayout) view, null, wealthRating, null, scoreView, fortuneDescText, null, loveRating, null, healthRating, tvFrom, viewSplit, titleText, null, careerRating);
        }
        // Reached only after a break; the resource name of the stored id forms the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public View getRoot() {
        return root;
    }

}
