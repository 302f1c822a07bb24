/*
 * Relays untyped events through one hot subject and signals the end of boot through a second
 * subject that only ever completes. Subscribers get only the events emitted after they subscribe.
 */
package app.util3

import io.reactivex.Observable
import io.reactivex.Completable
import io.reactivex.subjects.PublishSubject

class BootEventBus {

    private val eventSubject: PublishSubject<Any> = PublishSubject.create()
    /**
     * Never receives items, and completeBoot terminates it. A PublishSubject also completes later
     * subscribers, so bootCompletable works before or after boot.
     */
    private val bootAwareSubject: PublishSubject<Boolean> = PublishSubject.create()

    fun emit(event: Any) {
        eventSubject.onNext(event)
    }

    fun bootCompletable(): Completable {
        return bootAwareSubject.ignoreElements()
    }

    fun completeBoot() {
        bootAwareSubject.onComplete()
    }

    fun getEventSubject(): Observable<Any> {
        return eventSubject
    }

    fun toObservable(): Observable<Any> = eventSubject

    fun post(event: Any) = emit(event)

    fun send(event: Any) = emit(event)

    /**
     * Tells subscribers that the network came back; the event is the name of the reporter.
     */
    fun onNetworkAvailable(source: String) = emit(source)
}
