/*
 * Holds one shared stack of open activities that callers add and remove themselves, and finishes
 * an activity after taking it off.
 */
package app.activity

import app.common.AppContext
import com.dordenia.common.app.KiiBaseActivity
import java.util.Stack

object ActivityStackManager {
    val activityStack: Stack<KiiBaseActivity<*>> = Stack()

    fun add(activity: KiiBaseActivity<*>) {
        activityStack.add(activity)
    }

    fun remove(activity: KiiBaseActivity<*>) {
        activityStack.remove(activity)
    }

    @JvmStatic
    fun finishActivity(activity: KiiBaseActivity<*>?) {
        try {
            if (activity != null) {
                // Taken off first, so the stack drops it even if finish() throws; a null activity
                // is simply ignored.
                activityStack.remove(activity)
                activity.finish()
            }
        } catch (e: Throwable) {
            if (AppContext.debug) {
                e.printStackTrace()
            }
        }
    }
}
