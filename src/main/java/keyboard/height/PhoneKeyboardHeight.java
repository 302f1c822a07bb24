/*
 * Supplies fixed phone keyboard heights from dp tables: landscape uses the smaller table and
 * portrait the larger, each split by whether the input attributes mark a phone field and by the
 * mode string. An extra 39.27 dp is added when the current layout is in varnmala mode, and a fixed
 * 223.64 dp is returned while no input attributes are set.
 */
package keyboard.height;

import android.content.Context;

import app.language.ActiveLayouts;
import app.util3.ViewUtils;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.settings.Settings;

class PhoneKeyboardHeight extends KeyboardHeight {
    private static final PhoneKeyboardHeight instance = new PhoneKeyboardHeight();

    /**
     * Landscape table: any type other than "short" or "tall" falls to the default, and a null type
     * makes the string switch throw NullPointerException. With variant true each value is 39.26 dp
     * above its counterpart, and "tall" is 48 dp above "short" in both halves.
     */
    private static int computeHeightSmall(Context context, String type, boolean variant) {
        if (variant) {
            switch(type) {
                case "short": {
                    return ViewUtils.dpToPxRounded(183.27f, context);
                }
                case "tall": {
                    return ViewUtils.dpToPxRounded(231.27f, context);
                }
                default: {
                    return ViewUtils.dpToPxRounded(200.73f, context);
                }
            }
        }
        switch(type) {
            case "short": {
                return ViewUtils.dpToPxRounded(144.01f, context);
            }
            case "tall": {
                return ViewUtils.dpToPxRounded(192.01f, context);
            }
            default: {
                return ViewUtils.dpToPxRounded(161.47f, context);
            }
        }
    }

    /**
     * Portrait table with the same shape; "tall" stays 48 dp above "short", while the variant adds
     * about 39.3 dp.
     */
    private static int computeHeightLarge(Context context, String type, boolean variant) {
        if (variant) {
            switch(type) {
                case "short": {
                    return ViewUtils.dpToPxRounded(245.45f, context);
                }
                case "tall": {
                    return ViewUtils.dpToPxRounded(293.45f, context);
                }
                default: {
                    return ViewUtils.dpToPxRounded(262.95f, context);
                }
            }
        }
        switch(type) {
            case "short": {
                return ViewUtils.dpToPxRounded(206.18f, context);
            }
            case "tall": {
                return ViewUtils.dpToPxRounded(254.18f, context);
            }
            default: {
                return ViewUtils.dpToPxRounded(223.64f, context);
            }
        }
    }

    @Override
    int getLandscapeHeight(Context context, String variant) {
        InputAttributes inputAttributes = Settings.getInstance().getCurrent().mInputAttributes;
        if (inputAttributes != null) {
            // Each part is rounded to pixels on its own before the sum, e.g. varnmala on, phone
            // field and "tall" give px(39.27 dp) + px(231.27 dp).
            int varnmalaHeightPx = ActiveLayouts.getInstance().getCurrentLayout().isVarnmalaMode() ? ViewUtils.dpToPxRounded(39.27f, context) : 0;
            return varnmalaHeightPx + PhoneKeyboardHeight.computeHeightSmall(context, variant, inputAttributes.mIsPhone);
        }
        return ViewUtils.dpToPxRounded(223.64f, context);
    }

    @Override
    int getPortraitHeight(Context context, String variant) {
        InputAttributes inputAttributes = Settings.getInstance().getCurrent().mInputAttributes;
        if (inputAttributes != null) {
            int varnmalaHeightPx = ActiveLayouts.getInstance().getCurrentLayout().isVarnmalaMode() ? ViewUtils.dpToPxRounded(39.27f, context) : 0;
            return varnmalaHeightPx + PhoneKeyboardHeight.computeHeightLarge(context, variant, inputAttributes.mIsPhone);
        }
        // Without input attributes the type and varnmala mode are ignored; 223.64 dp matches the
        // portrait non-phone default.
        return ViewUtils.dpToPxRounded(223.64f, context);
    }

    public static PhoneKeyboardHeight getInstance() {
        return instance;
    }
}
