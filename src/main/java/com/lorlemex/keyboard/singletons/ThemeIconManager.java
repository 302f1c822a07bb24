/*
 * Builds and serves the drawables for the keyboard's special keys from a Theme. loadCurrentTheme
 * and setTemporaryTheme set the theme field and the temporary flag, then call loadIcons to fill
 * the shared mIcons table from the light or dark resource list. getIcon reads that table by slot
 * number, and for shift slots 1 and 15 it can swap in or retint a drawable. setCurrentTheme saves
 * the theme and sets the field but does not call loadIcons, so the table keeps the icons of the
 * last load until one of the loading methods runs again.
 */
package com.lorlemex.keyboard.singletons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.gson.Gson;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.model.Theme;

import app.language.LanguageUtils;

import app.util3.StringUtils2;
import app.util3.ViewUtils;

import app.prefs.ThemePrefs;

public class ThemeIconManager {
    private static volatile ThemeIconManager sInstance;
    private Theme theme;
    private boolean isTemporary = false;
    /**
     * Slot table read by getIcon, indexed by icon id. Slot 0 is never assigned and slot 4 is set
     * to null, so both return null. Slot numbers differ from the resource-list indexes: shift is
     * index 0 but slot 1.
     */
    private final Drawable[] mIcons = new Drawable[26];
    /**
     * Holds 23 entries. Its order must match lightIconsId entry for entry, because loadIcons picks
     * resources by fixed index whichever list applies. For example, index 20 feeds slot 18 and
     * index 22 feeds slot 24.
     */
    private final int[] darkIconsId = {
            R.drawable.sym_keyboard_shift_lxx_dark,
            R.drawable.sym_keyboard_delete_lxx_dark,
            R.drawable.sym_keyboard_settings_lxx_dark,
            R.drawable.sym_keyboard_return_lxx_dark,
            R.drawable.sym_keyboard_go_lxx_dark,
            R.drawable.sym_keyboard_search_lxx_dark,
            R.drawable.sym_keyboard_send_lxx_dark,
            R.drawable.ic_next_,
            R.drawable.sym_keyboard_done_lxx_dark,
            R.drawable.sym_keyboard_previous_lxx_dark,
            R.drawable.sym_keyboard_tab_lxx_dark,
            R.drawable.sym_keyboard_voice_lxx_dark,
            R.drawable.sym_keyboard_space_lxx_dark,
            R.drawable.sym_keyboard_shift_locked_lxx_dark,
            R.drawable.sym_keyboard_voice_off_lxx_dark,
            R.drawable.sym_keyboard_language_switch_lxx_dark,
            R.drawable.sym_keyboard_smiley_lxx_dark,
            R.drawable.ic_sym_1_2_switch,
            R.drawable.ic_sym_2_2_switch,
            R.drawable.ic_space_logo,
            R.drawable.ic_200c_light,
            R.drawable.ic_200d_light,
            R.drawable.ic_t_9_switch_light_key
    };

    private final int[] lightIconsId = {
            R.drawable.sym_keyboard_shift_lxx_light,
            R.drawable.sym_keyboard_delete_lxx_light,
            R.drawable.sym_keyboard_settings_lxx_light,
            R.drawable.sym_keyboard_return_lxx_light,
            R.drawable.sym_keyboard_go_lxx_light,
            R.drawable.sym_keyboard_search_lxx_light,
            R.drawable.sym_keyboard_send_lxx_light,
            R.drawable.ic_next_,
            R.drawable.sym_keyboard_done_lxx_light,
            R.drawable.sym_keyboard_previous_lxx_light,
            R.drawable.sym_keyboard_tab_lxx_light,
            R.drawable.sym_keyboard_voice_lxx_light,
            R.drawable.sym_keyboard_space_lxx_light,
            R.drawable.sym_keyboard_shift_locked_lxx_light,
            R.drawable.sym_keyboard_voice_off_lxx_light,
            R.drawable.sym_keyboard_language_switch_lxx_light,
            R.drawable.sym_keyboard_smiley_lxx_light,
            R.drawable.ic_sym_1_2_switch,
            R.drawable.ic_sym_2_2_switch,
            R.drawable.ic_space_logo,
            R.drawable.ic_200c_dark,
            R.drawable.ic_200d_dark,
            R.drawable.ic_t_9_switch_dark_key
    };

