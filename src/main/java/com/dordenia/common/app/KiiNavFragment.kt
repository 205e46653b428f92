/*
 * Adds hidden-state checks for nested navigation fragments. onVisibilityChanged is called when the
 * fragment is unhidden, or when it resumes while neither it nor any enclosing KiiNavFragment is
 * hidden.
 */
package com.dordenia.common.app

abstract class KiiNavFragment : KiiBaseFragment() {

    // Hidden if this fragment or any enclosing navigation fragment is hidden
    fun isHiddenInParent() : Boolean {
        val parent = parentFragment
        return if(parent is KiiNavFragment) {
            // Recurses up the chain. A shown child whose KiiNavFragment grandparent is hidden
            // returns true.
            isHidden || parent.isHiddenInParent()
        } else {
            isHidden
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Only a switch to shown notifies. Hiding does not.
        if(!hidden) {
            onVisibilityChanged()
        }
    }

    override fun onPause() {
        super.onPause()
        isHiddenInParent()
    }

    override fun onResume() {
        super.onResume()
        if(!isHiddenInParent()) {
            onVisibilityChanged()
        }
    }

    override fun onStart() {
        super.onStart()
        isHiddenInParent()
    }

    override fun onStop() {
        super.onStop()
        isHiddenInParent()
    }

    open fun onVisibilityChanged() {

    }

    /**
     * Replaces the base hook with an empty one. Subclasses may override it again.
     */
    override fun onViewDestroyed() {

    }

    override fun onDestroyView() {
        // super.onDestroyView already calls onViewDestroyed
        super.onDestroyView()
    }
}
