/*
 * Adapts a LiveData into an RxJava Observable that emits each non-null value and completes once
 * completionEvent returns true for an emitted value. Each subscription registers its own forever
 * observer. Disposal, completion and error all remove that observer from the LiveData.
 */
package com.quadarix.bobblesdk.core.rx

import android.os.Looper
import androidx.lifecycle.LiveData
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

class LiveDataObservable<T>(private val liveData: LiveData<T>, private val completionEvent: (T) -> Boolean) :
    Observable<T>() {
    override fun subscribeActual(observer: Observer<in T>) {
        // observeForever needs the main thread, so subscribing from any other thread throws at
        // once.
        ensureMainThread()

        val removeObserverInMainThread = RemoveObserverInMainThread(observer)
        // onSubscribe comes first because LiveData may deliver its current value during
        // observeForever.
        observer.onSubscribe(removeObserverInMainThread)
        liveData.observeForever(removeObserverInMainThread)
    }

    private fun ensureMainThread() {
        if (Looper.getMainLooper().thread != Thread.currentThread()) {
            throw Exception("Should be called on main thread")
        }
    }

    /**
     * Forwards LiveData values to the Rx observer and completes once [completionEvent] returns true.
     */
    private inner class RemoveObserverInMainThread(private val observer: Observer<in T>) :
        MainThreadDisposable(), androidx.lifecycle.Observer<T> {
        override fun onChanged(t: T) {
            if (!isDisposed) {
                // A null value is not emitted; it ends the stream with an error.
                if (t == null) {
                    onDispose()
                    observer.onError(Exception("convert liveData value t to RxJava onNext(t), t cannot be null"))
                } else {
                    observer.onNext(t)
                    try {
                        // The value is emitted before the predicate runs, so the completing value
                        // still reaches onNext. If the predicate throws, the stream ends with
                        // onError.
                        if (!completionEvent(t)) {
                            return
                        }
                    } catch (e: Exception) {
                        observer.onError(e)
                        onDispose()
                        return
                    }
                    observer.onComplete()
                    onDispose()
                }
            }
        }

        override fun onDispose() {
            if (liveData.hasObservers()) {
                liveData.removeObserver(this)
            }
        }
    }

}
