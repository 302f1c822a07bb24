/*
 * Mirrors emoji keyboard preferences from EmojiPrefs into plain in-memory fields, so callers
 * (including Java, through the @JvmStatic members) can read them at once without suspending. The
 * init block subscribes to one pref flow per field and copies each emitted value in. A null value
 * is replaced with the same default the field is declared with. Every setter only launches a put
 * on the application scope and never assigns a field itself. The matching field changes only when
 * that pref's flow emits the stored value, so a read right after a set can still return the old
 * value.
 */
package emoji.datastore

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * As a Kotlin object there is one instance per process, so init runs once on first access, and the
 * collectors it starts live as long as the application scope does.
 */
object EmojiDataStoreHelper {

    private var emojiList = listOf<String>()
    /**
     * Holds the emojiDownloadBatchSize pref, or 10 when the pref is null. There is no public
     * getter, so only this object's own code sees it.
     */
    private var emojiDownloadBatchSize = 10

    private var keyboardEmojisUsedTopRow = 0

    /**
     * The private setters mean only the collectors in init assign these caches. Outside code
     * changes one by calling the matching set method, which goes through the pref and its flow.
     */
    var lastEmojiNumberRowStateCache = 0
        private set

    var tapEmojiSourceRow = ""
        private set

    var emojiRowAdditionalEmojisIconLightThemeUrl = ""
        private set

    var emojiRowAdditionalEmojisIconDarkThemeUrl = ""
        private set

    /**
     * Each animation default equals the fallback its collector uses for null. An unset pref
     * therefore reads the same as a pref not yet loaded; for example, the duration is 5000 in both
     * cases.
     */
    var emojiAnimationDurationForKbSessionCache: Long = 5000
        private set

    var emojiAnimationCurrentSessionCountCache: Long = 0
        private set

    var emojiAnimationTypedCountForKbSessionCache: Long = 10
        private set

    var emojiAnimationLastIconMaxClickCount: Long = 20
        private set

    var emojiAnimationLastIconCurrentClickCount: Long = 0
        private set

    /**
     * This stays false until the emojiAnimationShownForSession pref emits true after
     * setIsEmojiAnimationShownForKbSession stores it.
     */
    var isEmojiAnimationShownForKbSession : Boolean = false
        private set

    var emojiAnimationSessionGapCache: Long = 20
        private set

    var minRecentlyUsedEmojisCache = 2
        private set

    @JvmStatic
    var animatedEmojiIdCache = ""
        private set

    var maxEmojiCountCache = 9
        private set

    var previousWordEmojiRetainerCountCache = 0
        private set

    var emojiSuggestionBarDelayIntervalCache = 400
        private set

    var permissibleFaceEmojiNumberCache = 4
        private set

    var enableEmojiRowAdditionalEmojisIconCache = true
        private set

    var enableEmojiSuggestionPersonalizationCache = true
        private set

    private var isEmojiAnimationShownFlag : Boolean = false

    /** The emojis tapped on the emoji row, space-separated, kept for this process only. */
    @JvmStatic
    var sharedEmojis = ""

    /**
     * No getter exists here; the field only mirrors the emojiKeywordMappingVersion pref, with 1
     * when the pref is null.
     */
    private var emojiKeywordMappingVersion : Int = 1

