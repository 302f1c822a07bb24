/*
 * Moves legacy Bigmoji data into the Bigmoji SDK. runMigration first passes the stored picture and
 * sound emoji mappings to the compatibility manager. It then registers each file found in the
 * sticker WebP and sound folders under the app's resources directory. afterMigration completes the
 * migration on the main thread and clears the old mappings, but only when runMigration reached its
 * end.
 */
package app.migration

import app.prefs.EmojiStickerPrefs
import com.lorlemex.keyboard.BobbleApp
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BigmojiMigrator : BackgroundMigrator() {

    private val compatibilityManager = BigmojiSDK.getBigmojiCompatibilityManager()

    /**
     * Set only as the last step of runMigration, so a failure partway leaves it false. Volatile so
     * the write is visible wherever afterMigration checks it.
     */
    @Volatile
    private var resourcesMoved = false

    override val migrationKey: String
        get() = "bigmoji_module"

    override suspend fun runMigration() {
        compatibilityManager.migrateV4Response(
            EmojiStickerPrefs.getInstance().pictureAndCorrespondingEmojis,
            EmojiStickerPrefs.getInstance().soundAndCorrespondingEmojis
        )

        val resourcesPath = withContext(Dispatchers.IO) {
            FileUtil.createDirAndGetPath(BobbleApp.getInstance().filesDir, "resources")
        }
        val webPsPath = withContext(Dispatchers.IO) {
            FileUtil.createDirAndGetPath(resourcesPath, "emojiWebPsForSticker")
        }
        withContext(Dispatchers.IO) {
            if(FileUtil.exists(webPsPath)) {
                // listFiles gives null when the path is not a readable directory, and the safe
                // call then skips the loop. The key is the file name minus the suffix:
                // "smileWebPForEmojis" becomes "smile", and a name without the suffix is passed
                // unchanged.
                File(webPsPath).listFiles()?.forEach {
                    compatibilityManager.migrateResource(
                        it.name.removeSuffix("WebPForEmojis"),
                        it.absolutePath
                    )
                }
            }

        }


        //EMOJI_SOUNDS
        val emojiSoundsPath = FileUtil.createDirAndGetPath(resourcesPath, "emojiSoundsForSticker")
        if(FileUtil.exists(emojiSoundsPath)) {
            // Uses the same keying with the sound suffix: "smileSoundForEmojis" becomes "smile".
            File(emojiSoundsPath).listFiles()?.forEach {
                compatibilityManager.migrateResource(
                    it.name.removeSuffix("SoundForEmojis"),
                    it.absolutePath
                )
            }
        }
        resourcesMoved = true
    }

    override suspend fun afterMigration() {
        // Without a full run, the manager is not completed and the legacy mappings stay in
        // EmojiStickerPrefs.
        if (!resourcesMoved) return
        withContext(Dispatchers.Main) {
            compatibilityManager.completeMigration()
            // Cleared only after completeMigration returns, so the mappings are still present if
            // that call throws.
            EmojiStickerPrefs.getInstance().clearEmojiMappings()
        }
    }
}
