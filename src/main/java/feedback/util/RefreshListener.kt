/*
 * Single callback invoked when a refresh is requested.
 */
package feedback.util

/**
 * 刷新监听
 *
 */
interface RefreshListener {
    fun onRefresh()
}
