/*
 * Derives tablet keyboard heights from screen size: a resource fraction of the display dimension
 * chosen by orientation, scaled by twelve percent for the short and tall modes. It adds 39.27 dp
 * for varnmala layouts or phone fields, and both orientation methods share this path.
 */
package keyboard.height;

import android.content.Context;
import android.content.res.Configuration;

import app.language.ActiveLayouts;
import app.util3.ViewUtils;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.settings.Settings;
import com.lorlemex.keyboard.R;

class TabletKeyboardHeight extends KeyboardHeight {
    private static final TabletKeyboardHeight instance = new TabletKeyboardHeight();

    private int getExtraHeight(Context context) {
        InputAttributes inputAttributes = Settings.getInstance().getCurrent().mInputAttributes;
        // Returns 0 whenever input attributes are missing, before the layout is consulted.
        return inputAttributes != null && (ActiveLayouts.getInstance().getCurrentLayout().isVarnmalaMode() || (inputAttributes.mIsPhone)) ? ViewUtils.dpToPxRounded(39.27f, context) : 0;
    }

    private int getBaseHeight(Context context) {
        float min = context.getResources().getDisplayMetrics().widthPixels;
        float max = context.getResources().getDisplayMetrics().heightPixels;
        float fraction = context.getResources().getFraction(R.fraction.config_default_keyboard_height, 1, 1);
        // Landscape multiplies heightPixels, otherwise widthPixels; the cast truncates, so 1600 px
        // at a fraction of 0.4 gives 640.
        return (int) (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? max * fraction : min * fraction);
    }

    private int getScaledHeight(Context context, String variant) {
        int height = getBaseHeight(context);
        // From 640 px, "short" gives 640 - 76.8 = 563.2, truncated to 563, and "tall" gives 716.8,
        // truncated to 716.
        switch (variant) {
            case "short": {
                return (int) ((double) height - ((double) height * 0.12));
            }
            case "tall": {
                return (int) ((double) height + ((double) height * 0.12));
            }
            default: {
                return height;
            }
        }
    }

    public static TabletKeyboardHeight getInstance() {
        return instance;
    }

    @Override
    int getLandscapeHeight(Context context, String variant) {
        return this.getScaledHeight(context, variant) + this.getExtraHeight(context);
    }

    @Override
    int getPortraitHeight(Context context, String variant) {
        return this.getScaledHeight(context, variant) + this.getExtraHeight(context);
    }
}
