/*
 * Writes the gender picked in a radio group into the personal info held by the edit view, storing
 * 2 for the female button and 1 for the male button.
 */
package app.home.fortune.personal;

import android.widget.RadioGroup;

import com.zalnevan.calendar.R;
import com.zalnevan.calendar.home.fortune.widget.EditPersonalView;

public final class PersonalGenderListener implements RadioGroup.OnCheckedChangeListener {
    public final EditPersonalView personalView;

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Only these two ids change the stored value. Any other checked id, such as -1 when
        // RadioGroup clears its selection, leaves the value as it was.
        EditPersonalView editPersonalView = this.personalView;
        // each of the two radio buttons stores its own value
        if (checkedId == R.id.gender_female) {
            editPersonalView.personalInfo.setPersonalGender(2);
        } else if (checkedId == R.id.gender_male) {
            editPersonalView.personalInfo.setPersonalGender(1);
        }
    }

    public PersonalGenderListener(EditPersonalView editPersonalView) {
        this.personalView = editPersonalView;
    }
}
