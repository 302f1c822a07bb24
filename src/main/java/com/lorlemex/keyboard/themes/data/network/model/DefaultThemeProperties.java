/*
 * Holds every setting of one keyboard theme: color strings, image URI strings, a KeyboardSettings
 * object, arrays of sound and animation effects, a light-theme flag, an overlay opacity and a
 * count of resources to download. Most fields are public and have getter and setter pairs that use
 * the same storage, so writing a field directly and calling its setter store the same thing. Three
 * getters add defaults when the stored string fails StringUtils2.isNotEmpty: the action color, the
 * functional key background color and the key popup preview background color. Code that reads
 * those three public fields directly does not get these defaults. The functional key default
 * depends on the light-theme flag, so that flag should be set before the color is read.
 */
package com.lorlemex.keyboard.themes.data.network.model;

import com.lorlemex.keyboard.model.AnimationEffects;
import com.lorlemex.keyboard.model.KeyboardSettings;
import com.lorlemex.keyboard.model.SoundEffects;

import app.util3.StringUtils2;

/**
 * Plain model class holding the properties of a theme.
 */

public class DefaultThemeProperties {

    /**
     * Stored as the reference passed in, whether by the setter or by a direct write. Changes made
     * to that KeyboardSettings object through another reference therefore show up here as well.
     */
    public KeyboardSettings keyboardSettings;
    public String themeName;
    public String themeType;
    /**
     * A boolean field starts as false. Until setLightTheme(true) or a direct write,
     * getFunctionalKeyBackgroundColor takes its dark branch whenever no functional key color of
     * its own passes the check.
     */
    public boolean isLightTheme;

    /**
     * Colors here and below are plain strings. Nothing in this class parses or checks their
     * format, so any value given is stored and returned unchanged.
     */
    public String keyboardBackgroundColor;
    /**
     * Declared with C-style brackets, so this is an array of SoundEffects. It is private, unlike
     * most fields, so its accessor pair is the only way in or out. It starts as null, and the
     * getter returns null until something is stored.
     */
    private SoundEffects soundEffects[];
    /**
     * Works like soundEffects: a private array that is null until setAnimationEffects stores one,
     * and reached only through its accessor pair.
     */
    private AnimationEffects animationEffects[];
    public String topBarBackgroundColor;
    public String contentBarColor;
    public String keyBackgroundColor;
    public String keyBackgroundImageUri;
    public String keyTextColor;
    public String topKeyTextColor;
    /**
     * Direct reads of this public field see only the stored value, which may be null.
     * getFunctionalKeyBackgroundColor is the path that supplies the light or dark default.
     */
    public String functionalKeyBackgroundColor;
    public String functionalKeyBackgroundImageUri;
    public String functionalTextColor;
    public String enterKeyBackgroundColor;
    public String enterKeyBackgroundImageUri;
    public String enterKeyIconImageUri;
    public String enterKeySendIconImageUri;
    public String enterKeySearchIconImageUri;
    public String enterKeyOkIconImageUri;
    public String shiftKeyBackgroundColor;
    public String shiftKeyBackgroundImageUri;
    public String shiftKeyIconImageUri;
    public String shiftKeyCapsIconImageUri;
    public String shiftKeyCapsPermanentIconImageUri;
    public String backspaceKeyBackgroundColor;
    public String backspaceKeyBackgroundImageUri;
    public String backspaceKeyIconImageUri;
    public String functionalIconColor;
    public String settingsIconColor;
    public String settingsSelectedIconColor;
    public String languageSwitcherIconColor;
    public String searchIconColor;
    public String selectedIconColor;
    public String backspaceKeyIconColor;
    public String shiftKeyIconColor;
    public String shiftKeyCapsIconColor;
    public String shiftKeyPermamentCapsIconColor;
    public String t9LayoutSwitcherIconColor;
    public String keyPopupSelectionColor;
    public String keyPopupExpandedBackgroundColor;
    /**
     * getKeyPopUpPreviewBackgroundColor falls back to contentBarColor when this value fails the
     * check. A direct read of the field skips that fallback.
     */
    public String keyPopUpPreviewBackgroundColor;
    public String appPackageName;
    public String appDownloadURL;
    public String spaceKeyBackgroundColor;
    public String spaceBarBackgroundImageUri;
    public String sku;
    /**
     * A float field starts at 0.0f. The setter does no range check, so negative values, values
     * above 1 and NaN are all stored as given.
     */
    public float keyboardOverlayOpacity;
    public String emojiShortcutIconColor;
    public String languageGlobeIconColor;
    public String languagesGlobeIconImageUri;
    public String _200CIconColor;
    public String _200DIconColor;
    public String gestureFloatingPreviewColor;
    public String gestureFloatingPreviewTextColor;
    public String swipeGestureTrailColor;

