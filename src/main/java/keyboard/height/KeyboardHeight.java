/*
 * Picks a keyboard height in pixels: the layout-optimization preference chooses the tablet or
 * phone subclass, and the stored keyboard mode ("normal" when unset) picks a size. The screen
 * orientation then decides which of the two abstract methods is asked.
 */
package keyboard.height;

import android.content.Context;
import android.content.res.Configuration;

import app.prefs.AiPrefsProvider;
import app.prefs.AiUiPrefs;

public abstract class KeyboardHeight {
    public static int getHeight(Context context) {
        KeyboardHeight heightProvider = AiUiPrefs.getInstance().isEnableKeyboardLayoutOptimization()
            ? TabletKeyboardHeight.getInstance()
            : PhoneKeyboardHeight.getInstance();
        String heightType = AiPrefsProvider
            .getAiPrefs(context)
            .getString("pref_keyboard_mode",
                "normal"
            );
        // Any orientation other than landscape, including undefined, gets the portrait height.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
            ? heightProvider.getLandscapeHeight(context,
            heightType
        )
            : heightProvider.getPortraitHeight(context,
            heightType
        );
    }

    abstract int getLandscapeHeight(Context context, String type);
    abstract int getPortraitHeight(Context context, String type);
}
