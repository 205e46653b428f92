/*
 * Reads app resources through the application context held by AppContext, catching every failure
 * so callers get a fallback instead of an exception: 0 for identifiers and dimensions, and null
 * for bitmaps, strings and raw text. Stack traces are printed only when AppContext.debug is set.
 */
package app.resource

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.common.AppContext
import app.rx.closeQuietly
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

object ResourceUtils {

    @JvmStatic
    fun getRawResourceId(resourceName: String): Int {
        // getIdentifier returns 0 when no raw resource has that name, and the trailing ?: 0 also
        // covers a thrown lookup or a null resources object.
        return runCatching {
            val context = AppContext.application.applicationContext
            context.resources?.getIdentifier(resourceName, "raw", context.packageName)
        }.onFailure {
            if (AppContext.debug) it.printStackTrace()
        }.getOrNull() ?: 0
    }

    @JvmStatic
    fun getDimension(id: Int): Float {
        return runCatching {
            AppContext.application.applicationContext.resources.getDimension(id)
        }.onFailure {
            if (AppContext.debug) it.printStackTrace()
        }.getOrNull() ?: 0.0f
    }

    @JvmStatic
    fun getBitmap(id: Int): Bitmap? {
        return runCatching {
            BitmapFactory.decodeResource(AppContext.application.applicationContext.resources, id)
        }.onFailure {
            if (AppContext.debug) it.printStackTrace()
        }.getOrNull()
    }

    @JvmStatic
    fun getString(id: Int): String? {
        return runCatching {
            AppContext.application.applicationContext.resources.getString(id)
        }.onFailure {
            if (AppContext.debug) it.printStackTrace()
        }.getOrNull()
    }

    @JvmStatic
    fun readRawResource(context: Context, resourceId: Int): String? {
        var buffer: String? = null
        var inputStream: InputStream? = null
        try {
            inputStream = context.resources.openRawResource(resourceId)
            buffer = if (inputStream != null) {
                val inputStreamReader = InputStreamReader(inputStream)
                val bufferedReader = BufferedReader(inputStreamReader)
                try {
                    val content = StringBuffer("")
                    var line: String?=null
                    // Lines are appended without their line breaks, so a raw file holding the
                    // lines a and b comes back as ab.
                    while ((bufferedReader.readLine().also { line = it }) != null) {
                        content.append(line)
                    }
                    content.toString()
                } finally {
                    // This inner finally closes both readers even when readLine throws, and the
                    // outer finally then closes the raw stream whether reading succeeded or not.
                    closeQuietly(bufferedReader)
                    closeQuietly(inputStreamReader)
                }
            } else {
                null
            }
        } catch (ex: Exception) {
            // Any failure, such as an id with no raw resource, makes the method return null rather
            // than partial text.
            buffer = null
        } finally {
            closeQuietly(inputStream)
        }
        return buffer
    }

}
