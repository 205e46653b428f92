/*
 * Fills a full fortune card from the fortune on its view when run executes, reading dayFortune and
 * title at that moment. A null fortune hides the card and writes nothing else. Otherwise it sets
 * the title, score, four ratings, four lucky fields and the description, using "无" for every null
 * text.
 */
package app.home.fortune.personal;

import android.view.View;
import android.widget.TextView;

import com.zalnevan.calendar.home.fortune.widget.DayFortuneView;

import app.ui.fragment.fortune.data.FortuneResponse;

public final class DayFortuneUpdater implements Runnable {
    public final DayFortuneView fortuneView;

    @Override
    public final void run() {
        DayFortuneView dayFortuneView = this.fortuneView;
        // This goes first so that a null fortune still hides the card when the block below is
        // skipped.
        dayFortuneView.setVisibility(dayFortuneView.dayFortune == null ? View.GONE : View.VISIBLE);
        FortuneResponse.DayFortune dayFortune = dayFortuneView.dayFortune;
        if (dayFortune != null) {
            dayFortuneView.binding.titleText.setText(dayFortuneView.title);
            dayFortuneView.binding.scoreView.showScore(dayFortune.getTotalScore(), dayFortune.getTotalLevel());
            // This is float division after an integer-style scale of 5/100; for example, a score
            // of 45 gives 225 / 100.0 = 2.25 stars.
            dayFortuneView.binding.wealthRating.setRating((dayFortune.getScoreWealth() * 5) / 100.0f);
            dayFortuneView.binding.loveRating.setRating((dayFortune.getScoreLove() * 5) / 100.0f);
            dayFortuneView.binding.careerRating.setRating((dayFortune.getScoreCareer() * 5) / 100.0f);
            dayFortuneView.binding.healthRating.setRating((dayFortune.getScoreHealth() * 5) / 100.0f);
            TextView luckyObjectView = dayFortuneView.binding.luckyObjectText;
            String luckyObject = dayFortune.getLuckyObject();
            // Each lucky field falls back to the placeholder rather than being skipped, so text
            // left over from an earlier fortune is always replaced.
            if (luckyObject == null) {
                luckyObject = "无";
            }
            luckyObjectView.setText(luckyObject);
            TextView luckyNumberView = dayFortuneView.binding.luckyNumberText;
            String luckyNumber = dayFortune.getLuckyNumber();
            if (luckyNumber == null) {
                luckyNumber = "无";
            }
            luckyNumberView.setText(luckyNumber);
            TextView luckyColorView = dayFortuneView.binding.luckyColorText;
            String luckyColor = dayFortune.getLuckyColor();
            if (luckyColor == null) {
                luckyColor = "无";
            }
            luckyColorView.setText(luckyColor);
            TextView luckyDayView = dayFortuneView.binding.luckyDayText;
            String luckyDay = dayFortune.getLuckyDay();
            if (luckyDay == null) {
                luckyDay = "无";
            }
            luckyDayView.setText(luckyDay);
            TextView fortuneDescView = dayFortuneView.binding.fortuneDescText;
            String fortuneDesc = dayFortune.getFortuneDesc();
            fortuneDescView.setText(fortuneDesc != null ? fortuneDesc : "无");
        }
    }

    public DayFortuneUpdater(DayFortuneView dayFortuneView) {
        this.fortuneView = dayFortuneView;
    }
}
