/*
 * Lets a request holder report whether it was canceled; BaseObserver implements it.
 */
package app.download

/**
 * 取消请求接口
 */
interface Cancelable {
    val isCanceled: Boolean
}
