/*
 * Tracks the choices and server result of one head-creation flow and persists them as a
 * user-created head character. One current session lives in the companion's instance; getOrRenew
 * replaces it after 24 hours without a user-input setter call, and reset replaces it at once,
 * first calling discard on an unsaved response. Setters for relation, age group, gender, tag and
 * image URIs refresh the expiry clock, while the exception and response setters do not. A save
 * stores the character through HeadStore, records it as default and last-selected head in
 * preferences, then resets the current session if it is the one saved.
 */
package com.quadarix.bobblesdk.headcreation.pojo

import android.net.Uri
import android.os.SystemClock
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.headcreation.exceptions.HeadCreationException
import com.quadarix.bobblesdk.headcreation.model.api.HeadResponse
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPreferences
import com.quadarix.bobblesdk.headcreation.utils.HeadStore
import io.reactivex.Completable
import java.util.UUID
import java.util.concurrent.TimeUnit

class HeadCreationSession {

    /**
     * Random per instance, so every renew or reset yields a new id.
     */
    val sessionId: String = UUID.randomUUID().toString()

    private var _exception: HeadCreationException? = null
    private var _imageUri: Uri? = null
    private var _ageGroup: String? = null
    private var _gender: String? = null
    private var _previewUri: Uri? = null
    private var _tag: String? = null
    /**
     * elapsedRealtime counts from boot and keeps counting in sleep, so expiry ignores wall-clock
     * changes; the 24-hour window starts at construction.
     */
    private var _lastUpdatedMillis: Long = SystemClock.elapsedRealtime()
    private var _discarded: Boolean = false
    private var _response: HeadResponse? = null
    private var _saved: Boolean = false
    private var _relation: String? = null

    val exception: HeadCreationException?
        get() = _exception

    val imageUri: Uri?
        get() = _imageUri

    val ageGroup: String?
        get() = _ageGroup

    val gender: String?
        get() = _gender

    val previewUri: Uri?
        get() = _previewUri

    val tag: String?
        get() = _tag

    val response: HeadResponse?
        get() = _response

    val relation: String?
        get() = _relation

    val isDiscarded: Boolean
        get() = _discarded

    val isSaved: Boolean
        get() = _saved

    /**
     * Expires 24 hours after the last refreshing setter. For example, created at 0h and given an
     * age group at 10h, it expires at 34h.
     */
    val isExpired: Boolean
        get() = SystemClock.elapsedRealtime() - _lastUpdatedMillis >= TimeUnit.HOURS.toMillis(24)

    /**
     * Needs a gender and a relation. A relation of "me" also needs an age group.
     */
    private val isReadyToSave: Boolean
        get() = !(_relation == "me" && _ageGroup == null) && _gender != null && _relation != null

    fun setRelation(value: String?) {
        _lastUpdatedMillis = SystemClock.elapsedRealtime()
        _relation = value
    }

    fun setAgeGroup(value: String?) {
        _lastUpdatedMillis = SystemClock.elapsedRealtime()
        _ageGroup = value
    }

    fun setGender(value: String?) {
        _lastUpdatedMillis = SystemClock.elapsedRealtime()
        _gender = value
    }

    fun setTag(value: String?) {
        _lastUpdatedMillis = SystemClock.elapsedRealtime()
        _tag = value
    }

    fun setImageUri(value: Uri?) {
        _lastUpdatedMillis = SystemClock.elapsedRealtime()
        _imageUri = value
    }

    fun setPreviewUri(value: Uri?) {
        _lastUpdatedMillis = SystemClock.elapsedRealtime()
        _previewUri = value
    }

    /**
     * Neither this nor setResponse refreshes the expiry clock.
     */
    fun setException(value: HeadCreationException?) {
        _exception = value
    }

    fun setResponse(value: HeadResponse?) {
        _response = value
    }

    /**
     * Only sets the flag read by isDiscarded.
     */
    fun discard() {
        _discarded = true
    }

    /**
     * Readiness is checked when saveAsync is called, not on subscription; the save itself runs on
     * subscription on the subscriber's thread and may still end without saving, so completion
     * alone does not mean isSaved is true.
     */
    fun saveAsync(): Completable {
        return if (isReadyToSave) Completable.fromRunnable {
            saveCreatedHead(this)
        } else Completable.complete()
    }

    companion object Factory {
        /**
         * Read and replaced without a lock by getOrRenew and reset.
         */
        var instance: HeadCreationSession = HeadCreationSession()

        fun getOrRenew(): HeadCreationSession {
            // An expired session is dropped without calling discard on its response, unlike reset.
            if (instance.isExpired) {
                instance = HeadCreationSession()
            }
            return instance;
        }

        fun reset(): HeadCreationSession {
            // Mark the previously active session for discarding,
            // if the active session is not saved yet.
            synchronized(instance) {
                // Locking the old session waits out a save already running on it; if that save
                // finishes first, isSaved is true and the response is kept.
                instance.response?.let {
                    if (!instance.isSaved) {
                        it.discard()
                    }
                }
            }

            // Create a new session
            instance = HeadCreationSession()
            return instance;
        }

        @JvmStatic
        private fun saveCreatedHead(session: HeadCreationSession) {
            // The lock plus the _saved check let repeated or concurrent saves of one session
            // create at most one character; each early return releases the lock and leaves _saved
            // false, so a later call can try again.
            synchronized(session) {
                if (!session._saved) {
                    // A missing response, a missing relation or a failed character creation ends
                    // silently and leaves the session unsaved.
                    val response = session.response ?: return
                    val relation = session.relation ?: return

                    //create head character
                    val headCharacter = HeadStore.createHeadCharacter(
                        headResponse = response,
                        ageGroup = session.ageGroup,
                        gender = session.gender,
                        relation = relation,
                        headSource = HeadSource.USER_CREATED
                    ) ?: return

                    //save this as default head
                    val gender = Gender.from(headCharacter.gender)
                    // The gender key comes from the created character through Gender.from, not
                    // from the session's own gender string.
                    HeadCreationPreferences.setDefaultHeadCharacterId(
                        gender,
                        headCharacter.id
                    )
                    HeadCreationPreferences.setLastSelectedHead(
                        headCharacter.id)
                    HeadCreationPreferences.setLastSelectedGender(gender)
                    // Set before reset so that reset sees a saved session and does not discard the
                    // response just stored.
                    session._saved = true
                    HeadCreationPreferences.setAnyHeadCreated(true)
                    // Only the current session triggers a reset, so saving an older session leaves
                    // a newer one alone; reset locks this same session again, which the reentrant
                    // JVM monitor allows.
                    if (instance === session) reset()
                }
            }
        }
    }
}