    public String fontIconColor;
    public String fontsIconUri;
    public String fontSelectedIconColor;
    public String fontSelectedIconUri;

    public String suggestionsColorTypedWord;
    public String suggestionsColorSuggested;
    public String suggestionsColorValidTypedWord;
    public String suggestionsColorAutoCorrect;
    /**
     * getActionColor swaps in a fixed fallback when this value fails the check. The fallback is
     * never written back here, so the field keeps whatever was last stored.
     */
    public String actionColor;

    public String languagesIconUri;
    public String settingsIconUri;
    public String themesIconUri;
    public String contentIconImageUri;
    public String searchIconUri;
    public String clipboardIconColor;
    public String clipboardIconImageUri;
    public String voiceInputIconColor;
    public String voiceInputIconUri;
    public String updateIcon;
    public String moreSettingsIconImageUri;
    public String clipboardSelectedIconColor;
    public String clipboardSelectedIconImageUri;
    public String settingsSelectedIconImageUri;
    public String stickersIconUri;

    /**
     * A private counter that starts at 0 and changes only through its setter. No code in this
     * class derives it from the URI fields, so it stays 0 unless a caller sets it, and any int,
     * negative ones included, is accepted.
     */
    private int numberOfResourcesToDownload = 0;

    /**
     * The stored value is checked on every call and nothing is cached. A stored "#112233" passes
     * the check and comes back unchanged, while a value that fails the check makes this return
     * "#0099FF".
     */
    public String getActionColor() {
        if (StringUtils2.isNotEmpty(actionColor)) {
            return actionColor;
        }
        return "#0099FF";
    }

    /**
     * Stores the argument with no check. Storing a value that fails StringUtils2.isNotEmpty makes
     * getActionColor return its fallback again.
     */
    public void setActionColor(String actionColor) {
        this.actionColor = actionColor;
    }

    /**
     * The stored value wins when it passes the check, and only then is the light flag read,
     * through isLightTheme(). With no usable stored value and the flag true, this returns
     * "#FFDFDFDF"; with the flag false it returns "#222223". The light fallback has eight hex
     * digits and the dark one six, so the returned string can come in either form.
     */
    public String getFunctionalKeyBackgroundColor() {
        if (StringUtils2.isNotEmpty(functionalKeyBackgroundColor)) {
            return functionalKeyBackgroundColor;
        }
        if (isLightTheme()) {
            return "#FFDFDFDF";
        }
        return "#222223";
    }

    /**
     * The fallback goes only one level deep. getContentBarColor returns the raw contentBarColor
     * with no default of its own, so when neither value is usable the result is whatever
     * contentBarColor holds, which may be null.
     */
    public String getKeyPopUpPreviewBackgroundColor() {
        if (StringUtils2.isNotEmpty(keyPopUpPreviewBackgroundColor)) {
            return keyPopUpPreviewBackgroundColor;
        }
        return getContentBarColor();
    }

