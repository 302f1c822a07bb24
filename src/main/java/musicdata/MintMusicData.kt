package musicdata

import android.content.Context

/**
 * What the keyboard hands the music bar when it builds it: the session, the theme and the texts and
 * limits of the bar's tutorial and prompts. The keyboard sets the fields; the bar reads them under
 * the names below.
 */
class MintMusicData {
    var context: Context? = null
    var sessionId: String? = null
    var screenName: String? = null
    var packageName: String? = null
    var isLightTheme: Boolean = false
    var isXiaomiDevice: Boolean = false
    var keyboardHeightPercent: Int = 0
    var dismissText: String? = null
    var settingRedirectText: String? = null
    var showOnHideMinimumConsecutiveSessions: Long = 0
    var showOnHideFrequency: Long = 0
    var lingerTimer: Long = 0
    var noNextSongText: String? = null

    val isNightMode: Boolean get() = !isLightTheme
    val kbHeight: Int get() = keyboardHeightPercent
    val swipeTutorialText: String? get() = dismissText
    val promptText: String? get() = settingRedirectText
    val toastMessage: String? get() = noNextSongText
    /** Bar cancels in a row after which the settings prompt shows instead of the plain swipe. */
    val cancelLimit: Long get() = showOnHideMinimumConsecutiveSessions
    /** How many times the settings prompt may show. */
    val maxTutorialCount: Long get() = showOnHideFrequency
    val tutorialDelaySeconds: Long get() = lingerTimer
}