    init {
        // The collection runs on the application scope, so this init returns before any pref has
        // been read. Until a flow emits, every cache keeps its declared default. A pref flow never
        // completes, so each one is collected in a coroutine of its own.
        BobbleCoreSDK.applicationScope.launch {
            //Initialising variables from datastore
            EmojiPrefs.instance.topRowEmojisUsedCount.getFlow().onEach {
                // An unset pref emits null, and the elvis keeps the field at its declared default.
                // For example, a missing count gives 0, the same as before loading.
                keyboardEmojisUsedTopRow = it ?: 0
            }.launchIn(this)

            EmojiPrefs.instance.emojiSuggestionBarDelay.getFlow().onEach {
                emojiSuggestionBarDelayIntervalCache = it ?: 400
            }.launchIn(this)

            EmojiPrefs.instance.maxEmojiCount.getFlow().onEach {
                // If maxEmojiCount was never stored, the flow yields null and the cache stays 9,
                // which getMaxEmojiCount then returns.
                maxEmojiCountCache = it ?: 9
            }.launchIn(this)

            EmojiPrefs.instance.permissibleFaceEmojiNumber.getFlow().onEach {
                permissibleFaceEmojiNumberCache = it ?: 4
            }.launchIn(this)

            EmojiPrefs.instance.previousWordEmojiRetainer.getFlow().onEach {
                previousWordEmojiRetainerCountCache = it ?: 0
            }.launchIn(this)

            EmojiPrefs.instance.lastEmojiNumberRowState.getFlow().onEach {
                lastEmojiNumberRowStateCache = it ?: 0
            }.launchIn(this)

            EmojiPrefs.instance.tapOnEmojis.getFlow().onEach {
                tapEmojiSourceRow = it ?: ""
            }.launchIn(this)

            EmojiPrefs.instance.emojiRowAdditionalEmojisIconEnabled.getFlow().onEach {
                enableEmojiRowAdditionalEmojisIconCache = it ?: true
            }.launchIn(this)

            EmojiPrefs.instance.emojiRowAdditionalEmojisIconLightThemeUrl.getFlow().onEach {
                emojiRowAdditionalEmojisIconLightThemeUrl = it ?: ""
            }.launchIn(this)

            EmojiPrefs.instance.emojiRowAdditionalEmojisIconDarkThemeUrl.getFlow().onEach {
                emojiRowAdditionalEmojisIconDarkThemeUrl = it ?: ""
            }.launchIn(this)

            EmojiPrefs.instance.emojiSuggestionPersonalizationEnabled.getFlow().onEach {
                enableEmojiSuggestionPersonalizationCache = it ?: true
            }.launchIn(this)

            EmojiPrefs.instance.minRecentlyUsedEmojis.getFlow().onEach {
                minRecentlyUsedEmojisCache = it ?: 2
            }.launchIn(this)

            EmojiPrefs.instance.emojiAnimationDurationForSession.getFlow().onEach {
                emojiAnimationDurationForKbSessionCache = it ?: 5000
            }.launchIn(this)

            EmojiPrefs.instance.emojiLastIconMaxClickCount.getFlow().onEach {
                emojiAnimationLastIconMaxClickCount = it ?: 20
            }.launchIn(this)

            EmojiPrefs.instance.emojiAnimationSessionGap.getFlow().onEach {
                emojiAnimationSessionGapCache = it ?: 20
            }.launchIn(this)

            EmojiPrefs.instance.emojiAnimationTypedWordCountForSession.getFlow().onEach {
                emojiAnimationTypedCountForKbSessionCache = it ?: 10
            }.launchIn(this)

            EmojiPrefs.instance.emojiAnimationCurrentSessionCount.getFlow().onEach {
                emojiAnimationCurrentSessionCountCache = it ?: 0
            }.launchIn(this)

            EmojiPrefs.instance.emojiLastIconCurrentClickCount.getFlow().onEach {
                emojiAnimationLastIconCurrentClickCount = it ?: 0
            }.launchIn(this)

            EmojiPrefs.instance.emojiDownloadBatchSize.getFlow().onEach {
                emojiDownloadBatchSize = it ?: 10
            }.launchIn(this)

            EmojiPrefs.instance.animatedEmojiId.getFlow().onEach {
                animatedEmojiIdCache = it ?: ""
            }.launchIn(this)

            EmojiPrefs.instance.emojiAnimationShownForSession.getFlow().onEach {
                isEmojiAnimationShownForKbSession = it ?: false
            }.launchIn(this)

            EmojiPrefs.instance.emojiKeywordMappingVersion.getFlow().onEach {
                // The qualifier names this object's private field; the lambda's receiver is the
                // CoroutineScope handed to launchIn.
                EmojiDataStoreHelper.emojiKeywordMappingVersion = it ?: 1
            }.launchIn(this)

            EmojiPrefs.instance.prefsMigrated.getFlow().onEach {
                isEmojiAnimationShownFlag = it ?: false
            }.launchIn(this)
        }
    }

