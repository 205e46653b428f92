/*
 * Holds the Application instance, set before first use, and global debug flags.
 */
package app.common

import android.app.Application

object AppContext {

    lateinit var application: Application

    @JvmField
    var debug: Boolean = false
    @JvmField
    var fontAutoMode = false
    val DEBUG: Boolean get() = debug

}
