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
    fun loadImage(view: ImageView, model: Any?, placeholder: Drawable? = null, @DrawableRes error: Int = 0) {
        runCatching {
            var request = Glide.with(view).load(model)
            if (placeholder != null) request = request.placeholder(placeholder)
            if (error != 0) request = request.error(error)
            request.into(view)
        }.onFailure {
            if (AppContext.debug) it.printStackTrace()
        }
    }

}
