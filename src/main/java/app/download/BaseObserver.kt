/*
 * RxJava observer base that turns every error into a BaseHttpException and passes it to
 * onHttpError with an ExceptionType, while each value goes to onSuccess. onSubscribe keeps the
 * Disposable that isCanceled reads and then calls onStart; subclasses override the open hooks but
 * cannot override onError.
 */
package app.download

import app.http.error.BaseHttpException
import app.http.error.ExceptionType
import app.http.error.UnknownException
import app.log.Logger
import app.rx.JsonUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.HttpException

/**
 * 统一处理Http错误
 */
abstract class BaseObserver<T> : Observer<T>, Cancelable {
    var disposable: Disposable? = null

    /**
     * False until onSubscribe stores a disposable, then true once that disposable is disposed.
     */
    override val isCanceled: Boolean
        get() = disposable?.isDisposed ?: false

    open fun onHttpError(exception: BaseHttpException, type: ExceptionType) {
        Logger.error("HTTP ERROR $exception, $type")
    }

    final override fun onError(e: Throwable) {
        val baseHttpException: BaseHttpException
        when (e) {
            is BaseHttpException -> {
                baseHttpException = e
                onHttpError(baseHttpException, ExceptionType.EX_INTERNAL_TYPE)
            }

            is HttpException -> {
                val rawException: HttpException = e
                val status = rawException.code()
                val message = rawException.message()
                // The error body can be read only once; a missing response or body gives an empty
                // string and falls to the status-only exception.
                val body = rawException.response()?.errorBody()?.string().orEmpty()
                if (body.isNotEmpty()) {
                    val bodyJson = JsonUtils.toJsonObject(body)
                    if (bodyJson != null) {
                        // A 400 whose body is {"code":1002,"msg":"bad"} yields
                        // BaseHttpException(400, message, 1002, "bad").
                        val code = JsonUtils.getInt(bodyJson, "code", 0)
                        val msg = JsonUtils.getString(bodyJson, "msg")
                        baseHttpException = BaseHttpException(status, message, code, msg)
                    } else {
                        // A body that JsonUtils cannot turn into an object keeps only the status
                        // and message.
                        baseHttpException = BaseHttpException(status, message)
                    }
                } else {
                    baseHttpException = BaseHttpException(status, message)
                }
                onHttpError(baseHttpException, ExceptionType.EX_STD_HTTP_TYPE)
            }

            else -> {
                // Any other throwable, such as a network IOException, keeps only its message.
                baseHttpException = UnknownException(e.message)
                onHttpError(baseHttpException, ExceptionType.EX_UNKNOWN_TYPE)
            }
        }
    }

    /**
     * RxJava calls this before any onNext, so onStart is the first hook a subclass sees.
     */
    override fun onSubscribe(d: Disposable) {
        this.disposable = d
        onStart()
    }

    /**
     * Open so an observer that handles the raw value itself (DownloadObserver) can take it over.
     */
    override fun onNext(t: T & Any) {
        onSuccess(t)
    }

    /**
     * The unwrapped data of a successful response.
     */
    open fun onSuccess(data: T) { // nothing to do
    }

    override fun onComplete() { // nothing to do
    }

    open fun onStart() { // nothing to do
    }
}
