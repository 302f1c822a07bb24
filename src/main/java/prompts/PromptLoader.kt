package prompts

import android.content.Context
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.keyboardPrompts.models.Prompt
import io.reactivex.Single
import keyboard.drawer.cache.KeyboardDrawerCacheData

/**
 * Loads the suggestion drawer prompt for the text typed so far: among the cached suggestion
 * drawer prompts listed for the current app (a prompt with no package list fits every app), the
 * one with the lowest priority number. Fails when none fits, so the caller shows its other
 * prompts instead.
 */
class PromptLoader(private val text: String) {

    fun load(context: Context): Single<Prompt> = Single.fromCallable {
        val packageName = KeyboardSwitcher.getInstance()?.currentPackageName
        KeyboardDrawerCacheData.getSuggestionDrawerPrompts()
            .filter { it.packageList.isEmpty() || it.packageList.containsKey(packageName ?: "") }
            .minByOrNull { it.priority ?: Int.MAX_VALUE }
            ?.also { it.searchString = text }
            ?: throw NoSuchElementException("No suggestion drawer prompt for $packageName")
    }
}
