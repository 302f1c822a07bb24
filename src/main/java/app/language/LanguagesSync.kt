/*
 * Exposes the suspending language sync to Java callers as an RxJava Completable, which runs only
 * when subscribed and reports a thrown exception through onError.
 */
package app.language

import io.reactivex.Completable
import kotlinx.coroutines.rx2.rxCompletable

object LanguagesSync {
    @JvmStatic
    fun checkForLanguageUpdatesRx(forceCheck: Boolean, isOnInit: Boolean): Completable {
        return rxCompletable {
            LanguageSyncManager.getInstance().syncLanguagesFromServer(forceCheck, isOnInit)
        }
    }
}
