/*
 * Fills the main fortune card from the fortune stored on its view, reading the view's dayFortune
 * and title when run executes. A null fortune hides the card. Otherwise it sets the title, the
 * total score, four ratings and the description, and a null description is shown as "无". Unlike
 * the other card updaters, it writes no lucky fields.
 */
package app.home.fortune.personal;

import android.view.View;
import android.widget.TextView;

import com.zalnevan.calendar.home.fortune.widget.DayFortuneMainView;

import app.ui.fragment.fortune.data.FortuneResponse;

public final class DayFortuneMainUpdater implements Runnable {
    public final DayFortuneMainView fortuneMainView;

    @Override
    public final void run() {
        DayFortuneMainView dayFortuneMainView = this.fortuneMainView;
        // Visibility is decided before the null check, so a card whose fortune was cleared is
        // hidden even though none of its fields are touched.
        dayFortuneMainView.setVisibility(dayFortuneMainView.dayFortune == null ? View.GONE : View.VISIBLE);
        FortuneResponse.DayFortune dayFortune = dayFortuneMainView.dayFortune;
        if (dayFortune != null) {
            dayFortuneMainView.binding.titleText.setText(dayFortuneMainView.title);
            dayFortuneMainView.binding.scoreView.showScore(dayFortune.getTotalScore(), dayFortune.getTotalLevel());
            // Scores are scaled by 5/100 into rating stars; for example, 60 becomes 300 / 100.0 =
            // 3.0.
            dayFortuneMainView.binding.wealthRating.setRating((dayFortune.getScoreWealth() * 5) / 100.0f);
            dayFortuneMainView.binding.loveRating.setRating((dayFortune.getScoreLove() * 5) / 100.0f);
            dayFortuneMainView.binding.careerRating.setRating((dayFortune.getScoreCareer() * 5) / 100.0f);
            dayFortuneMainView.binding.healthRating.setRating((dayFortune.getScoreHealth() * 5) / 100.0f);
            TextView fortuneDescView = dayFortuneMainView.binding.fortuneDescText;
            String fortuneDesc = dayFortune.getFortuneDesc();
            if (fortuneDesc == null) {
                fortuneDesc = "无";
            }
            fortuneDescView.setText(fortuneDesc);
        }
    }

    public DayFortuneMainUpdater(DayFortuneMainView dayFortuneMainView) {
        this.fortuneMainView = dayFortuneMainView;
    }
}
