/*
 * Callback pair for a user decision, confirming or cancelling an action.
 */
package feedback.util

/**
 * 事件监听，确认或取消操作
 *
 */
interface ActionListener {
    fun onConfirm()

    fun onCancel()
}
