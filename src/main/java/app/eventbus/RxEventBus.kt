package app.eventbus

import app.common.AppContext
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.ConcurrentHashMap

object RxEventBus {
    // serialized, so posts from several threads reach the subscribers one at a time
    val subject: Subject<Any?> = PublishSubject.create<Any?>().toSerialized()
    /**
     * Keyed by owner so one unsubscribe call disposes everything that owner registered; a null
     * owner is valid and is kept under the bus itself, as the map takes no null key.
     */
    val subscriptionMap: ConcurrentHashMap<Any?, MutableList<Disposable>> = ConcurrentHashMap()

    fun post(event: Any) {
        try {
            subject.onNext(event)
        } catch (e: Throwable) {
            if (AppContext.debug) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Events are filtered by type and delivered on the main thread; failures are swallowed.
     */
    fun <T> subscribe(owner: Any?, eventType: Class<T>, onNext: Consumer<T>) {
        try {
            val disposable = subject
                .ofType(eventType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext)

            // Read-then-put is not atomic, so two concurrent subscribes for one owner can lose an
            // entry.
            val list = subscriptionMap[owner ?: this] ?: mutableListOf()
            list.add(disposable)
            subscriptionMap[owner ?: this] = list
        } catch (e: Throwable) {
            if (AppContext.debug) {
                e.printStackTrace()
            }
        }
    }

    fun unsubscribe(owner: Any?) {
        try {
            // Removing first means a second unsubscribe for the same owner does nothing.
            val list = subscriptionMap.remove(owner ?: this) ?: return
            if (list.isEmpty()) return
            list.forEach { it.dispose() }
        } catch (e: Throwable) {
            if (AppContext.debug) {
                e.printStackTrace()
            }
        }
    }
}
