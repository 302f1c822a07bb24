/*
 * Decides whether to show the GIF and sticker icon through a chain of checks; the first check that
 * fails returns false, and only the final comparison can return true.
 */
package app.util3;

import android.content.Context;
import android.content.res.Configuration;

import app.prefs.EmojiStickerPrefs;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.BobbleApp;

public class StickerIconHelper {


    public static boolean shouldShowGifStickerIcon(String keyboardLanguageTag, InputAttributes inputAttributes) {
        // Non-general text fields and devices needing the Nougat workaround are ruled out before
        // any context or app lookup.
        if (!inputAttributes.mIsGeneralTextInput) return false;
        if(AppUtils.needsNougatWorkaround()) return false;

        Context context = BobbleApp.getInstance().getApplicationContext();
        boolean emojiSupported = Utils.isStickerShareable(KeyboardSwitcher.getInstance().getCurrentPackageName(), context, KeyboardSwitcher.getInstance());


        if (!emojiSupported) return false;
        int currentOrientation = context.getResources().getConfiguration().orientation;
        // Landscape hides the icon, while portrait and undefined orientations pass.
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) return false;
        if (EmojiStickerPrefs.getInstance().isFeatureUsed()) return false;
        // Once the feature is used the icon never shows; with a max tutorial count of 3 it also
        // stops after the third showing.
        if (EmojiStickerPrefs.getInstance().getTutorialShownCount()
                >= EmojiStickerPrefs.getInstance().getMaxTutorialCount()) return false;

        if (Settings.getInstance().getCurrent().mInputAttributes.canShowGifAndStickerIcon
                && Utils.isValidContentApp(keyboardLanguageTag)) {
            // The tag must equal AppConstants.packageName ignoring letter case; a valid content
            // app with any other tag still returns false.
            return keyboardLanguageTag.equalsIgnoreCase(AppConstants.packageName);
        }
        return false;
    }
}
