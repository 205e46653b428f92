/*
 * Loads three typefaces from app assets once, on first access to the object, which needs the
 * application context to exist by then.
 */
package calendar.font

import android.graphics.Typeface
import app.common.AppContext

object Fonts {

	/**
	 * JvmField exposes each typeface as a static field.
	 */
	@JvmField
	val weekNumberFont: Typeface = Typeface.createFromAsset(
		AppContext.application.applicationContext.assets,
		"fonts/week_number_font.otf"
	)

	@JvmField
	val huangDateFont: Typeface = Typeface.createFromAsset(
		AppContext.application.applicationContext.assets,
		"fonts/huang_date_font.otf"
	)

	@JvmField
	val huangOtherFont: Typeface = Typeface.createFromAsset(
		AppContext.application.applicationContext.assets,
		"fonts/huang_other_font.ttf"
	)

}
