package com.quadarix.bobblesdk.core.bus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Forwards each object passed to send only to observers already subscribed at that moment.
 */
class RxBus {
    private val bus = PublishSubject.create<Any>()

    fun send(o: Any) {
        bus.onNext(o)
    }

    fun toObservable(): Observable<Any> = bus
}
