/*
 * Abstract base for home tabs: a KiiNavFragment that carries an optional args Bundle and does
 * nothing extra when its view is destroyed.
 */
package com.zalnevan.calendar.home

import android.os.Bundle
import com.dordenia.common.app.KiiNavFragment

abstract class BaseTabFragment : KiiNavFragment() {
    var args: Bundle? = null

    override fun onDestroyView() {
        // super.onDestroyView already calls onViewDestroyed
        super.onDestroyView()
    }

    override fun onViewDestroyed() {

    }
}
