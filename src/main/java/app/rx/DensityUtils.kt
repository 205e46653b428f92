/*
 * Converts dp and sp values to pixels using the system display metrics, and reads the screen width
 * in pixels. The results are floats and are not rounded; for example, 10dp at density 2.0 gives
 * 20f.
 */
package app.rx

import android.content.res.Resources
import android.util.TypedValue

object DensityUtils {

    @JvmStatic
    fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)
    }

    @JvmStatic
    fun dp2px(dp: Float): Float = dpToPx(dp)

    @JvmStatic
    fun spToPx(sp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().displayMetrics)
    }

    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

}
