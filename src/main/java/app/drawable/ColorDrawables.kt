package app.drawable

import android.graphics.Color
import android.graphics.drawable.ColorDrawable

object ColorDrawables {
    init {
        // A drawable is created and discarded when the object is loaded
        ColorDrawable(Color.TRANSPARENT)
    }

    /**
     * The same instance is shared by every caller, so changes to its alpha or color show up
     * everywhere it is drawn.
     */
    val transparentDrawable: ColorDrawable = ColorDrawable(Color.TRANSPARENT)
}
