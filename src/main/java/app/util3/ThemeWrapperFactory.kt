/*
 * Builds a BobbleThemeWrapper from the colours of the theme held by the ThemeIconManager
 * singleton. Each getter calls parseColor on one theme colour string and passes another parsed
 * colour as its argument. createThemeWrapper feeds these getters' results into the wrapper's
 * constructor.
 */
package app.util3

import com.lorlemex.keyboard.singletons.ThemeIconManager
import com.quadarix.bobblesdk.core.utils.parseColor
import com.quadarix.bobblesdk.core.wrapper.BobbleThemeWrapper

object ThemeWrapperFactory {

    /**
     * Creates a [BobbleThemeWrapper] instance with theme-related data.
     *
     * @return [BobbleThemeWrapper] encapsulating theme colors and properties.
     */
    fun createThemeWrapper(): BobbleThemeWrapper {
        // Every value is read from the singleton when this runs, so the wrapper keeps those
        // colours and must be rebuilt after the theme changes.
        return with(ThemeIconManager.getInstance()) {
            // Arguments are positional: key background fills three slots, enter key and hint
            // colours two each, so reordering changes which property gets which colour.
            BobbleThemeWrapper(
                getEnterKeyBackgroundColor(this),
                getKeyBackgroundColor(this),
                getHintLetterColor(this),
                getKeyTextColorOrBlackThemeDefault(this),
                getKeyBackgroundColor(this),
                getHintLetterColor(this),
                getKeyBackgroundColor(this),
                getEnterKeyBackgroundColor(this),
                theme.isLightTheme
            )
        }
    }

    fun getEnterKeyBackgroundColor(themeIconManager: ThemeIconManager): Int {
        return themeIconManager.theme.selectedIconColor.parseColor(
            themeIconManager.theme.selectedIconColor.parseColor()
        )
    }

    fun getHintLetterColor(themeIconManager: ThemeIconManager): Int {
        return themeIconManager.theme.keyTextColor.parseColor(
            themeIconManager.theme.keyTextColor.parseColor()
        )
    }

    fun getKeyBackgroundColor(themeIconManager: ThemeIconManager): Int {
        return themeIconManager.theme.keyBackgroundColor.parseColor(
            themeIconManager.theme.keyBackgroundColor.parseColor()
        )
    }

    fun getKeyTextColorOrBlackThemeDefault(themeIconManager: ThemeIconManager): Int {
        // Unlike the other getters, the argument comes from defaultBlackTheme rather than parsing
        // the same string again.
        return themeIconManager.theme.keyTextColor.parseColor(
            themeIconManager.defaultBlackTheme.keyTextColor.parseColor()
        )
    }
}
