package app.image

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import app.common.AppContext
import com.bumptech.glide.Glide

/**
 * Loads a url, uri or file into an ImageView through Glide.
 */
object ImageLoader {

    @JvmStatic
    @JvmOverloads
    fun loadImage(view: ImageView, model: Any?, placeholder: Drawable? = null, @DrawableRes placeHolderResId: Int = 0) {
        // A failure while building the request, such as a destroyed activity, is swallowed. The
        // trace prints only in debug builds.
        runCatching {
            var request = Glide.with(view).load(model)
            // When both placeholders are passed, the resource id wins because it is applied
            // second.
            if (placeholder != null) request = request.placeholder(placeholder)
            // the resource stands while loading and when loading fails
            if (placeHolderResId != 0) request = request.placeholder(placeHolderResId).error(placeHolderResId)
            request.into(view)
        }.onFailure {
            if (AppContext.debug) it.printStackTrace()
        }
    }

}
