/*
 * Picks directories for update files and caches, falling back to internal app storage when the
 * external directory comes back null; a null context gives a null update directory.
 */
package app.settings

import android.content.Context
import java.io.File

object CacheDirs {

    fun getUpdateDir(context: Context?): File? {
        return context?.getExternalFilesDir("update")
                ?: context?.getDir("update", Context.MODE_PRIVATE)
    }

    fun getCacheDir(context: Context, preferExternal: Boolean = true): File? {
        return if (preferExternal) {
            context.externalCacheDir ?: context.cacheDir
        } else {
            context.cacheDir
        }
    }

}
