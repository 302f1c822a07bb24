/*
 * Wraps a Callable as an RxJava Maybe that runs it once per subscription. A null result completes
 * empty, a non-null one is emitted as the success value, and a thrown error goes to onError.
 */
package rx.single;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;

import java.util.concurrent.Callable;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

public final class CallableSingle<T> extends Maybe<T> implements Callable<T> {

    //-------------------------------------------------------------------
    //fields

    final Callable<? extends T> callable;

    //-------------------------------------------------------------------
    //constructor

    public CallableSingle(Callable<? extends T> callable) {
        this.callable = callable;
    }

    //-------------------------------------------------------------------
    //subscribe actual

    @Override
    protected void subscribeActual(MaybeObserver<? super T> observer) {
        Disposable d = Disposables.empty();
        // The observer gets the Disposable before the callable runs, so disposing from onSubscribe
        // skips the call entirely.
        observer.onSubscribe(d);
        if (!d.isDisposed()) {
            T v;
            try {
                v = this.callable.call();
            } catch (Throwable e) {
                // Fatal errors such as VirtualMachineError are rethrown here rather than
                // delivered.
                io.reactivex.exceptions.Exceptions.throwIfFatal(e);
                if (!d.isDisposed()) {
                    observer.onError(e);
                } else {
                    // An error raised after disposal is not given to the observer and goes to
                    // RxJavaPlugins.onError.
                    io.reactivex.plugins.RxJavaPlugins.onError(e);
                }
                return;
            }
            // Disposal during the call discards the result and sends no signal.
            if (!d.isDisposed()) {
                if (v == null) {
                    observer.onComplete();
                } else {
                    observer.onSuccess(v);
                }
            }
        }
    }

    //-------------------------------------------------------------------
    //call method

    @Override
    public T call() throws Exception {
        // A direct call runs the callable again, outside any subscription and without the
        // null-to-completion handling above.
        return callable.call();
    }
}
