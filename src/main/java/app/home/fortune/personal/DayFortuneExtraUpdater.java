/*
 * Fills a fortune card view from the day fortune stored on that view, and is meant to run as a
 * Runnable, for example after being posted. run reads the view's dayFortune and title fields when
 * it executes, not when the updater is built, so it shows whatever was set last. A null fortune
 * only hides the card. Otherwise it writes the title, the total score, four category ratings, four
 * lucky fields and the description, and any null text becomes the placeholder "无".
 */
package app.home.fortune.personal;

import android.view.View;
import android.widget.TextView;

import com.zalnevan.calendar.home.fortune.widget.DayFortuneExtraView;

import app.ui.fragment.fortune.data.FortuneResponse;

public final class DayFortuneExtraUpdater implements Runnable {
    /**
     * The view whose dayFortune, title and binding are all read and written by run; the updater
     * keeps no state of its own.
     */
    public final DayFortuneExtraView fortuneExtraView;

    @Override
    public final void run() {
        DayFortuneExtraView dayFortuneExtraView = this.fortuneExtraView;
        // This is set before the null check so a missing fortune still hides the view.
        dayFortuneExtraView.setVisibility(dayFortuneExtraView.dayFortune == null ? View.GONE : View.VISIBLE);
        FortuneResponse.DayFortune dayFortune = dayFortuneExtraView.dayFortune;
        if (dayFortune != null) {
            dayFortuneExtraView.binding.titleText.setText(dayFortuneExtraView.title);
            dayFortuneExtraView.binding.scoreView.showScore(dayFortune.getTotalScore(), dayFortune.getTotalLevel());
            // Each category score is scaled by 5/100 into the rating bar's range, and the division
            // is done in float. A score of 80 gives 400 / 100.0 = 4.0, and a score of 73 gives
            // 3.65.
            dayFortuneExtraView.binding.wealthRating.setRating((dayFortune.getScoreWealth() * 5) / 100.0f);
            dayFortuneExtraView.binding.loveRating.setRating((dayFortune.getScoreLove() * 5) / 100.0f);
            dayFortuneExtraView.binding.careerRating.setRating((dayFortune.getScoreCareer() * 5) / 100.0f);
            dayFortuneExtraView.binding.healthRating.setRating((dayFortune.getScoreHealth() * 5) / 100.0f);
            TextView luckyObjectView = dayFortuneExtraView.binding.luckyObjectText;
            String luckyObject = dayFortune.getLuckyObject();
            // A null lucky field still gets setText with the placeholder, so the text view never
            // keeps the text from a fortune shown earlier.
            if (luckyObject == null) {
                luckyObject = "无";
            }
            luckyObjectView.setText(luckyObject);
            TextView luckyNumberView = dayFortuneExtraView.binding.luckyNumberText;
            String luckyNumber = dayFortune.getLuckyNumber();
            if (luckyNumber == null) {
                luckyNumber = "无";
            }
            luckyNumberView.setText(luckyNumber);
            TextView luckyColorView = dayFortuneExtraView.binding.luckyColorText;
            String luckyColor = dayFortune.getLuckyColor();
            if (luckyColor == null) {
                luckyColor = "无";
            }
            luckyColorView.setText(luckyColor);
            TextView luckyDayView = dayFortuneExtraView.binding.luckyDayText;
            String luckyDay = dayFortune.getLuckyDay();
            if (luckyDay == null) {
                luckyDay = "无";
            }
            luckyDayView.setText(luckyDay);
            TextView fortuneDescView = dayFortuneExtraView.binding.fortuneDescText;
            String fortuneDesc = dayFortune.getFortuneDesc();
            fortuneDescView.setText(fortuneDesc != null ? fortuneDesc : "无");
        }
    }

    public DayFortuneExtraUpdater(DayFortuneExtraView dayFortuneExtraView) {
        this.fortuneExtraView = dayFortuneExtraView;
    }
}