    /**
     * Stores the value in the tapOnEmojis pref, which the collector in init copies into
     * tapEmojiSourceRow. That field lags until the flow emits, so the caller should not read it
     * back straight away.
     */
    fun setTapEmojiFromNumberRow(value: String) {
        BobbleCoreSDK.applicationScope.launch {
            EmojiPrefs.instance.tapOnEmojis.put(value)
        }
    }
    /**
     * Java can call this statically. The new id reaches animatedEmojiIdCache only once the
     * animatedEmojiId flow emits it.
     */
    @JvmStatic
    fun setAnimatedEmojiId(value: String) {
        BobbleCoreSDK.applicationScope.launch {
            EmojiPrefs.instance.animatedEmojiId.put(value)
        }
    }

    fun setEmojiAnimationDurationForKbSession(value: Long) {
        BobbleCoreSDK.applicationScope.launch {
            EmojiPrefs.instance.emojiAnimationDurationForSession.put(value)
        }
    }

    fun setEmojiAnimationSessionGap(value: Long) {
        BobbleCoreSDK.applicationScope.launch {
            EmojiPrefs.instance.emojiAnimationSessionGap.put(value)
        }
    }

    @JvmStatic
    fun setEmojiAnimationCurrentSessionCount(value: Long) {
        BobbleCoreSDK.applicationScope.launch {
            EmojiPrefs.instance.emojiAnimationCurrentSessionCount.put(value)
        }
    }

    fun setEmojiAnimationTypedCountForKbSession(value: Long) {
        BobbleCoreSDK.applicationScope.launch {
            EmojiPrefs.instance.emojiAnimationTypedWordCountForSession.put(value)
        }
    }

    fun setEmojiLastIconMaxClickCount(value: Long) {
        BobbleCoreSDK.applicationScope.launch {
            EmojiPrefs.instance.emojiLastIconMaxClickCount.put(value)
        }
    }

    fun setEmojiLastIconCurrentClickCount(value: Long) {
        BobbleCoreSDK.applicationScope.launch {
            EmojiPrefs.instance.emojiLastIconCurrentClickCount.put(value)
        }
    }

    fun setEmojiRowAdditionalEmojisIconLightThemeImageURL(value: String) {
        BobbleCoreSDK.applicationScope.launch {
            EmojiPrefs.instance.emojiRowAdditionalEmojisIconLightThemeUrl.put(value)
        }
    }

    fun setEmojiRowAdditionalEmojisIconDarkThemeImageURL(value: String) {
        BobbleCoreSDK.applicationScope.launch {
            EmojiPrefs.instance.emojiRowAdditionalEmojisIconDarkThemeUrl.put(value)
        }
    }

    fun setEmojiDownloadBatchSize(value: Int) {
        BobbleCoreSDK.applicationScope.launch {
            EmojiPrefs.instance.emojiDownloadBatchSize.put(value)
        }
    }

    @JvmStatic
    fun setIsEmojiAnimationShownForKbSession(value: Boolean) {
        BobbleCoreSDK.applicationScope.launch {
            EmojiPrefs.instance.emojiAnimationShownForSession.put(value)
        }
    }

    fun setEnableEmojiSuggestionPersonalization(value: Boolean) {
        BobbleCoreSDK.applicationScope.launch {
            EmojiPrefs.instance.emojiSuggestionPersonalizationEnabled.put(value)
        }
    }