    /**
     * Double-checked locking on the volatile sInstance. onDestroy can reset it, so a later call
     * may build a second instance.
     */
    public static ThemeIconManager getInstance() {
        if (sInstance == null) {
            synchronized (ThemeIconManager.class) {
                if (sInstance == null) {
                    sInstance = new ThemeIconManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each customisable icon follows the same order. A local image URI wins, then a theme color
     * tint, then black on light themes or white on dark ones. A null theme loads the default dark
     * theme's icons, and a color string Color.parseColor rejects falls back to black or white.
     * Any other exception is only printed, and slots after the failing one keep their earlier
     * drawables.
     */
    private void loadIcons(Theme theme, Context context) {
        try {
            if (theme == null) {
                theme = getDefaultBlackTheme();
            }
            int[] iconsIdResource;
            // Light themes take the light resource list, and all others, the default theme
            // included, take the dark one.
            if (theme.isLightTheme()) {
                iconsIdResource = lightIconsId;
            } else {
                iconsIdResource = darkIconsId;
            }
            //Shift Icon
            if (StringUtils2.isNotEmpty(theme.getShiftKeyIconImageUri()) && !theme.getShiftKeyIconImageUri().startsWith("http")) {
                // Icon URIs starting with "http" are skipped here, so only local URIs load a
                // bitmap, and the key falls back to a tinted resource instead.
                mIcons[1] = ViewUtils.loadBitmapDrawable(theme.getShiftKeyIconImageUri());
            } else if (StringUtils2.isNotEmpty(theme.getShiftKeyIconColor())) {
                // Resource index 0 goes to slot 1. Wrapping the drawable lets
                // DrawableCompat.setTint tint it on every API level.
                Drawable shiftIcon = DrawableCompat.wrap(ContextCompat.getDrawable(context, iconsIdResource[0]));
                // Color.parseColor takes "#RRGGBB" or "#AARRGGBB"; anything else falls back to
                // black or white. Trimming removes surrounding spaces first.
                DrawableCompat.setTint(shiftIcon, parseColorOr(theme.getShiftKeyIconColor(), theme.isLightTheme() ? Color.BLACK : Color.WHITE));
                mIcons[1] = shiftIcon;
            } else {
                Drawable shiftIcon;
                shiftIcon = DrawableCompat.wrap(ContextCompat.getDrawable(context, iconsIdResource[0]));
                // Black on a light theme and white on a dark one.
                DrawableCompat.setTint(shiftIcon, theme.isLightTheme() ? Color.BLACK : Color.WHITE);
                mIcons[1] = shiftIcon;
            }

            //Back space Icon
            if (StringUtils2.isNotEmpty(theme.getBackspaceKeyIconImageUri()) && !theme.getBackspaceKeyIconImageUri().startsWith("http")) {
                // Backspace uses resource index 1 and slot 2, with the same URI, color, then
                // black-or-white order as shift.
                mIcons[2] = ViewUtils.loadBitmapDrawable(theme.getBackspaceKeyIconImageUri());
            } else if (StringUtils2.isNotEmpty(theme.getBackspaceKeyIconColor())) {
                Drawable deleteIcon = DrawableCompat.wrap(ContextCompat.getDrawable(context, iconsIdResource[1]));
                DrawableCompat.setTint(deleteIcon, parseColorOr(theme.getBackspaceKeyIconColor(), theme.isLightTheme() ? Color.BLACK : Color.WHITE));
                mIcons[2] = deleteIcon;
            } else {
                Drawable deleteIcon = DrawableCompat.wrap(ContextCompat.getDrawable(context, iconsIdResource[1]));
                DrawableCompat.setTint(deleteIcon, theme.isLightTheme() ? Color.BLACK : Color.WHITE);
                mIcons[2] = deleteIcon;
            }
            //Setting icon
            mIcons[3] = ContextCompat.getDrawable(context, iconsIdResource[2]);
            // Slot 4 is cleared on each load, so getIcon(4) returns null.
            mIcons[4] = null;
            //Enter Normal icon
            if (StringUtils2.isNotEmpty(theme.getEnterKeyIconImageUri()) && !theme.getEnterKeyIconImageUri().startsWith("http")) {
                // The plain Enter slot 5 and the Go slot 6 both read getEnterKeyIconImageUri, so
                // one local image fills both slots.
                mIcons[5] = ViewUtils.loadBitmapDrawable(theme.getEnterKeyIconImageUri());
            } else {
                mIcons[5] = ContextCompat.getDrawable(context, iconsIdResource[3]);
            }
            //Enter Go Icon
            if (StringUtils2.isNotEmpty(theme.getEnterKeyIconImageUri()) && !theme.getEnterKeyIconImageUri().startsWith("http")) {
                mIcons[6] = ViewUtils.loadBitmapDrawable(theme.getEnterKeyIconImageUri());
            } else {
                mIcons[6] = ContextCompat.getDrawable(context, iconsIdResource[4]);
            }
            //Enter Search Icon
            if (StringUtils2.isNotEmpty(theme.getEnterKeySearchIconImageUri()) && !theme.getEnterKeySearchIconImageUri().startsWith("http")) {
                // Search (slot 7), send (slot 8), done (slot 10) and mic (slot 13) each have their
                // own URI getter. Without a local URI each takes the untinted resource at its
                // index.
                mIcons[7] = ViewUtils.loadBitmapDrawable(theme.getEnterKeySearchIconImageUri());
            } else {
                mIcons[7] = ContextCompat.getDrawable(context, iconsIdResource[5]);
            }
            //Enter Send Icon
            if (StringUtils2.isNotEmpty(theme.getEnterKeySendIconImageUri()) && !theme.getEnterKeySendIconImageUri().startsWith("http")) {
                mIcons[8] = ViewUtils.loadBitmapDrawable(theme.getEnterKeySendIconImageUri());
            } else {
                mIcons[8] = ContextCompat.getDrawable(context, iconsIdResource[6]);
            }
            //Enter Next Icon
            mIcons[9] = ContextCompat.getDrawable(context, iconsIdResource[7]);
            //Enter Done Icon
            if (StringUtils2.isNotEmpty(theme.getEnterKeyOkIconImageUri()) && !theme.getEnterKeyOkIconImageUri().startsWith("http")) {
                mIcons[10] = ViewUtils.loadBitmapDrawable(theme.getEnterKeyOkIconImageUri());
            } else {
                mIcons[10] = ContextCompat.getDrawable(context, iconsIdResource[8]);
            }

            //Previous Icon
            mIcons[11] = ContextCompat.getDrawable(context, iconsIdResource[9]);
            //Tab Icon
            mIcons[12] = ContextCompat.getDrawable(context, iconsIdResource[10]);
            //Mic Icon
            if (StringUtils2.isNotEmpty(theme.getVoiceInputIconUri()) && !theme.getVoiceInputIconUri().startsWith("http")) {
                mIcons[13] = ViewUtils.loadBitmapDrawable(theme.getVoiceInputIconUri());
            } else {
                mIcons[13] = ContextCompat.getDrawable(context, iconsIdResource[11]);
            }
            //Space Icon
            mIcons[14] = ContextCompat.getDrawable(context, iconsIdResource[12]);
            //Shift Caps Icon
            if (StringUtils2.isNotEmpty(theme.getShiftKeyCapsIconImageUri()) && !theme.getShiftKeyCapsIconImageUri().startsWith("http")) {
                // Shift-locked (caps) uses resource index 13 and slot 15. getIcon may tint this
                // slot again later.
                mIcons[15] = ViewUtils.loadBitmapDrawable(theme.getShiftKeyCapsIconImageUri());
            } else if (StringUtils2.isNotEmpty(theme.getShiftKeyCapsIconColor())) {
                Drawable drawableCaps = DrawableCompat.wrap(ContextCompat.getDrawable(context, iconsIdResource[13]));
                DrawableCompat.setTint(drawableCaps, parseColorOr(theme.getShiftKeyCapsIconColor(), theme.isLightTheme() ? Color.BLACK : Color.WHITE));
                mIcons[15] = drawableCaps;
            } else {
                Drawable drawableCaps = DrawableCompat.wrap(ContextCompat.getDrawable(context, iconsIdResource[13]));
                DrawableCompat.setTint(drawableCaps, theme.isLightTheme() ? Color.BLACK : Color.WHITE);
                mIcons[15] = drawableCaps;
            }
            //VoiceOFF Icon
            mIcons[16] = ContextCompat.getDrawable(context, iconsIdResource[14]);
            //Globe Icon
            if (StringUtils2.isNotEmpty(theme.getLanguagesGlobeIconImageUri()) && !theme.getLanguagesGlobeIconImageUri().startsWith("http")) {
                // The language globe reads getLanguagesGlobeIconImageUri for the image but
                // getLanguageGlobeIconColor for the tint.
                mIcons[17] = ViewUtils.loadBitmapDrawable(theme.getLanguagesGlobeIconImageUri());
            } else if (StringUtils2.isNotEmpty(theme.getLanguageGlobeIconColor())) {
                Drawable drawableGlobe = DrawableCompat.wrap(ContextCompat.getDrawable(context, iconsIdResource[15]));
                DrawableCompat.setTint(drawableGlobe, parseColorOr(theme.getLanguageGlobeIconColor(), theme.isLightTheme() ? Color.BLACK : Color.WHITE));
                mIcons[17] = drawableGlobe;
            } else {
                Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, iconsIdResource[15]));
                DrawableCompat.setTint(drawable, theme.isLightTheme() ? Color.BLACK : Color.WHITE);
                mIcons[17] = drawable;
            }
            //ZWNJ Icon
            if (StringUtils2.isNotEmpty(theme.getFunctionalIconColor())) {
                // Slot 18 takes resource index 20 and is tinted with the functional icon color.
                // Slot 19 takes index 21 untinted.
                Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, iconsIdResource[20]));
                DrawableCompat.setTint(drawable, parseColorOr(theme.getFunctionalIconColor(), theme.isLightTheme() ? Color.BLACK : Color.WHITE));
                mIcons[18] = drawable;
            } else {
                Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, iconsIdResource[20]));
                DrawableCompat.setTint(drawable, theme.isLightTheme() ? Color.BLACK : Color.WHITE);
                mIcons[18] = drawable;
            }
            //ZWJ Icon
            mIcons[19] = ContextCompat.getDrawable(context, iconsIdResource[21]);
            //Smiley Icon
            mIcons[20] = ContextCompat.getDrawable(context, iconsIdResource[16]);
            //Tinted smiley icon
            if (StringUtils2.isNotEmpty(theme.getFunctionalIconColor())) {
                // With a functional color set, slot 21 uses one fixed smiley resource for both
                // light and dark themes rather than the selected list. Without one, it uses index
                // 16 from the list. Slot 20 always holds the untinted index-16 smiley.
                Drawable toolbarKeysIcons = DrawableCompat.wrap(context.getResources().getDrawable(
                        R.drawable.sym_keyboard_smiley_lxx_dynamic));
                DrawableCompat.setTint(toolbarKeysIcons, parseColorOr(theme.getFunctionalIconColor(), theme.isLightTheme() ? Color.BLACK : Color.WHITE));
                mIcons[21] = toolbarKeysIcons;
            } else {
                Drawable toolbarKeysIcons = DrawableCompat.wrap(ContextCompat.getDrawable(context, iconsIdResource[16]));
                DrawableCompat.setTint(toolbarKeysIcons, theme.isLightTheme() ? Color.BLACK : Color.WHITE);
                mIcons[21] = toolbarKeysIcons;
            }
            //Symbols page 1/2 switch icon
            mIcons[22] = ContextCompat.getDrawable(context, iconsIdResource[17]);
            //Symbols page 2/2 switch icon
            mIcons[23] = ContextCompat.getDrawable(context, iconsIdResource[18]);
            //T9 switch icon
            if (StringUtils2.isNotEmpty(theme.getFunctionalIconColor())) {
                // The T9 switch uses resource index 22 and slot 24, tinted with the functional
                // color when one is set.
                Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, iconsIdResource[22]));
                DrawableCompat.setTint(drawable, parseColorOr(theme.getFunctionalIconColor(), theme.isLightTheme() ? Color.BLACK : Color.WHITE));
                mIcons[24] = drawable;
            } else {
                Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, iconsIdResource[22]));
                DrawableCompat.setTint(drawable, theme.isLightTheme() ? Color.BLACK : Color.WHITE);
                mIcons[24] = drawable;
            }

            //Space logo icon
            mIcons[25] = ContextCompat.getDrawable(context, iconsIdResource[19]);

        } catch (Exception e) {
            // The table is left partly updated. For example, if slot 13 fails, slots 13 and up
            // still hold the previous theme's drawables.
            e.printStackTrace();
        }
    }

    /**
     * Callers check for an empty string first. For example, " #FF0000 " is trimmed and parses to
     * opaque red, while "#12" makes Color.parseColor throw IllegalArgumentException, so the
     * fallback is returned.
     */
    private static int parseColorOr(String color, int fallback) {
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /**
     * Builds a new Theme on every call with lightTheme false, so loadIcons uses the dark resource
     * list and white fallback tints. No icon image URI or icon color fields are set here.
     */
    public Theme getDefaultBlackTheme() {
        Theme theme = new Theme();
        theme.setThemeId(228);
        theme.setThemeName("Dark Mode");
        theme.setThemeType("color");
        theme.setEmojiRowBackgroundColor("#131314");
        theme.setFunctionalTextColor("#E6FFFFFF");
        theme.setLightTheme(false);
        theme.setKeyBackgroundColor("#313132");
        theme.setKeyTextColor("#E6FFFFFF");
        theme.setKeyboardBackgroundColor("#131314");
        theme.setSuggestionsColorAutoCorrect("#FF0077CC");
        theme.setSuggestionsColorSuggested("#B3FFFFFF");
        theme.setSuggestionsColorTypedWord("#FFFFFF");
        theme.setSuggestionsColorValidTypedWord("#FFFFFF");
        theme.setSwipeGestureTrailColor("#FF0077CC");
        theme.setTopKeyTextColor("#66FFFFFF");
        theme.setTopBarBackgroundColor("#161618");
        theme.setKeyPopupExpandedBackgroundColor("#222223");
        theme.setKeyPopupSelectionColor("#0077CC");
        theme.setKeyPopUpPreviewBackgroundColor("#222223");
        theme.setContentBarColor("#131314");
        theme.setActionColor("#FF0077CC");
        theme.setKeyboardOverlayOpacity("0");
        theme.setFunctionalKeyBackgroundColor("#222223");
        theme.setSelectedIconColor("#FF0077CC");
        return theme;
    }

    /**
     * Gets the icon corresponding to the icon id
     */
    public Drawable getIcon(int iconId) {

        // In a two-page shift layout, id 1 returns the page 1/2 switch drawable from slot 22.
        // setTint changes that stored drawable itself, so the selected-icon tint stays on the slot
        // for later callers.
        if(iconId == 1){
            Drawable drawable = mIcons[1];
            if (LanguageUtils.isTwoPageShiftLayout()) {
                drawable = mIcons[22];
                DrawableCompat.setTint(drawable, Color.parseColor(theme.getSelectedIconColor()));
            }
            return drawable;

        }else if(iconId == 15){
            Drawable drawable = mIcons[15];
            if(LanguageUtils.isTwoPageShiftLayout()){
                drawable = mIcons[23];
                DrawableCompat.setTint(drawable, Color.parseColor(theme.getSelectedIconColor()));
            }else if (StringUtils2.isEmpty(theme.getShiftKeyCapsIconImageUri()) && StringUtils2.isEmpty(theme.getShiftKeyCapsIconColor())) {
                DrawableCompat.setTint(drawable, Color.parseColor(theme.getSelectedIconColor()));
            }
            return drawable;
        }else{
            // All other ids return the slot as is. Ids 0 and 4 give null, and ids outside 0 to 25
            // throw ArrayIndexOutOfBoundsException.
            return mIcons[iconId];
        }
    }


    public Theme getTheme() {
        // The first call loads from ThemePrefs and fills the icon table as a side effect.
        if (theme == null) {
            loadCurrentTheme(BobbleApp.getInstance().getApplicationContext());
        }
        // If loading still leaves the field null, a new default dark theme is returned on each
        // call, and the field stays null.
        return theme == null ? getDefaultBlackTheme() : theme;
    }


    /**
     * A stored temporary theme takes precedence over the current theme. Gson returns null for
     * empty JSON, and loadIcons then loads the default dark theme's icons.
     */
    public void loadCurrentTheme(Context context) {
        Gson gson = BobbleApp.getInstance().getGson();
        String defTheme = ThemePrefs.getInstance().getTemporaryTheme();
        if (StringUtils2.isNotEmpty(defTheme)) {
            // Loading a stored temporary theme marks it temporary. The else branch marks the
            // current theme as not temporary.
            theme = gson.fromJson(defTheme, Theme.class);
            isTemporary = true;
            loadIcons(theme, context);
        } else {
            theme = gson.fromJson(ThemePrefs.getInstance().getCurrentTheme(), Theme.class);
            isTemporary = false;
            loadIcons(theme, context);
        }
    }

    /**
     * Saves the JSON to ThemePrefs and clears the temporary flag. A temporary theme string already
     * stored in ThemePrefs is not touched here, so the next loadCurrentTheme still prefers it
     * while it is non-empty.
     */
    public void setCurrentTheme(Context context, Theme theme) {
        Gson gson = BobbleApp.getInstance().getGson();
        String currentTheme = gson.toJson(theme);
        ThemePrefs.getInstance().setCurrentTheme(currentTheme);
        this.theme = theme;
        isTemporary = false;
    }

    /**
     * Unlike setCurrentTheme, this also rebuilds the icon table right away from the new theme.
     */
    public void setTemporaryTheme(Context context, Theme temporaryTheme) {
        Gson gson = BobbleApp.getInstance().getGson();
        String currentTheme = gson.toJson(temporaryTheme);
        ThemePrefs.getInstance().setTemporaryTheme(currentTheme);
        this.theme = temporaryTheme;
        isTemporary = true;
        loadIcons(temporaryTheme, context);
    }

    /**
     * Returns true for any context, without looking at the theme.
     */
    public boolean isThemeValidStill(Context context) {
        return true;
    }

    /**
     * Drops the shared instance so that the next getInstance() call creates a new one.
     */
    public static void onDestroy() {
        sInstance = null;
    }


    /**
     * Returns the theme field whether or not it is temporary, so check isThemeTemporary to tell
     * which. Before any load it returns null, unlike getTheme.
     */
    public Theme getTemporaryTheme() {
        return theme;
    }

    public boolean isThemeTemporary() {
        return isTemporary;
    }
}