    /**
     * Storing a value that fails the check brings back the content bar fallback in the getter.
     */
    public void setKeyPopUpPreviewBackgroundColor(String keyPopUpPreviewBackgroundColor) {
        this.keyPopUpPreviewBackgroundColor = keyPopUpPreviewBackgroundColor;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into the returned array changes this
     * object's sound effects directly.
     */
    public SoundEffects[] getSoundEffects() {
        return soundEffects;
    }

    /**
     * Same as getSoundEffects: the stored array is returned as is, and it is null until
     * setAnimationEffects has been called.
     */
    public AnimationEffects[] getAnimationEffects() {
        return animationEffects;
    }

    /**
     * Keeps the caller's array reference, so later changes the caller makes to that array are
     * visible here. Passing null clears the field.
     */
    public void setSoundEffects(SoundEffects[] soundEffects) {
        this.soundEffects = soundEffects;
    }

    public void setAnimationEffects(AnimationEffects[] animationEffects) {
        this.animationEffects = animationEffects;
    }

    /**
     * Returns the stored reference with no default, so the result is null if nothing was set.
     */
    public KeyboardSettings getKeyboardSettings() {
        return keyboardSettings;
    }

    public void setKeyboardSettings(KeyboardSettings keyboardSettings) {
        this.keyboardSettings = keyboardSettings;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getThemeType() {
        return themeType;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    /**
     * getFunctionalKeyBackgroundColor reads the flag through this method rather than the field.
     * Because the method is public and not final, a subclass that overrides it also changes that
     * color fallback.
     */
    public boolean isLightTheme() {
        return isLightTheme;
    }

    /**
     * Among the getters here, only the functional key background fallback reads this flag.
     * Explicitly stored colors are returned unchanged whatever the flag says.
     */
    public void setLightTheme(boolean lightTheme) {
        isLightTheme = lightTheme;
    }

    /**
     * Returns the raw value. Unlike the three fallback getters it supplies no default, so an unset
     * background color comes back null.
     */
    public String getKeyboardBackgroundColor() {
        return keyboardBackgroundColor;
    }

    public void setKeyboardBackgroundColor(String keyboardBackgroundColor) {
        this.keyboardBackgroundColor = keyboardBackgroundColor;
    }

    public String getTopBarBackgroundColor() {
        return topBarBackgroundColor;
    }

    /**
     * A raw value with no fallback. It is separate from the functional key background, which does
     * have a light or dark default.
     */
    public String getFunctionalTextColor() {
        return functionalTextColor;
    }

    public void setTopBarBackgroundColor(String topBarBackgroundColor) {
        this.topBarBackgroundColor = topBarBackgroundColor;
    }

    public String getKeyBackgroundColor() {
        return keyBackgroundColor;
    }

    public String getKeyBackgroundImageUri() {
        return keyBackgroundImageUri;
    }

    public String getKeyTextColor() {
        return keyTextColor;
    }

    /**
     * A value here can only come from assigning the public field directly. When nothing was
     * assigned it stays null.
     */
    public String getTopKeyTextColor() {
        return topKeyTextColor;
    }

    /**
     * Besides its own callers, this is the fallback source for getKeyPopUpPreviewBackgroundColor,
     * so its result can show up in two places.
     */
    public String getContentBarColor() {
        return contentBarColor;
    }

    public String getFunctionalKeyBackgroundImageUri() {
        return functionalKeyBackgroundImageUri;
    }

    /**
     * Changing this also changes the popup preview color returned for any instance whose own
     * preview color fails the check, because that getter reads this value on every call.
     */
    public void setContentBarColor(String contentBarColor) {
        this.contentBarColor = contentBarColor;
    }

    public void setKeyBackgroundColor(String keyBackgroundColor) {
        this.keyBackgroundColor = keyBackgroundColor;
    }

    public void setKeyBackgroundImageUri(String keyBackgroundImageUri) {
        this.keyBackgroundImageUri = keyBackgroundImageUri;
    }

    public void setKeyTextColor(String keyTextColor) {
        this.keyTextColor = keyTextColor;
    }

    // Does not store the given value.
    public void setTopKeyTextColor(String keyTextColor) {
    }

    /**
     * Storing a value that fails the check makes the getter fall back to the light or dark default
     * again.
     */
    public void setFunctionalKeyBackgroundColor(String functionalKeyBackgroundColor) {
        this.functionalKeyBackgroundColor = functionalKeyBackgroundColor;
    }

    public void setFunctionalKeyBackgroundImageUri(String functionalKeyBackgroundImageUri) {
        this.functionalKeyBackgroundImageUri = functionalKeyBackgroundImageUri;
    }

    public void setFunctionalTextColor(String functionalTextColor) {
        this.functionalTextColor = functionalTextColor;
    }

    /**
     * Each enter key getter returns only its own field. Nothing in this class chooses among the
     * four enter icon URIs or combines the background color with the background image.
     */
    public String getEnterKeyBackgroundColor() {
        return enterKeyBackgroundColor;
    }

    public void setEnterKeyBackgroundColor(String enterKeyBackgroundColor) {
        this.enterKeyBackgroundColor = enterKeyBackgroundColor;
    }

    public String getEnterKeyBackgroundImageUri() {
        return enterKeyBackgroundImageUri;
    }

    public void setEnterKeyBackgroundImageUri(String enterKeyBackgroundImageUri) {
        this.enterKeyBackgroundImageUri = enterKeyBackgroundImageUri;
    }

    public String getEnterKeyIconImageUri() {
        return enterKeyIconImageUri;
    }

    public void setEnterKeyIconImageUri(String enterKeyIconImageUri) {
        this.enterKeyIconImageUri = enterKeyIconImageUri;
    }

    public String getEnterKeySendIconImageUri() {
        return enterKeySendIconImageUri;
    }

    public void setEnterKeySendIconImageUri(String enterKeySendIconImageUri) {
        this.enterKeySendIconImageUri = enterKeySendIconImageUri;
    }

    public String getEnterKeySearchIconImageUri() {
        return enterKeySearchIconImageUri;
    }

    public void setEnterKeySearchIconImageUri(String enterKeySearchIconImageUri) {
        this.enterKeySearchIconImageUri = enterKeySearchIconImageUri;
    }

    public String getEnterKeyOkIconImageUri() {
        return enterKeyOkIconImageUri;
    }

    public void setEnterKeyOkIconImageUri(String enterKeyOkIconImageUri) {
        this.enterKeyOkIconImageUri = enterKeyOkIconImageUri;
    }

    /**
     * The shift key values work like the enter key values: background color, background image and
     * three icon URIs, each stored and returned on its own with no fallback.
     */
    public String getShiftKeyBackgroundColor() {
        return shiftKeyBackgroundColor;
    }

    public void setShiftKeyBackgroundColor(String shiftKeyBackgroundColor) {
        this.shiftKeyBackgroundColor = shiftKeyBackgroundColor;
    }

    public String getShiftKeyBackgroundImageUri() {
        return shiftKeyBackgroundImageUri;
    }

    public void setShiftKeyBackgroundImageUri(String shiftKeyBackgroundImageUri) {
        this.shiftKeyBackgroundImageUri = shiftKeyBackgroundImageUri;
    }

    public String getShiftKeyIconImageUri() {
        return shiftKeyIconImageUri;
    }

    public void setShiftKeyIconImageUri(String shiftKeyIconImageUri) {
        this.shiftKeyIconImageUri = shiftKeyIconImageUri;
    }

    public String getShiftKeyCapsIconImageUri() {
        return shiftKeyCapsIconImageUri;
    }

    public void setShiftKeyCapsIconImageUri(String shiftKeyCapsIconImageUri) {
        this.shiftKeyCapsIconImageUri = shiftKeyCapsIconImageUri;
    }

    public String getShiftKeyCapsPermanentIconImageUri() {
        return shiftKeyCapsPermanentIconImageUri;
    }

    public void setShiftKeyCapsPermanentIconImageUri(String shiftKeyCapsPermanentIconImageUri) {
        this.shiftKeyCapsPermanentIconImageUri = shiftKeyCapsPermanentIconImageUri;
    }

    /**
     * The backspace key fields follow the same pattern: separate color and image values with no
     * defaults, so each unset value reads as null.
     */
    public String getBackspaceKeyBackgroundColor() {
        return backspaceKeyBackgroundColor;
    }

    public void setBackspaceKeyBackgroundColor(String backspaceKeyBackgroundColor) {
        this.backspaceKeyBackgroundColor = backspaceKeyBackgroundColor;
    }

    public String getBackspaceKeyBackgroundImageUri() {
        return backspaceKeyBackgroundImageUri;
    }

    public void setBackspaceKeyBackgroundImageUri(String backspaceKeyBackgroundImageUri) {
        this.backspaceKeyBackgroundImageUri = backspaceKeyBackgroundImageUri;
    }

    public String getBackspaceKeyIconImageUri() {
        return backspaceKeyIconImageUri;
    }

    public void setBackspaceKeyIconImageUri(String backspaceKeyIconImageUri) {
        this.backspaceKeyIconImageUri = backspaceKeyIconImageUri;
    }

    /**
     * This icon color getter and those after it return stored strings as is. They are not tied to
     * the shift icon image URIs above.
     */
    public String getShiftKeyPermamentCapsIconColor() {
        return shiftKeyPermamentCapsIconColor;
    }

    public String getShiftKeyCapsIconColor() {
        return shiftKeyCapsIconColor;
    }

    public void setShiftKeyCapsIconColor(String shiftKeyCapsIconColor) {
        this.shiftKeyCapsIconColor = shiftKeyCapsIconColor;
    }

    public void setShiftKeyPermamentCapsIconColor(String shiftKeyPermamentCapsIconColor) {
        this.shiftKeyPermamentCapsIconColor = shiftKeyPermamentCapsIconColor;
    }

    public String getShiftKeyIconColor() {
        return shiftKeyIconColor;
    }

    public void setShiftKeyIconColor(String shiftKeyIconColor) {
        this.shiftKeyIconColor = shiftKeyIconColor;
    }

    public String getBackspaceKeyIconColor() {
        return backspaceKeyIconColor;
    }

    public void setBackspaceKeyIconColor(String backspaceKeyIconColor) {
        this.backspaceKeyIconColor = backspaceKeyIconColor;
    }

    /**
     * functionalIconColor is independent of functionalTextColor and functionalKeyBackgroundColor,
     * and none of them is derived from the others.
     */
    public String getFunctionalIconColor() {
        return functionalIconColor;
    }

    public void setFunctionalIconColor(String functionalIconColor) {
        this.functionalIconColor = functionalIconColor;
    }

    public String getSettingsSelectedIconColor() {
        return settingsSelectedIconColor;
    }

    public void setSettingsSelectedIconColor(String settingsSelectedIconColor) {
        this.settingsSelectedIconColor = settingsSelectedIconColor;
    }

    public String getSettingsIconColor() {
        return settingsIconColor;
    }

    public void setSettingsIconColor(String settingsIconColor) {
        this.settingsIconColor = settingsIconColor;
    }

    public String getLanguageSwitcherIconColor() {
        return languageSwitcherIconColor;
    }

    public void setLanguageSwitcherIconColor(String languageSwitcherIconColor) {
        this.languageSwitcherIconColor = languageSwitcherIconColor;
    }

    public String getSearchIconColor() {
        return searchIconColor;
    }

    public void setSearchIconColor(String searchIconColor) {
        this.searchIconColor = searchIconColor;
    }

    public String getT9LayoutSwitcherIconColor() {
        return t9LayoutSwitcherIconColor;
    }

    public void setT9LayoutSwitcherIconColor(String t9LayoutSwitcherIconColor) {
        this.t9LayoutSwitcherIconColor = t9LayoutSwitcherIconColor;
    }

    public String getKeyPopupSelectionColor() {
        return keyPopupSelectionColor;
    }

    public void setKeyPopupSelectionColor(String keyPopupSelectionColor) {
        this.keyPopupSelectionColor = keyPopupSelectionColor;
    }

    public String getKeyPopupExpandedBackgroundColor() {
        return keyPopupExpandedBackgroundColor;
    }

    public void setKeyPopupExpandedBackgroundColor(String keyPopupExpandedBackgroundColor) {
        this.keyPopupExpandedBackgroundColor = keyPopupExpandedBackgroundColor;
    }

    /**
     * The package name, download URL and sku are stored strings with no format check. Whatever the
     * caller sets is what later reads return.
     */
    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getSpaceKeyBackgroundColor() {
        return spaceKeyBackgroundColor;
    }

    public void setSpaceKeyBackgroundColor(String spaceKeyBackgroundColor) {
        this.spaceKeyBackgroundColor = spaceKeyBackgroundColor;
    }

    public String getSpaceBarBackgroundImageUri() {
        return spaceBarBackgroundImageUri;
    }

    public void setSpaceBarBackgroundImageUri(String spaceBarBackgroundImageUri) {
        this.spaceBarBackgroundImageUri = spaceBarBackgroundImageUri;
    }

    /**
     * Returns the stored value, null when unset. No other getter here reads it.
     */
    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getAppDownloadURL() {
        return appDownloadURL;
    }

    public void setAppDownloadURL(String appDownloadURL) {
        this.appDownloadURL = appDownloadURL;
    }

    public String get_200CIconColor() {
        return _200CIconColor;
    }

    public void set_200CIconColor(String _200CIconColor) {
        this._200CIconColor = _200CIconColor;
    }

    public String get_200DIconColor() {
        return _200DIconColor;
    }

    public void set_200DIconColor(String _200DIconColor) {
        this._200DIconColor = _200DIconColor;
    }

    public String getEmojiShortcutIconColor() {
        return emojiShortcutIconColor;
    }

    public void setEmojiShortcutIconColor(String emojiShortcutIconColor) {
        this.emojiShortcutIconColor = emojiShortcutIconColor;
    }

    public String getLanguagesGlobeIconImageUri() {
        return languagesGlobeIconImageUri;
    }

    public void setLanguagesGlobeIconImageUri(String languagesGlobeIconImageUri) {
        this.languagesGlobeIconImageUri = languagesGlobeIconImageUri;
    }

    public String getLanguageGlobeIconColor() {
        return languageGlobeIconColor;
    }

    public void setLanguageGlobeIconColor(String languageGlobeIconColor) {
        this.languageGlobeIconColor = languageGlobeIconColor;
    }

    /**
     * Returns 0.0f when nothing was ever stored, because that is the default value of a float
     * field.
     */
    public float getKeyboardOverlayOpacity() {
        return keyboardOverlayOpacity;
    }

    /**
     * Stores the value without clamping it, so callers that need a bounded opacity must enforce
     * the range themselves.
     */
    public void setKeyboardOverlayOpacity(float keyboardOverlayOpacity) {
        this.keyboardOverlayOpacity = keyboardOverlayOpacity;
    }

    /**
     * The gesture preview and trail colors have no defaults and are not derived from the key or
     * text colors, so each must be set on its own.
     */
    public String getGestureFloatingPreviewColor() {
        return gestureFloatingPreviewColor;
    }

    public void setGestureFloatingPreviewColor(String gestureFloatingPreviewColor) {
        this.gestureFloatingPreviewColor = gestureFloatingPreviewColor;
    }

    public String getGestureFloatingPreviewTextColor() {
        return gestureFloatingPreviewTextColor;
    }

    public void setGestureFloatingPreviewTextColor(String gestureFloatingPreviewTextColor) {
        this.gestureFloatingPreviewTextColor = gestureFloatingPreviewTextColor;
    }

    public String getSwipeGestureTrailColor() {
        return swipeGestureTrailColor;
    }

    public void setSwipeGestureTrailColor(String swipeGestureTrailColor) {
        this.swipeGestureTrailColor = swipeGestureTrailColor;
    }

    /**
     * The four suggestion colors are independent strings. Unlike getActionColor, none of these
     * getters supplies a fallback.
     */
    public String getSuggestionsColorTypedWord() {
        return suggestionsColorTypedWord;
    }

    public void setSuggestionsColorTypedWord(String suggestionsColorTypedWord) {
        this.suggestionsColorTypedWord = suggestionsColorTypedWord;
    }

    public String getSuggestionsColorSuggested() {
        return suggestionsColorSuggested;
    }

    public void setSuggestionsColorSuggested(String suggestionsColorSuggested) {
        this.suggestionsColorSuggested = suggestionsColorSuggested;
    }

    public String getSuggestionsColorValidTypedWord() {
        return suggestionsColorValidTypedWord;
    }

    public void setSuggestionsColorValidTypedWord(String suggestionsColorValidTypedWord) {
        this.suggestionsColorValidTypedWord = suggestionsColorValidTypedWord;
    }

    public String getSuggestionsColorAutoCorrect() {
        return suggestionsColorAutoCorrect;
    }

    public void setSuggestionsColorAutoCorrect(String suggestionsColorAutoCorrect) {
        this.suggestionsColorAutoCorrect = suggestionsColorAutoCorrect;
    }

    /**
     * Returns the counter as last set, or 0 when never set. Nothing here changes it as resources
     * are fetched.
     */
    public int getNumberOfResourcesToDownload() {
        return numberOfResourcesToDownload;
    }

    /**
     * Overwrites the counter with any int, zero and negative values included. No field in this
     * class is updated along with it.
     */
    public void setNumberOfResourcesToDownload(int numberOfResourcesToDownload) {
        this.numberOfResourcesToDownload = numberOfResourcesToDownload;
    }

    /**
     * The font icon values come as pairs of color and URI, one pair for the normal state and one
     * for the selected state. All four are stored separately.
     */
    public String getFontIconColor() {
        return fontIconColor;
    }

    public void setFontIconColor(String fontIconColor) {
        this.fontIconColor = fontIconColor;
    }

    public String getFontsIconUri() {
        return fontsIconUri;
    }

    public void setFontsIconUri(String fontsIconUri) {
        this.fontsIconUri = fontsIconUri;
    }

    public String getFontSelectedIconUri() {
        return fontSelectedIconUri;
    }

    public void setFontSelectedIconUri(String fontSelectedIconUri) {
        this.fontSelectedIconUri = fontSelectedIconUri;
    }

    public String getFontSelectedIconColor() {
        return fontSelectedIconColor;
    }

    public void setFontSelectedIconColor(String fontSelectedIconColor) {
        this.fontSelectedIconColor = fontSelectedIconColor;
    }

    /**
     * The voice input color and URI are independent of each other, so setting one leaves the other
     * as it was.
     */
    public String getVoiceInputIconColor() {
        return voiceInputIconColor;
    }

    public void setVoiceInputIconColor(String voiceInputIconColor) {
        this.voiceInputIconColor = voiceInputIconColor;
    }

    public String getVoiceInputIconUri() {
        return voiceInputIconUri;
    }

    public void setVoiceInputIconUri(String voiceInputIconUri) {
        this.voiceInputIconUri = voiceInputIconUri;
    }

    /**
     * Returns the stored string, null when unset, like the other plain getters.
     */
    public String getUpdateIcon() {
        return updateIcon;
    }

    public void setUpdateIcon(String updateIcon) {
        this.updateIcon = updateIcon;
    }

    /**
     * The clipboard icon has separate normal and selected color and URI fields, and the selected
     * values are not derived from the normal ones.
     */
    public String getClipboardIconColor() {
        return clipboardIconColor;
    }

    public void setClipboardIconColor(String clipboardIconColor) {
        this.clipboardIconColor = clipboardIconColor;
    }

    public String getClipboardIconImageUri() {
        return clipboardIconImageUri;
    }

    public void setClipboardIconImageUri(String clipboardIconImageUri) {
        this.clipboardIconImageUri = clipboardIconImageUri;
    }

    public String getContentIconImageUri() {
        return contentIconImageUri;
    }

    public void setContentIconImageUri(String contentIconImageUri) {
        this.contentIconImageUri = contentIconImageUri;
    }

    /**
     * The icon URI getters from here down return their own fields with no fallback. An icon whose
     * URI was never set reads as null.
     */
    public String getSearchIconUri() {
        return searchIconUri;
    }

    public void setSearchIconUri(String searchIconUri) {
        this.searchIconUri = searchIconUri;
    }

    public String getThemesIconUri() {
        return themesIconUri;
    }

    public void setThemesIconUri(String themesIconUri) {
        this.themesIconUri = themesIconUri;
    }

    public String getSettingsIconUri() {
        return settingsIconUri;
    }

    public void setSettingsIconUri(String settingsIconUri) {
        this.settingsIconUri = settingsIconUri;
    }

    public String getLanguagesIconUri() {
        return languagesIconUri;
    }

    public void setLanguagesIconUri(String languagesIconUri) {
        this.languagesIconUri = languagesIconUri;
    }

    public String getStickersIconUri() {
        return stickersIconUri;
    }

    public void setStickersIconUri(String stickersIconUri) {
        this.stickersIconUri = stickersIconUri;
    }

    /**
     * selectedIconColor is stored apart from the settings, clipboard and font selected colors.
     * None of them falls back to this one.
     */
    public String getSelectedIconColor() {
        return selectedIconColor;
    }

    public void setSelectedIconColor(String selectedIconColor) {
        this.selectedIconColor = selectedIconColor;
    }

    public String getClipboardSelectedIconColor() {
        return clipboardSelectedIconColor;
    }

    public void setClipboardSelectedIconColor(String clipboardSelectedIconColor) {
        this.clipboardSelectedIconColor = clipboardSelectedIconColor;
    }

    public String getClipboardSelectedIconImageUri() {
        return clipboardSelectedIconImageUri;
    }

    public void setClipboardSelectedIconImageUri(String clipboardSelectedIconImageUri) {
        this.clipboardSelectedIconImageUri = clipboardSelectedIconImageUri;
    }

    public String getMoreSettingsIconImageUri() {
        return moreSettingsIconImageUri;
    }

    public void setMoreSettingsIconImageUri(String moreSettingsIconImageUri) {
        this.moreSettingsIconImageUri = moreSettingsIconImageUri;
    }

    /**
     * Like the other selected icon values, this returns only its own field, with no link to
     * settingsIconUri or settingsSelectedIconColor.
     */
    public String getSettingsSelectedIconImageUri() {
        return settingsSelectedIconImageUri;
    }

    public void setSettingsSelectedIconImageUri(String settingsSelectedIconImageUri) {
        this.settingsSelectedIconImageUri = settingsSelectedIconImageUri;
    }
}
