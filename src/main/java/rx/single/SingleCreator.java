/*
 * Bridges a Maybe into an Observable observer: create wraps the Observer in a CreateEmitter, which
 * subscribes to a Maybe in the observer's place. A success becomes one value followed by
 * completion, an empty completion becomes completion alone, and an error passes through.
 * SingleCreator itself cannot be subscribed, since subscribeActual throws AbstractMethodError.
 */
package rx.single;

import io.reactivex.MaybeObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import io.reactivex.internal.disposables.DisposableHelper;

public final class SingleCreator<T> extends Observable<T>{

    //-------------------------------------------------------------------
    //create method

    public static <T> MaybeObserver<T> create(Observer<? super T> observer) {
        return new CreateEmitter<>(observer);
    }

    //-------------------------------------------------------------------
    //abstract subscribe actual

    protected void subscribeActual(Observer observer) {
        throw new AbstractMethodError();
    }

    //-------------------------------------------------------------------
    //create emitter class

    static final class CreateEmitter<T> extends io.reactivex.internal.observers.DeferredScalarDisposable<T> implements MaybeObserver<T> {

        //-------------------------------------------------------------------
        //fields

        private static final long serialVersionUID = 7603343402964826922L;

        /**
         * This field is set only in onSubscribe, so dispose expects onSubscribe to have run first.
         */
        Disposable upstream;

        //-------------------------------------------------------------------
        //constructor

        CreateEmitter(Observer<? super T> observer) {
            super(observer);
        }

        //-------------------------------------------------------------------
        //override methods

        @Override
        public void dispose() {
            // Marks this emitter disposed first, so later complete or error calls no longer reach
            // the downstream observer, then cancels the Maybe subscription.
            super.dispose();
            upstream.dispose();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Only when DisposableHelper.validate accepts the new Disposable is it stored and the observer told of the
            // subscription.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                // The downstream receives this emitter rather than d, so its dispose goes through
                // the override above and also reaches upstream.
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onComplete() {
            complete();
        }

        @Override
        public void onError(Throwable t) {
            error(t);
        }

        @Override
        public void onSuccess(T value) {
            complete(value);
        }
    }
}