    fun setMinRecentlyUsedEmojis(value: Int) {
        BobbleCoreSDK.applicationScope.launch {
            EmojiPrefs.instance.minRecentlyUsedEmojis.put(value)
        }
    }

    fun setEnableEmojiRowAdditionalEmojisIcon(value: Boolean) {
        BobbleCoreSDK.applicationScope.launch {
            EmojiPrefs.instance.emojiRowAdditionalEmojisIconEnabled.put(value)
        }
    }

    /**
     * Writes topRowEmojisUsedCount; after it emits, the private keyboardEmojisUsedTopRow mirror
     * holds the same number. For example, setting 3 makes the field read 3 after emission.
     */
    @JvmStatic
    fun setKeyboardEmojisUsedTopRow(value: Int) {
        BobbleCoreSDK.applicationScope.launch {
            EmojiPrefs.instance.topRowEmojisUsedCount.put(value)
        }
    }

    @JvmStatic
    fun setLastEmojiNumberRowState(value: Int) {
        BobbleCoreSDK.applicationScope.launch {
            EmojiPrefs.instance.lastEmojiNumberRowState.put(value)
        }
    }

    /**
     * The value goes to the pref exactly as given, with no range check. maxEmojiCountCache takes
     * it only after the flow emits.
     */
    fun setMaxEmojiCount(value: Int) {
        BobbleCoreSDK.applicationScope.launch {
            EmojiPrefs.instance.maxEmojiCount.put(value)
        }
    }

    fun setPreviousWordEmojiRetainerCount(value: Int) {
        BobbleCoreSDK.applicationScope.launch {
            EmojiPrefs.instance.previousWordEmojiRetainer.put(value)
        }
    }


    /**
     * Stored as given and read back through getEmojiSuggestionBarDelayInterval, which returns 400
     * until the pref first emits a non-null value.
     */
    fun setEmojiSuggestionBarDelayInterval(value: Int){
        BobbleCoreSDK.applicationScope.launch {
            EmojiPrefs.instance.emojiSuggestionBarDelay.put(value)
        }
    }

    fun setPermissibleFaceEmojiNumber(value: Int) {
        BobbleCoreSDK.applicationScope.launch {
            EmojiPrefs.instance.permissibleFaceEmojiNumber.put(value)
        }
    }

    /**
     * Static reads of the caches for Java callers. The emoji row fetch delay is the suggestion bar
     * delay, and the emojis reserved for recent use are the minimum recently used count.
     */
    @JvmStatic
    fun getEnableEmojiSuggestionPersonalization() = enableEmojiSuggestionPersonalizationCache

    /**
     * This reads the same personalization cache as getEnableEmojiSuggestionPersonalization, so the
     * two always return equal values.
     */
    @JvmStatic
    fun isWordEmojiSuggestionEnabled() = enableEmojiSuggestionPersonalizationCache

    @JvmStatic
    fun getPermissibleFaceEmojiNumber() = permissibleFaceEmojiNumberCache

    /**
     * This and the other animation getters return Long, matching the Long prefs their caches
     * mirror.
     */
    @JvmStatic
    fun getEmojiAnimationSessionGap() = emojiAnimationSessionGapCache

    @JvmStatic
    fun getEmojiAnimationDurationForKbSession() = emojiAnimationDurationForKbSessionCache

    @JvmStatic
    fun getMaxEmojiCount() = maxEmojiCountCache

    @JvmStatic
    fun getReservedEmojiCount() = minRecentlyUsedEmojisCache

    @JvmStatic
    fun getEmojiSuggestionBarDelayInterval() = emojiSuggestionBarDelayIntervalCache

    @JvmStatic
    fun getMaxEmojiRowCount() = emojiSuggestionBarDelayIntervalCache

    /**
     * Returns the cache fed by the emojiAnimationShownForSession pref, which is false until that
     * pref emits true.
     */
    @JvmStatic
    fun getIsEmojiAnimationShownForKbSession() = isEmojiAnimationShownForKbSession
}
