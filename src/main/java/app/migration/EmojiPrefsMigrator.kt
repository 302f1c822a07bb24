/*
 * Moves emoji settings from the legacy EmojiPrefs singleton into the emoji.datastore EmojiPrefs
 * store. runMigration copies each value, sets prefsMigrated and only then raises allValuesCopied.
 * afterMigration reads that flag and either wipes the legacy prefs or marks this migration key as
 * not done in AppPrefs. Because the flag is set last, the legacy data is reset only when every
 * copy step returned.
 */
package app.migration

import app.prefs.AppPrefs
import app.prefs.EmojiPrefs
import app.util3.Logger

class EmojiPrefsMigrator : BackgroundMigrator() {
    override val migrationKey: String
        get() = "emoji_pref_migration"

    /**
     * Stays false if any put throws, since it is set after the final put. Volatile so the write
     * made in runMigration is visible wherever afterMigration reads it.
     */
    @Volatile
    private var allValuesCopied = false

    /**
     * Copies every legacy EmojiPrefs value into emoji.datastore.EmojiPrefs. Several keys are renamed on
     * the way, for example keyboardEmojisUsedTopRow becomes topRowEmojisUsedCount.
     */
    override suspend fun runMigration() {
        // Each line reads one legacy getter and writes the matching new key, so a value added to
        // the legacy store needs its own line here to be carried over.
        emoji.datastore.EmojiPrefs.topRowEmojisUsedCount.put(EmojiPrefs.getInstance().keyboardEmojisUsedTopRow)
        emoji.datastore.EmojiPrefs.emojiSuggestionBarDelay.put(EmojiPrefs.getInstance().emojiSuggestionBarDelayInterval)
        emoji.datastore.EmojiPrefs.maxEmojiCount.put(EmojiPrefs.getInstance().maxEmojiCount)
        emoji.datastore.EmojiPrefs.permissibleFaceEmojiNumber.put(EmojiPrefs.getInstance().permissibleFaceEmojiNumber)
        emoji.datastore.EmojiPrefs.previousWordEmojiRetainer.put(EmojiPrefs.getInstance().previousWordEmojiRetainer)
        emoji.datastore.EmojiPrefs.lastEmojiNumberRowState.put(EmojiPrefs.getInstance().lastEmojiNumberRowState)
        emoji.datastore.EmojiPrefs.minRecentlyUsedEmojis.put(EmojiPrefs.getInstance().minRecentlyUsedEmojis)
        emoji.datastore.EmojiPrefs.emojiKeywordMappingVersion.put(EmojiPrefs.getInstance().emojiKeywordMappingCurrentVersion)
        emoji.datastore.EmojiPrefs.emojiAnimationDurationForSession.put(EmojiPrefs.getInstance().emojiAnimationDurationForSession)
        emoji.datastore.EmojiPrefs.emojiLastIconMaxClickCount.put(EmojiPrefs.getInstance().emojiLastIconMaxClickCount)
        emoji.datastore.EmojiPrefs.emojiAnimationSessionGap.put(EmojiPrefs.getInstance().emojiAnimationSessionGap)
        emoji.datastore.EmojiPrefs.emojiAnimationTypedWordCountForSession.put(EmojiPrefs.getInstance().emojiAnimationTypedWordCountForSession)
        emoji.datastore.EmojiPrefs.emojiAnimationCurrentSessionCount.put(EmojiPrefs.getInstance().emojiAnimationCurrentSessionCount)
        emoji.datastore.EmojiPrefs.emojiLastIconCurrentClickCount.put(EmojiPrefs.getInstance().emojiLastIconCurrentClickCount)
        emoji.datastore.EmojiPrefs.emojiDownloadBatchSize.put(EmojiPrefs.getInstance().emojiDownloadBatchSize)
        // The legacy name tapedEmojisFromNumberRow maps to tapOnEmojis.
        emoji.datastore.EmojiPrefs.tapOnEmojis.put(EmojiPrefs.getInstance().tapedEmojisFromNumberRow)
        emoji.datastore.EmojiPrefs.emojiRowAdditionalEmojisIconLightThemeUrl.put(EmojiPrefs.getInstance().emojiRowAdditionalEmojisIconLightThemeImageURL)
        emoji.datastore.EmojiPrefs.emojiRowAdditionalEmojisIconDarkThemeUrl.put(EmojiPrefs.getInstance().emojiRowAdditionalEmojisIconDarkThemeImageURL)
        emoji.datastore.EmojiPrefs.animatedEmojiId.put(EmojiPrefs.getInstance().animatedEmojiId)
        // Boolean getters in the legacy store use "enable" or "is" prefixes, while the new keys
        // end in Enabled or Shown instead.
        emoji.datastore.EmojiPrefs.emojiRowAdditionalEmojisIconEnabled.put(EmojiPrefs.getInstance().enableEmojiRowAdditionalEmojisIcon)
        emoji.datastore.EmojiPrefs.emojiSuggestionPersonalizationEnabled.put(EmojiPrefs.getInstance().isEmojiSuggestionPersonalization)
        emoji.datastore.EmojiPrefs.emojiAnimationShownForSession.put(EmojiPrefs.getInstance().isEmojiAnimationShownForKbSession)
        // Written after every copied value, so prefsMigrated is true only once all puts above have
        // returned.
        emoji.datastore.EmojiPrefs.prefsMigrated.put(true)
        allValuesCopied = true
        // Logged before afterMigration runs, so this entry means the copy finished but not that
        // the legacy prefs were reset.
        Logger.logTagged("Migration_Completed", "Yes")
    }

    /**
     * Legacy values are reset only here, after runMigration has copied every value, so every read
     * above still sees the original data. Otherwise the migration is marked not done, so the next
     * start runs it again.
     */
    override suspend fun afterMigration() {
        if (!allValuesCopied) {
            // On this path the legacy prefs are left untouched, so a rerun reads the same source
            // values as this attempt.
            AppPrefs.getInstance().setMigrationDone(migrationKey, false)
            return
        }
        // The reset is the only destructive step, and it sits behind the allValuesCopied check so
        // an incomplete copy never loses source data.
        EmojiPrefs.getInstance().resetAllEmojiPrefs()
    }
}
