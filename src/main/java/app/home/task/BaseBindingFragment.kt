/*
 * Extends BaseFragment with a public, JVM-visible nullable Bundle field for subclasses.
 */
package app.home.task

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import app.base.BaseFragment

abstract class BaseBindingFragment<T : ViewBinding> : BaseFragment<T>() {

    @JvmField
    var `_arguments`: Bundle? = null

}
