package app.migration

import app.prefs.EmojiPrefs
import app.util3.Logger

class EmojiPrefsMigrator : BackgroundMigrator() {
    override val migrationKey: String
        get() = "emoji_pref_migration"

    /**
     * Copies every legacy EmojiPrefs value into datastore.EmojiPrefs. Several keys are renamed on
     * the way, for example keyboardEmojisUsedTopRow becomes topRowEmojisUsedCount.
     */
    override suspend fun runMigration() {
        datastore.EmojiPrefs.topRowEmojisUsedCount.put(EmojiPrefs.getInstance().keyboardEmojisUsedTopRow)
        datastore.EmojiPrefs.emojiSuggestionBarDelay.put(EmojiPrefs.getInstance().emojiSuggestionBarDelayInterval)
        datastore.EmojiPrefs.maxEmojiCount.put(EmojiPrefs.getInstance().maxEmojiCount)
        datastore.EmojiPrefs.permissibleFaceEmojiNumber.put(EmojiPrefs.getInstance().permissibleFaceEmojiNumber)
        datastore.EmojiPrefs.previousWordEmojiRetainer.put(EmojiPrefs.getInstance().previousWordEmojiRetainer)
        datastore.EmojiPrefs.lastEmojiNumberRowState.put(EmojiPrefs.getInstance().lastEmojiNumberRowState)
        datastore.EmojiPrefs.minRecentlyUsedEmojis.put(EmojiPrefs.getInstance().minRecentlyUsedEmojis)
        datastore.EmojiPrefs.emojiKeywordMappingVersion.put(EmojiPrefs.getInstance().emojiKeywordMappingCurrentVersion)
        datastore.EmojiPrefs.emojiAnimationDurationForSession.put(EmojiPrefs.getInstance().emojiAnimationDurationForSession)
        datastore.EmojiPrefs.emojiLastIconMaxClickCount.put(EmojiPrefs.getInstance().emojiLastIconMaxClickCount)
        datastore.EmojiPrefs.emojiAnimationSessionGap.put(EmojiPrefs.getInstance().emojiAnimationSessionGap)
        datastore.EmojiPrefs.emojiAnimationTypedWordCountForSession.put(EmojiPrefs.getInstance().emojiAnimationTypedWordCountForSession)
        datastore.EmojiPrefs.emojiAnimationCurrentSessionCount.put(EmojiPrefs.getInstance().emojiAnimationCurrentSessionCount)
        datastore.EmojiPrefs.emojiLastIconCurrentClickCount.put(EmojiPrefs.getInstance().emojiLastIconCurrentClickCount)
        datastore.EmojiPrefs.emojiDownloadBatchSize.put(EmojiPrefs.getInstance().emojiDownloadBatchSize)
        // The legacy tapedEmojisFromNumberRow value is stored under the new key tapOnEmojis.
        datastore.EmojiPrefs.tapOnEmojis.put(EmojiPrefs.getInstance().tapedEmojisFromNumberRow)
        datastore.EmojiPrefs.emojiRowAdditionalEmojisIconLightThemeUrl.put(EmojiPrefs.getInstance().emojiRowAdditionalEmojisIconLightThemeImageURL)
        datastore.EmojiPrefs.emojiRowAdditionalEmojisIconDarkThemeUrl.put(EmojiPrefs.getInstance().emojiRowAdditionalEmojisIconDarkThemeImageURL)
        datastore.EmojiPrefs.animatedEmojiId.put(EmojiPrefs.getInstance().animatedEmojiId)
        datastore.EmojiPrefs.emojiRowAdditionalEmojisIconEnabled.put(EmojiPrefs.getInstance().enableEmojiRowAdditionalEmojisIcon)
        datastore.EmojiPrefs.emojiSuggestionPersonalizationEnabled.put(EmojiPrefs.getInstance().isEmojiSuggestionPersonalization)
        datastore.EmojiPrefs.emojiAnimationShownForSession.put(EmojiPrefs.getInstance().isEmojiAnimationShownForKbSession)
        // This flag is written only after every value above is copied. If an earlier put throws,
        // the flag stays unset.
        datastore.EmojiPrefs.prefsMigrated.put(true)
        Logger.logTagged("Migration_Completed", "Yes")
    }

    /**
     * Legacy values are reset only here, after runMigration, so every read above still sees the
     * original data.
     */
    override suspend fun afterMigration() {
        EmojiPrefs.getInstance().resetAllEmojiPrefs()
    }
}
