/*
 * Broadcasts head-selection timestamps keyed by gender through one shared BehaviorSubject, which
 * observe filters per gender and publish feeds. Every publish also fires a payload-free change
 * signal for listeners that ignore gender.
 */
package com.quadarix.bobblesdk.headcreation.listenable

import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPreferences
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

object GenderChangeNotifier {
    // A null gender marks an update for the unisex listeners
    private val updates = BehaviorSubject.create<Pair<Gender?, Long>>()
    private val changes = PublishSubject.create<Any>()

    @JvmStatic
    fun observe(
        gender: Gender,
        emitInitialValue: Boolean = true
    ): Observable<Long> {
        // UNISEX observers see only null-gender entries, not the entries of every gender.
        val obs = if (gender == Gender.UNISEX) {
            updates
                .filter {
                    it.first == null
                }
                .map { it.second }
        } else {
            updates
                .filter {
                    it.first == gender
                }
                .map { it.second }
        }

        // Pushing the stored value makes it the subject's latest, so a later subscriber gets it at
        // once; existing observers with the same key also receive it.
        if (emitInitialValue) {
            if (gender == Gender.UNISEX) {
                updates.onNext(null to HeadCreationPreferences.lastSelectedHead)
            } else {
                updates.onNext(gender to HeadCreationPreferences.getDefaultHeadCharacterId(gender))
            }
        }
        return obs
    }

    fun publish(gender: Gender? = null, timestamp: Long) {
        updates.onNext(gender to timestamp)
        changes.onNext(Any())
    }

    fun getChanges(): Observable<Any> {
        return changes
    }
}
