/*
 * Holds one keyboard theme's look: colors as strings, image and icon URIs, effects, settings and
 * some download and purchase details. It can be sent between Android components as a Parcelable.
 * Color getters for the core keyboard parts return a non-empty stored value passed through
 * Utils.parseColorOrDefault. Otherwise they return a fixed fallback picked by the isLightTheme
 * flag, so setLightTheme changes every unset color at once. The preview image is kept in three
 * density slots, and both getThemePreviewImage and setThemePreviewImage pick a slot from the
 * density category in DevicePrefs. writeToParcel and the Parcel constructor handle the same fields
 * in the same order, and a few ids, counters and lists are left out of that sequence.
 */
package com.lorlemex.keyboard.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.lorlemex.keyboard.custom.SelectionPromptDetails;
import com.lorlemex.keyboard.model.themeFeatureSubscriptions.FeatureSubscription;

import java.util.List;

import app.util3.StringUtils2;
import app.util3.Utils;

import app.prefs.DevicePrefs;

/**
 * A plain mutable holder. The setters do no checking, so a malformed color or opacity string is
 * stored as given and only matters when a getter interprets it.
 */
public class Theme implements Parcelable {

    /**
     * Android rebuilds parceled objects through a public static field with exactly this name.
     * createFromParcel hands off to the protected Parcel constructor, and newArray only allocates
     * an array of nulls of the requested size.
     */
    public static final Creator<Theme> CREATOR = new Creator<Theme>() {
        public Theme createFromParcel(Parcel source) {
            return new Theme(source);
        }

        public Theme[] newArray(int size) {
            return new Theme[size];
        }
    };
    /**
     * Public and never written by writeToParcel, so a Theme rebuilt through CREATOR always has
     * this list as null, whatever the sender held.
     */
    public List<ImpressionTracker> impressionTrackers;
    /**
     * Two separate identifiers: id is a long and themeId an int. Both are parceled first, id
     * before themeId, and nothing here keeps them in step.
     */
    private long id;
    private int themeId;
    /**
     * Picks the light or dark fallback in each color getter that has one, and in
     * getTopSeparatorColor. It is parceled as one byte, 1 for true and 0 for false.
     */
    private boolean isLightTheme;
    private String themeName;
    private String themeType;
    private String keyboardBackgroundColor;
    /**
     * Kept as text and only converted in getKeyboardOverlayOpacity, so the setter accepts a
     * non-numeric string and the getter later throws NumberFormatException.
     */
    private String keyboardOverlayOpacity;
    private String keyBackgroundColor;
    private String functionalKeyBackgroundColor;
    private String keyPopUpPreviewBackgroundColor;
    private String keyTextColor;
    private String functionalTextColor;

    private String topKeyTextColor;

    private String swipeGestureTrailColor;
    private String keyPopupSelectionColor;
    private String keyPopupExpandedBackgroundColor;
    private String topBarBackgroundColor;
    private String suggestionsColorAutoCorrect;
    private String suggestionsColorSuggested;
    private String suggestionsColorTypedWord;
    private String suggestionsColorValidTypedWord;
    private String contentBarColor;
    private String actionColor;
    private String selectedIconColor;
    /**
     * Three copies of the preview URL, one per density class. getThemePreviewImage reads only the
     * one chosen by the device's current density category.
     */
    private String themePreviewImageHDPIURL;
    private String themePreviewImageXHDPIURL;
    private String themePreviewImageXXHDPIURL;
    /**
     * May be null here. The getter turns null into an empty string.
     */
    private String storedThemeBackgroundImage;
    private String galleryImageId;
    /**
     * Parceled with writeValue and readValue instead of as strings, so the round trip depends on
     * Parcel supporting these types.
     */
    private AnimationEffects[] animationEffects;
    private SoundEffects[] soundEffects;
    private KeyboardSettings keyboardSettings;
    /**
     * Public, so callers can change them without the setters. They are parceled right after
     * keyboardSettings, in this order.
     */
    public FeatureSubscription[] featureSubscriptions;
    public SelectionPromptDetails selectionPromptDetails;
    /**
     * The public URI and color fields from here on have plain getters and setters with no
     * fallback, so an unset one reads back as null.
     */
    public String moreSettingsIconImageUri;
    public String voiceInputIconUri;
    public String clipboardIconImageUri;
    public String fontsIconUri;
    public String searchIconUri;
    public String settingsIconUri;
    public String themesIconUri;
    public String stickersIconUri;
    public String clipboardSelectedIconImageUri;
    public String locationIconUri;
    public String fontSelectedIconUri;
    public String languagesGlobeIconImageUri;
    public String languagesIconUri;
    public String contentIconImageUri;
    public String keyBackgroundImageUri;
    public String settingsSelectedIconImageUri;
    public String spaceBarBackgroundImageUri;
    public String functionalKeyBackgroundImageUri;
    public String backspaceKeyBackgroundImageUri;
    public String backspaceKeyIconImageUri;
    public String enterKeyBackgroundImageUri;
    public String enterKeyIconImageUri;
    public String enterKeyOkIconImageUri;
    public String enterKeySearchIconImageUri;
    public String enterKeySendIconImageUri;
    public String shiftKeyBackgroundImageUri;
    public String shiftKeyCapsIconImageUri;
    public String shiftKeyCapsPermanentIconImageUri;
    public String shiftKeyIconImageUri;
    public String t9LayoutSwitcherIconColor;
    public String spaceKeyBackgroundColor;
    public String shiftKeyBackgroundColor;
    public String backspaceKeyBackgroundColor;
    public String enterKeyBackgroundColor;
    public String settingsIconColor;
    public String settingsSelectedIconColor;
    public String voiceInputIconColor;
    public String clipboardIconColor;
    public String clipboardSelectedIconColor;
    public String fontIconColor;
    public String fontSelectedIconColor;
    public String searchIconColor;
    public String shiftKeyIconColor;
    public String shiftKeyCapsIconColor;
    public String shiftKeyPermamentCapsIconColor;
    public String backspaceKeyIconColor;
    public String languageGlobeIconColor;
    public String languageSwitcherIconColor;
    public String emojiShortcutIconColor;
    public String _200CIconColor;
    public String _200DIconColor;
    public String functionalIconColor;
    public String updateIconUri;
    public String emojiRowBackgroundColor;
    /**
     * Held and parceled as a string and never parsed in this class.
     */
    private String priority;
    public String appDownloadURL;
    public String appPackageName;
    private String sku;
    public String miMusicIconUri;
    public String miMusicSelectedIconUri;
    public String miMusicIconColor;
    public String miMusicSelectedIconColor;
    /**
     * Not parceled, unlike the icon URIs around it, so it is null on a Theme rebuilt from a
     * Parcel.
     */
    public String serverConfigIconUri;
    /**
     * Boxed Integers that default to null, not 0, and neither is parceled, so code reading them
     * must handle null.
     */
    public Integer brandIdForEvent;
    public Integer themeCategoryIdForEvent;

    /**
     * These three ints start at 0 and are not parceled, so a rebuilt Theme reports 0 for each
     * until a setter runs.
     */
    private int numberOfResourcesToDownload = 0;
    private int numberOfContentsToDownload = 0;
    private int themeCategoryId = 0;

    /**
     * Leaves every field at its Java default: strings and arrays null and isLightTheme false, so
     * each fallback getter starts with its dark-theme value.
     */
    public Theme() {
        super();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel entries carry no names,
     * so adding, removing or reordering a field on one side only shifts every later read onto the
     * wrong field.
     */
    protected Theme(final Parcel in) {
        id = in.readLong();
        themeId = in.readInt();
        // Any non-zero byte becomes true. writeToParcel only ever writes 1 or 0.
        isLightTheme = in.readByte() != 0?true:false;
        themeName = in.readString();
        themeType = in.readString();
        keyboardBackgroundColor = in.readString();
        keyboardOverlayOpacity = in.readString();
        keyBackgroundColor = in.readString();
        functionalKeyBackgroundColor = in.readString();
        keyPopUpPreviewBackgroundColor = in.readString();
        keyTextColor = in.readString();
        functionalTextColor = in.readString();
        topKeyTextColor = in.readString();
        swipeGestureTrailColor = in.readString();
        keyPopupSelectionColor = in.readString();
        keyPopupExpandedBackgroundColor = in.readString();
        topBarBackgroundColor = in.readString();
        suggestionsColorAutoCorrect = in.readString();
        suggestionsColorSuggested = in.readString();
        suggestionsColorTypedWord = in.readString();
        suggestionsColorValidTypedWord = in.readString();
        contentBarColor = in.readString();
        actionColor = in.readString();
        selectedIconColor = in.readString();
        themePreviewImageHDPIURL = in.readString();
        themePreviewImageXHDPIURL = in.readString();
        themePreviewImageXXHDPIURL = in.readString();
        storedThemeBackgroundImage = in.readString();
        galleryImageId = in.readString();
        // readValue needs a class loader that can see the stored type. Each cast assumes the
        // matching writeValue wrote an object of that type, and a null written there comes back as
        // null.
        animationEffects = (AnimationEffects[]) in.readValue(AnimationEffects.class.getClassLoader());
        soundEffects = (SoundEffects[]) in.readValue(SoundEffects.class.getClassLoader());
        keyboardSettings = (KeyboardSettings) in.readValue(KeyboardSettings.class.getClassLoader());

        featureSubscriptions = (FeatureSubscription[]) in.readValue(FeatureSubscription.class.getClassLoader());
        selectionPromptDetails = (SelectionPromptDetails) in.readValue(SelectionPromptDetails.class.getClassLoader());

        // The remaining strings follow the same sequence as the writes after
        // selectionPromptDetails. They end with the four miMusic values, which must also be the
        // last four writes.
        moreSettingsIconImageUri = in.readString();
        voiceInputIconUri = in.readString();
        clipboardIconImageUri = in.readString();
        fontsIconUri = in.readString();
        searchIconUri = in.readString();
        settingsIconUri = in.readString();
        themesIconUri = in.readString();
        stickersIconUri = in.readString();
        clipboardSelectedIconImageUri = in.readString();
        locationIconUri = in.readString();
        fontSelectedIconUri = in.readString();
        languagesGlobeIconImageUri = in.readString();
        languagesIconUri = in.readString();
        contentIconImageUri = in.readString();
        keyBackgroundImageUri = in.readString();
        settingsSelectedIconImageUri = in.readString();
        spaceBarBackgroundImageUri = in.readString();
        functionalKeyBackgroundImageUri = in.readString();
        backspaceKeyBackgroundImageUri = in.readString();
        backspaceKeyIconImageUri = in.readString();
        enterKeyBackgroundImageUri = in.readString();
        enterKeyIconImageUri = in.readString();
        enterKeyOkIconImageUri = in.readString();
        enterKeySearchIconImageUri = in.readString();
        enterKeySendIconImageUri = in.readString();
        shiftKeyBackgroundImageUri = in.readString();
        shiftKeyCapsIconImageUri = in.readString();
        shiftKeyCapsPermanentIconImageUri = in.readString();
        shiftKeyIconImageUri = in.readString();
        t9LayoutSwitcherIconColor = in.readString();
        spaceKeyBackgroundColor = in.readString();
        shiftKeyBackgroundColor = in.readString();
        backspaceKeyBackgroundColor = in.readString();
        enterKeyBackgroundColor = in.readString();
        settingsIconColor = in.readString();
        settingsSelectedIconColor = in.readString();
        voiceInputIconColor = in.readString();
        clipboardIconColor = in.readString();
        clipboardSelectedIconColor = in.readString();
        fontIconColor = in.readString();
        fontSelectedIconColor = in.readString();
        searchIconColor = in.readString();
        shiftKeyIconColor = in.readString();
        shiftKeyCapsIconColor = in.readString();
        shiftKeyPermamentCapsIconColor = in.readString();
        backspaceKeyIconColor = in.readString();
        languageGlobeIconColor = in.readString();
        languageSwitcherIconColor = in.readString();
        emojiShortcutIconColor = in.readString();
        _200CIconColor = in.readString();
        _200DIconColor = in.readString();
        functionalIconColor = in.readString();
        updateIconUri = in.readString();
        emojiRowBackgroundColor = in.readString();
        priority = in.readString();
        appDownloadURL = in.readString();
        appPackageName = in.readString();
        sku = in.readString();
        miMusicIconUri = in.readString();
        miMusicSelectedIconUri = in.readString();
        miMusicIconColor = in.readString();
        miMusicSelectedIconColor = in.readString();
    }

    /**
     * Returns the shared static CREATOR, the same object as reading the field.
     */
    public static Creator<Theme> getCREATOR() {
        return CREATOR;
    }

    /**
     * Unlike most fallback getters, this one ignores isLightTheme: an unset action color yields
     * "#0099FF" for both light and dark themes.
     */
    public String getActionColor() {
        if (StringUtils2.isNotEmpty(actionColor)) {
            return Utils.parseColorOrDefault(actionColor);
        } else {
            return "#0099FF";
        }
    }

    /**
     * Returns the array itself, so a caller that changes its elements changes this Theme and what
     * a later writeToParcel sends.
     */
    public AnimationEffects[] getAnimationEffects() {
        return animationEffects;
    }

    public String getAppDownloadURL() {
        return appDownloadURL;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getBackspaceKeyBackgroundColor() {
        return backspaceKeyBackgroundColor;
    }

    public String getBackspaceKeyBackgroundImageUri() {
        return backspaceKeyBackgroundImageUri;
    }

    public String getBackspaceKeyIconColor() {
        return backspaceKeyIconColor;
    }

    public String getBackspaceKeyIconImageUri() {
        return backspaceKeyIconImageUri;
    }

    public String getClipboardIconColor() {
        return clipboardIconColor;
    }

    public String getClipboardIconImageUri() {
        return clipboardIconImageUri;
    }

    public String getClipboardSelectedIconColor() {
        return clipboardSelectedIconColor;
    }

    public String getClipboardSelectedIconImageUri() {
        return clipboardSelectedIconImageUri;
    }

    /**
     * A non-empty stored string is returned unchanged, without Utils.parseColorOrDefault.
     * Otherwise light themes get "#00FFB2" and dark themes "#A18DCEE5".
     * getKeyPopUpPreviewBackgroundColor uses this result as its own fallback.
     */
    public String getContentBarColor() {

        if (StringUtils2.isNotEmpty(contentBarColor)) {
            return contentBarColor;
        } else {
            if (isLightTheme()) {
                return "#00FFB2";
            } else {
                return "#A18DCEE5";
            }
        }

    }

    public String getContentIconImageUri() {
        return contentIconImageUri;
    }

    public String getEmojiRowBackgroundColor() {
        return emojiRowBackgroundColor;
    }

    public String getEmojiShortcutIconColor() {
        return emojiShortcutIconColor;
    }

    public String getEnterKeyBackgroundColor() {
        return enterKeyBackgroundColor;
    }

    public String getEnterKeyBackgroundImageUri() {
        return enterKeyBackgroundImageUri;
    }

    public String getEnterKeyIconImageUri() {
        return enterKeyIconImageUri;
    }

    public String getEnterKeyOkIconImageUri() {
        return enterKeyOkIconImageUri;
    }

    public String getEnterKeySearchIconImageUri() {
        return enterKeySearchIconImageUri;
    }

    public String getEnterKeySendIconImageUri() {
        return enterKeySendIconImageUri;
    }

    public FeatureSubscription[] getFeatureSubscriptions() {
        return featureSubscriptions;
    }

    public String getFontIconColor() {
        return fontIconColor;
    }

    public String getFontSelectedIconColor() {
        return fontSelectedIconColor;
    }

    public String getFontSelectedIconUri() {
        return fontSelectedIconUri;
    }

    public String getFontsIconUri() {
        return fontsIconUri;
    }

    public String getFunctionalIconColor() {
        return functionalIconColor;
    }

    /**
     * Same pattern as the other core colors: a non-empty value goes through
     * Utils.parseColorOrDefault, and an empty or null one is replaced by a constant. For example,
     * an unset value in a dark theme gives "#222223".
     */
    public String getFunctionalKeyBackgroundColor() {
        if (StringUtils2.isNotEmpty(functionalKeyBackgroundColor)) {
            return Utils.parseColorOrDefault(functionalKeyBackgroundColor);
        } else {
            if (isLightTheme()) {
                return "#FFDFDFDF";
            } else {
                return "#222223";
            }
        }
    }

    public String getFunctionalKeyBackgroundImageUri() {
        return functionalKeyBackgroundImageUri;
    }

    /**
     * Functional-key text falls back to the same pair as getKeyTextColor and getTopKeyTextColor:
     * "#000000" for light and "#FFFFFF" for dark.
     */
    public String getFunctionalTextColor() {

        if (StringUtils2.isNotEmpty(functionalTextColor)) {
            return Utils.parseColorOrDefault(functionalTextColor);
        } else {
            if (isLightTheme()) {
                return "#000000";
            } else {
                return "#FFFFFF";
            }
        }

    }

    public String getGalleryImageId() {
        return galleryImageId;
    }

    public long getId() {
        return id;
    }

    /**
     * The fallback pair matches getKeyboardBackgroundColor, so a light theme with neither color
     * set returns "#FFFFFF" for both keys and background.
     */
    public String getKeyBackgroundColor() {
        if (StringUtils2.isNotEmpty(keyBackgroundColor)) {
            return Utils.parseColorOrDefault(keyBackgroundColor);
        } else {
            if (isLightTheme()) {
                return "#FFFFFF";
            } else {
                return "#000000";
            }
        }
    }

    public String getKeyBackgroundImageUri() {
        return keyBackgroundImageUri;
    }

    /**
     * Has no light or dark constant of its own and borrows getContentBarColor when unset. For
     * example, an unset preview color with an unset content bar color in a dark theme gives
     * "#A18DCEE5".
     */
    public String getKeyPopUpPreviewBackgroundColor() {
        if (StringUtils2.isNotEmpty(keyPopUpPreviewBackgroundColor)) {
            return Utils.parseColorOrDefault(keyPopUpPreviewBackgroundColor);
        }

        return getContentBarColor();
    }

    /**
     * Shares its light fallback with getTopBarBackgroundColor and its dark fallback with
     * getFunctionalKeyBackgroundColor. The constants are written separately, so editing one leaves
     * the others unchanged.
     */
    public String getKeyPopupExpandedBackgroundColor() {
        if (StringUtils2.isNotEmpty(keyPopupExpandedBackgroundColor)) {
            return Utils.parseColorOrDefault(keyPopupExpandedBackgroundColor);
        } else {
            if (isLightTheme()) {
                return "#50bebebe";
            } else {
                return "#222223";
            }
        }

    }

    /**
     * Light themes fall back to "#0099FF", the value getActionColor uses for every theme. Dark
     * themes fall back to "#0077CC".
     */
    public String getKeyPopupSelectionColor() {

        if (StringUtils2.isNotEmpty(keyPopupSelectionColor)) {
            return Utils.parseColorOrDefault(keyPopupSelectionColor);
        } else {
            if (isLightTheme()) {
                return "#0099FF";
            } else {
                return "#0077CC";
            }
        }

    }

    public String getKeyTextColor() {
        if (StringUtils2.isNotEmpty(keyTextColor)) {
            return Utils.parseColorOrDefault(keyTextColor);
        } else {
            if (isLightTheme()) {
                return "#000000";
            } else {
                return "#FFFFFF";
            }
        }
    }

    /**
     * Uses an early return instead of else but resolves the same way as the other fallback
     * getters.
     */
    public String getKeyboardBackgroundColor() {
        if (StringUtils2.isNotEmpty(keyboardBackgroundColor)) {
            return Utils.parseColorOrDefault(keyboardBackgroundColor);
        }

        if (isLightTheme()) {
            return "#FFFFFF";
        } else {
            return "#000000";
        }
    }

    /**
     * Float.parseFloat throws NumberFormatException on text it cannot read, and no range is
     * enforced, so a stored "1.5" comes back as 1.5f. The fallback parses "0.2" on each call,
     * giving 0.2f.
     */
    public float getKeyboardOverlayOpacity() {
        if (StringUtils2.isNotEmpty(keyboardOverlayOpacity)) {
            return Float.parseFloat(keyboardOverlayOpacity);
        }

        return Float.parseFloat("0.2");
    }

    /**
     * Returns the stored reference, null until a setter or the Parcel constructor assigns one.
     */
    public KeyboardSettings getKeyboardSettings() {
        return keyboardSettings;
    }

    public String getLanguageGlobeIconColor() {
        return languageGlobeIconColor;
    }

    public String getLanguageSwitcherIconColor() {
        return languageSwitcherIconColor;
    }

    public String getLanguagesGlobeIconImageUri() {
        return languagesGlobeIconImageUri;
    }

    public String getLanguagesIconUri() {
        return languagesIconUri;
    }

    public String getLocationIconUri() {
        return locationIconUri;
    }

    public String getMiMusicIconColor() {
        return miMusicIconColor;
    }

    public String getMiMusicIconUri() {
        return miMusicIconUri;
    }

    public String getMiMusicSelectedIconColor() {
        return miMusicSelectedIconColor;
    }

    public String getMiMusicSelectedIconUri() {
        return miMusicSelectedIconUri;
    }

    public String getMoreSettingsIconImageUri() {
        return moreSettingsIconImageUri;
    }

    /**
     * Both download counters change only through their setters and are not parceled, so a rebuilt
     * Theme reports 0.
     */
    public int getNumberOfContentsToDownload() {
        return numberOfContentsToDownload;
    }

    public int getNumberOfResourcesToDownload() {
        return numberOfResourcesToDownload;
    }

    public String getPriority() {
        return priority;
    }

    public String getSearchIconColor() {
        return searchIconColor;
    }

    public String getSearchIconUri() {
        return searchIconUri;
    }

    /**
     * Tests for emptiness first, the reverse of the other getters. The unset value "#FF0077CC"
     * applies to light and dark themes alike.
     */
    public String getSelectedIconColor() {
        if (StringUtils2.isEmpty(selectedIconColor)) {
            return "#FF0077CC";
        }

        return Utils.parseColorOrDefault(selectedIconColor);
    }

    public SelectionPromptDetails getSelectionPromptDetails() {
        return selectionPromptDetails;
    }

    public String getServerConfigIconUri() {
        return serverConfigIconUri;
    }

    public String getSettingsIconColor() {
        return settingsIconColor;
    }

    public String getSettingsIconUri() {
        return settingsIconUri;
    }

    public String getSettingsSelectedIconColor() {
        return settingsSelectedIconColor;
    }

    public String getSettingsSelectedIconImageUri() {
        return settingsSelectedIconImageUri;
    }

    public String getShiftKeyBackgroundColor() {
        return shiftKeyBackgroundColor;
    }

    public String getShiftKeyBackgroundImageUri() {
        return shiftKeyBackgroundImageUri;
    }

    public String getShiftKeyCapsIconColor() {
        return shiftKeyCapsIconColor;
    }

    public String getShiftKeyCapsIconImageUri() {
        return shiftKeyCapsIconImageUri;
    }

    public String getShiftKeyCapsPermanentIconImageUri() {
        return shiftKeyCapsPermanentIconImageUri;
    }

    public String getShiftKeyIconColor() {
        return shiftKeyIconColor;
    }

    public String getShiftKeyIconImageUri() {
        return shiftKeyIconImageUri;
    }

    public String getShiftKeyPermamentCapsIconColor() {
        return shiftKeyPermamentCapsIconColor;
    }

    public String getSku() {
        return sku;
    }

    public SoundEffects[] getSoundEffects() {
        return soundEffects;
    }

    public String getSpaceBarBackgroundImageUri() {
        return spaceBarBackgroundImageUri;
    }

    public String getSpaceKeyBackgroundColor() {
        return spaceKeyBackgroundColor;
    }

    public String getStickersIconUri() {
        return stickersIconUri;
    }

    /**
     * Turns null into an empty string, so a caller gets the same result for an unset image and one
     * stored as empty.
     */
    public String getStoredThemeBackgroundImage() {

        if (storedThemeBackgroundImage != null) {
            return storedThemeBackgroundImage;
        } else {
            return "";
        }
    }

    /**
     * The dark-theme fallback "#FF0077CC" is the same string getSelectedIconColor returns when
     * unset.
     */
    public String getSuggestionsColorAutoCorrect() {

        if (StringUtils2.isNotEmpty(suggestionsColorAutoCorrect)) {
            return Utils.parseColorOrDefault(suggestionsColorAutoCorrect);
        } else {
            if (isLightTheme()) {
                return "#00bab3";
            } else {
                return "#FF0077CC";
            }
        }

    }

    public String getSuggestionsColorSuggested() {
        if (StringUtils2.isNotEmpty(suggestionsColorSuggested)) {
            return Utils.parseColorOrDefault(suggestionsColorSuggested);
        } else {
            if (isLightTheme()) {
                return "#B337474F";
            } else {
                return "#B3FFFFFF";
            }
        }
    }

    /**
     * This getter and getSuggestionsColorValidTypedWord have identical fallbacks, so the two word
     * states look the same unless at least one color is set.
     */
    public String getSuggestionsColorTypedWord() {
        if (StringUtils2.isNotEmpty(suggestionsColorTypedWord)) {
            return Utils.parseColorOrDefault(suggestionsColorTypedWord);
        } else {
            if (isLightTheme()) {
                return "#D937474F";
            } else {
                return "#FFFFFF";
            }
        }
    }

    public String getSuggestionsColorValidTypedWord() {
        if (StringUtils2.isNotEmpty(suggestionsColorValidTypedWord)) {
            return Utils.parseColorOrDefault(suggestionsColorValidTypedWord);
        } else {
            if (isLightTheme()) {
                return "#D937474F";
            } else {
                return "#FFFFFF";
            }
        }
    }

    public String getSwipeGestureTrailColor() {
        if (StringUtils2.isNotEmpty(swipeGestureTrailColor)) {
            return Utils.parseColorOrDefault(swipeGestureTrailColor);
        } else {

            if (isLightTheme()) {
                return "#5600FF";
            } else {
                return "#0037FF";
            }
        }
    }

    public String getT9LayoutSwitcherIconColor() {
        return t9LayoutSwitcherIconColor;
    }

    /**
     * Returns 0 until setThemeCategoryId runs, and always 0 on a Theme rebuilt from a Parcel
     * because the field is not parceled.
     */
    public int getThemeCategoryId() {
        return themeCategoryId;
    }

    public int getThemeId() {
        return themeId;
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * Reads the density category from the DevicePrefs singleton on each call. DENSITY_HIGH picks
     * the HDPI URL, DENSITY_XHIGH the XHDPI URL, and every other value, lower or higher, the
     * XXHDPI URL. No slot falls back to another, so a null in the chosen slot is returned even
     * when the other two are set.
     */
    public String getThemePreviewImage() {

        final int dpi = DevicePrefs.getInstance().getMobileDpiCategory();
        if (dpi == DisplayMetrics.DENSITY_HIGH) {
            return getThemePreviewImageHDPIURL();
        } else if (dpi == DisplayMetrics.DENSITY_XHIGH) {
            return getThemePreviewImageXHDPIURL();
        } else {
            return getThemePreviewImageXXHDPIURL();
        }

    }

    /**
     * Private, so outside code reads a specific slot only through the density-based getter, while
     * the matching setters below are public.
     */
    private String getThemePreviewImageHDPIURL() {
        return themePreviewImageHDPIURL;
    }

    private String getThemePreviewImageXHDPIURL() {
        return themePreviewImageXHDPIURL;
    }

    private String getThemePreviewImageXXHDPIURL() {
        return themePreviewImageXXHDPIURL;
    }

    public String getThemeType() {
        return themeType;
    }

    public String getThemesIconUri() {
        return themesIconUri;
    }

    /**
     * Unset light themes get "#50bebebe", the same value as the light fallback of
     * getKeyPopupExpandedBackgroundColor. Dark themes get "#161618".
     */
    public String getTopBarBackgroundColor() {

        if (StringUtils2.isNotEmpty(topBarBackgroundColor)) {
            return Utils.parseColorOrDefault(topBarBackgroundColor);
        } else {
            if (isLightTheme()) {
                return "#50bebebe";
            } else {
                return "#161618";
            }
        }

    }

    public String getTopKeyTextColor() {

        if (StringUtils2.isNotEmpty(topKeyTextColor)) {
            return Utils.parseColorOrDefault(topKeyTextColor);
        } else {
            if (isLightTheme()) {
                return "#000000";
            } else {
                return "#FFFFFF";
            }
        }
    }

    /**
     * Derived, not stored: the result depends on isLightTheme and on whether themeType equals
     * "image", ignoring case. A dark theme with "IMAGE" gives "#B2FFFFFF", and one with any other
     * or null type gives "#40FFFFFF". Light themes make the same choice between "#B2000000" and
     * "#40000000". The null check keeps equalsIgnoreCase from being called on an unset type.
     */
    public String getTopSeparatorColor() {
        if (!isLightTheme) {
            if (themeType != null && themeType.equalsIgnoreCase("image")) {
                return "#B2FFFFFF";
            } else {
                return "#40FFFFFF";
            }
        } else {
            if (themeType != null && themeType.equalsIgnoreCase("image")) {
                return "#B2000000";
            } else {
                return "#40000000";
            }
        }

    }

    public String getUpdateIconUri() {
        return updateIconUri;
    }

    public String getVoiceInputIconColor() {
        return voiceInputIconColor;
    }

    public String getVoiceInputIconUri() {
        return voiceInputIconUri;
    }

    public String get_200CIconColor() {
        return _200CIconColor;
    }

    public String get_200DIconColor() {
        return _200DIconColor;
    }

    /**
     * The other fallback getters call this method, but getTopSeparatorColor reads the field
     * directly. A subclass overriding this method would therefore not change the separator color.
     */
    public boolean isLightTheme() {
        return isLightTheme;
    }

    /**
     * Like the setters that follow, this stores the value as given. Its format is only interpreted
     * when a getter passes it to Utils.parseColorOrDefault or Float.parseFloat.
     */
    public void setActionColor(final String actionColor) {
        this.actionColor = actionColor;
    }

    public void setAnimationEffects(final AnimationEffects[] animationEffects) {
        this.animationEffects = animationEffects;
    }

    public void setAppDownloadURL(final String appDownloadURL) {
        this.appDownloadURL = appDownloadURL;
    }

    public void setAppPackageName(final String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setBackspaceKeyBackgroundColor(final String backspaceKeyBackgroundColor) {
        this.backspaceKeyBackgroundColor = backspaceKeyBackgroundColor;
    }

    public void setBackspaceKeyBackgroundImageUri(final String backspaceKeyBackgroundImageUri) {
        this.backspaceKeyBackgroundImageUri = backspaceKeyBackgroundImageUri;
    }

    public void setBackspaceKeyIconColor(final String backspaceKeyIconColor) {
        this.backspaceKeyIconColor = backspaceKeyIconColor;
    }

    public void setBackspaceKeyIconImageUri(final String backspaceKeyIconImageUri) {
        this.backspaceKeyIconImageUri = backspaceKeyIconImageUri;
    }

    public void setClipboardIconColor(final String clipboardIconColor) {
        this.clipboardIconColor = clipboardIconColor;
    }

    public void setClipboardIconImageUri(final String clipboardIconImageUri) {
        this.clipboardIconImageUri = clipboardIconImageUri;
    }

    public void setClipboardSelectedIconColor(final String clipboardSelectedIconColor) {
        this.clipboardSelectedIconColor = clipboardSelectedIconColor;
    }

    public void setClipboardSelectedIconImageUri(final String clipboardSelectedIconImageUri) {
        this.clipboardSelectedIconImageUri = clipboardSelectedIconImageUri;
    }

    /**
     * Stored without any parse step, and getContentBarColor returns it unchanged whenever it is
     * non-empty.
     */
    public void setContentBarColor(final String contentbarcolor) {
        contentBarColor = contentbarcolor;
    }

    public void setContentIconImageUri(final String contentIconImageUri) {
        this.contentIconImageUri = contentIconImageUri;
    }

    public void setEmojiRowBackgroundColor(final String emojiRowBackgroundColor) {
        this.emojiRowBackgroundColor = emojiRowBackgroundColor;
    }

    public void setEmojiShortcutIconColor(final String emojiShortcutIconColor) {
        this.emojiShortcutIconColor = emojiShortcutIconColor;
    }

    public void setEnterKeyBackgroundColor(final String enterKeyBackgroundColor) {
        this.enterKeyBackgroundColor = enterKeyBackgroundColor;
    }

    public void setEnterKeyBackgroundImageUri(final String enterKeyBackgroundImageUri) {
        this.enterKeyBackgroundImageUri = enterKeyBackgroundImageUri;
    }

    public void setEnterKeyIconImageUri(final String enterKeyIconImageUri) {
        this.enterKeyIconImageUri = enterKeyIconImageUri;
    }

    public void setEnterKeyOkIconImageUri(final String enterKeyOkIconImageUri) {
        this.enterKeyOkIconImageUri = enterKeyOkIconImageUri;
    }

    public void setEnterKeySearchIconImageUri(final String enterKeySearchIconImageUri) {
        this.enterKeySearchIconImageUri = enterKeySearchIconImageUri;
    }

    public void setEnterKeySendIconImageUri(final String enterKeySendIconImageUri) {
        this.enterKeySendIconImageUri = enterKeySendIconImageUri;
    }

    public void setFeatureSubscriptions(final FeatureSubscription[] featureSubscriptions) {
        this.featureSubscriptions = featureSubscriptions;
    }

    public void setFontIconColor(final String fontIconColor) {
        this.fontIconColor = fontIconColor;
    }

    public void setFontSelectedIconColor(final String fontSelectedIconColor) {
        this.fontSelectedIconColor = fontSelectedIconColor;
    }

    public void setFontSelectedIconUri(final String fontSelectedIconUri) {
        this.fontSelectedIconUri = fontSelectedIconUri;
    }

    public void setFontsIconUri(final String fontsIconUri) {
        this.fontsIconUri = fontsIconUri;
    }

    public void setFunctionalIconColor(final String functionalIconColor) {
        this.functionalIconColor = functionalIconColor;
    }

    public void setFunctionalKeyBackgroundColor(final String functionalKeyBackgroundColor) {
        this.functionalKeyBackgroundColor = functionalKeyBackgroundColor;
    }

    public void setFunctionalKeyBackgroundImageUri(final String functionalKeyBackgroundImageUri) {
        this.functionalKeyBackgroundImageUri = functionalKeyBackgroundImageUri;
    }

    public void setFunctionalTextColor(final String functionalTextColor) {
        this.functionalTextColor = functionalTextColor;
    }

    public void setGalleryImageId(final String galleryImageId) {
        this.galleryImageId = galleryImageId;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setKeyBackgroundColor(final String keyBackgroundColor) {
        this.keyBackgroundColor = keyBackgroundColor;
    }

    public void setKeyBackgroundImageUri(final String keyBackgroundImageUri) {
        this.keyBackgroundImageUri = keyBackgroundImageUri;
    }

    public void setKeyPopUpPreviewBackgroundColor(final String keyPopUpPreviewBackgroundColor) {
        this.keyPopUpPreviewBackgroundColor = keyPopUpPreviewBackgroundColor;
    }

    public void setKeyPopupExpandedBackgroundColor(final String keyPopupExpandedBackgroundColor) {
        this.keyPopupExpandedBackgroundColor = keyPopupExpandedBackgroundColor;
    }

    public void setKeyPopupSelectionColor(final String keyPopupSelectionColor) {
        this.keyPopupSelectionColor = keyPopupSelectionColor;
    }

    public void setKeyTextColor(final String keyTextColor) {
        this.keyTextColor = keyTextColor;
    }

    public void setKeyboardBackgroundColor(final String keyboardBackgroundColor) {
        this.keyboardBackgroundColor = keyboardBackgroundColor;
    }

    /**
     * Stores the float's text from Float.toString, so 0.35f becomes "0.35", which
     * getKeyboardOverlayOpacity parses back to 0.35f.
     */
    public void setKeyboardOverlayOpacity(final float keyboardOverlayOpacity) {
        this.keyboardOverlayOpacity = Float.toString(keyboardOverlayOpacity);
    }

    /**
     * Keeps the text unchanged. A non-numeric string is accepted here and makes
     * getKeyboardOverlayOpacity throw later.
     */
    public void setKeyboardOverlayOpacity(final String keyboardOverlayOpacity) {
        this.keyboardOverlayOpacity = keyboardOverlayOpacity;
    }

    public void setKeyboardSettings(final KeyboardSettings keyboardSettings) {
        this.keyboardSettings = keyboardSettings;
    }

    public void setLanguageGlobeIconColor(final String languageGlobeIconColor) {
        this.languageGlobeIconColor = languageGlobeIconColor;
    }

    public void setLanguageSwitcherIconColor(final String languageSwitcherIconColor) {
        this.languageSwitcherIconColor = languageSwitcherIconColor;
    }

    public void setLanguagesGlobeIconImageUri(final String languagesGlobeIconImageUri) {
        this.languagesGlobeIconImageUri = languagesGlobeIconImageUri;
    }

    public void setLanguagesIconUri(final String languagesIconUri) {
        this.languagesIconUri = languagesIconUri;
    }

    /**
     * Switches every unset color getter between its light and dark constants, and switches the
     * separator colors, without touching any stored color.
     */
    public void setLightTheme(final boolean isLightTheme) {
        this.isLightTheme = isLightTheme;
    }

    public void setLocationIconUri(final String locationIconUri) {
        this.locationIconUri = locationIconUri;
    }

    public void setMiMusicIconColor(final String miMusicIconColor) {
        this.miMusicIconColor = miMusicIconColor;
    }

    public void setMiMusicIconUri(final String miMusicIconUri) {
        this.miMusicIconUri = miMusicIconUri;
    }

    public void setMiMusicSelectedIconColor(final String miMusicSelectedIconColor) {
        this.miMusicSelectedIconColor = miMusicSelectedIconColor;
    }

    public void setMiMusicSelectedIconUri(final String miMusicSelectedIconUri) {
        this.miMusicSelectedIconUri = miMusicSelectedIconUri;
    }

    public void setMoreSettingsIconImageUri(final String moreSettingsIconImageUri) {
        this.moreSettingsIconImageUri = moreSettingsIconImageUri;
    }

    public void setNumberOfContentsToDownload(final int numberOfContentsToDownload) {
        this.numberOfContentsToDownload = numberOfContentsToDownload;
    }

    public void setNumberOfResourcesToDownload(final int numberOfResourcesToDownload) {
        this.numberOfResourcesToDownload = numberOfResourcesToDownload;
    }

    public void setPriority(final String priority) {
        this.priority = priority;
    }

    public void setSearchIconColor(final String searchIconColor) {
        this.searchIconColor = searchIconColor;
    }

    public void setSearchIconUri(final String searchIconUri) {
        this.searchIconUri = searchIconUri;
    }

    public void setSelectedIconColor(final String selectedIconColor) {
        this.selectedIconColor = selectedIconColor;
    }

    public void setSelectionPromptDetails(final SelectionPromptDetails selectionPromptDetails) {
        this.selectionPromptDetails = selectionPromptDetails;
    }

    public void setServerConfigIconUri(final String serverConfigIconUri) {
        this.serverConfigIconUri = serverConfigIconUri;
    }

    public void setSettingsIconColor(final String settingsIconColor) {
        this.settingsIconColor = settingsIconColor;
    }

    public void setSettingsIconUri(final String settingsIconUri) {
        this.settingsIconUri = settingsIconUri;
    }

    public void setSettingsSelectedIconColor(final String settingsSelectedIconColor) {
        this.settingsSelectedIconColor = settingsSelectedIconColor;
    }

    public void setSettingsSelectedIconImageUri(final String settingsSelectedIconImageUri) {
        this.settingsSelectedIconImageUri = settingsSelectedIconImageUri;
    }

    public void setShiftKeyBackgroundColor(final String shiftKeyBackgroundColor) {
        this.shiftKeyBackgroundColor = shiftKeyBackgroundColor;
    }

    public void setShiftKeyBackgroundImageUri(final String shiftKeyBackgroundImageUri) {
        this.shiftKeyBackgroundImageUri = shiftKeyBackgroundImageUri;
    }

    public void setShiftKeyCapsIconColor(final String shiftKeyCapsIconColor) {
        this.shiftKeyCapsIconColor = shiftKeyCapsIconColor;
    }

    public void setShiftKeyCapsIconImageUri(final String shiftKeyCapsIconImageUri) {
        this.shiftKeyCapsIconImageUri = shiftKeyCapsIconImageUri;
    }

    public void setShiftKeyCapsPermanentIconImageUri(final String shiftKeyCapsPermanentIconImageUri) {
        this.shiftKeyCapsPermanentIconImageUri = shiftKeyCapsPermanentIconImageUri;
    }

    public void setShiftKeyIconColor(final String shiftKeyIconColor) {
        this.shiftKeyIconColor = shiftKeyIconColor;
    }

    public void setShiftKeyIconImageUri(final String shiftKeyIconImageUri) {
        this.shiftKeyIconImageUri = shiftKeyIconImageUri;
    }

    public void setShiftKeyPermamentCapsIconColor(final String shiftKeyPermamentCapsIconColor) {
        this.shiftKeyPermamentCapsIconColor = shiftKeyPermamentCapsIconColor;
    }

    public void setSku(final String sku) {
        this.sku = sku;
    }

    public void setSoundEffects(final SoundEffects[] soundEffects) {
        this.soundEffects = soundEffects;
    }

    public void setSpaceBarBackgroundImageUri(final String spaceBarBackgroundImageUri) {
        this.spaceBarBackgroundImageUri = spaceBarBackgroundImageUri;
    }

    public void setSpaceKeyBackgroundColor(final String spaceKeyBackgroundColor) {
        this.spaceKeyBackgroundColor = spaceKeyBackgroundColor;
    }

    public void setStickersIconUri(final String stickersIconUri) {
        this.stickersIconUri = stickersIconUri;
    }

    /**
     * Accepts null, which the getter reports as an empty string.
     */
    public void setStoredThemeBackgroundImage(final String backgroundImageUrl) {
        storedThemeBackgroundImage = backgroundImageUrl;
    }

    public void setSuggestionsColorAutoCorrect(final String suggestionsColorAutoCorrect) {
        this.suggestionsColorAutoCorrect = suggestionsColorAutoCorrect;
    }

    public void setSuggestionsColorSuggested(final String suggestionsColorSuggested) {
        this.suggestionsColorSuggested = suggestionsColorSuggested;
    }

    public void setSuggestionsColorTypedWord(final String suggestionsColorTypedWord) {
        this.suggestionsColorTypedWord = suggestionsColorTypedWord;
    }

    public void setSuggestionsColorValidTypedWord(final String suggestionsColorValidTypedWord) {
        this.suggestionsColorValidTypedWord = suggestionsColorValidTypedWord;
    }

    public void setSwipeGestureTrailColor(final String swipeGestureTrailColor) {
        this.swipeGestureTrailColor = swipeGestureTrailColor;
    }

    public void setT9LayoutSwitcherIconColor(final String t9LayoutSwitcherIconColor) {
        this.t9LayoutSwitcherIconColor = t9LayoutSwitcherIconColor;
    }

    public void setThemeCategoryId(final int themeCategoryId) {
        this.themeCategoryId = themeCategoryId;
    }

    public void setThemeId(final int themeid) {
        themeId = themeid;
    }

    public void setThemeName(final String themename) {
        themeName = themename;
    }

    /**
     * Writes only the slot for the current device density, using the same HIGH, XHIGH and other
     * split as getThemePreviewImage, so a value set here reads back on the same device. For
     * example, on an XHIGH device the string goes only into themePreviewImageXHDPIURL, and the
     * other two slots keep their old values.
     */
    public void setThemePreviewImage(final String themepreview) {
        final int dpi = DevicePrefs.getInstance().getMobileDpiCategory();
        if (dpi == DisplayMetrics.DENSITY_HIGH) {
            setThemePreviewImageHDPIURL(themepreview);

        } else if (dpi == DisplayMetrics.DENSITY_XHIGH) {
            setThemePreviewImageXHDPIURL(themepreview);

        } else {
            setThemePreviewImageXXHDPIURL(themepreview);
        }

    }

    /**
     * These three setters skip the density check and fill one slot directly. They are the only way
     * here to set all three URLs on one device.
     */
    public void setThemePreviewImageHDPIURL(final String themePreviewImageHDPIURL) {
        this.themePreviewImageHDPIURL = themePreviewImageHDPIURL;
    }

    public void setThemePreviewImageXHDPIURL(final String themePreviewImageXHDPIURL) {
        this.themePreviewImageXHDPIURL = themePreviewImageXHDPIURL;
    }

    public void setThemePreviewImageXXHDPIURL(final String themePreviewImageXXHDPIURL) {
        this.themePreviewImageXXHDPIURL = themePreviewImageXXHDPIURL;
    }

    /**
     * In this class only getTopSeparatorColor reads the type, comparing it with "image" without
     * regard to case.
     */
    public void setThemeType(final String themetype) {
        themeType = themetype;
    }

    public void setThemesIconUri(final String themesIconUri) {
        this.themesIconUri = themesIconUri;
    }

    public void setTopBarBackgroundColor(final String topBarBackgroundColor) {
        this.topBarBackgroundColor = topBarBackgroundColor;
    }

    public void setTopKeyTextColor(final String topKeyTextColor) {
        this.topKeyTextColor = topKeyTextColor;
    }

    public void setUpdateIconUri(final String updateIconUri) {
        this.updateIconUri = updateIconUri;
    }

    public void setVoiceInputIconColor(final String voiceInputIconColor) {
        this.voiceInputIconColor = voiceInputIconColor;
    }

    public void setVoiceInputIconUri(final String voiceInputIconUri) {
        this.voiceInputIconUri = voiceInputIconUri;
    }

    public void set_200CIconColor(final String _200CIconColor) {
        this._200CIconColor = _200CIconColor;
    }

    public void set_200DIconColor(final String _200DIconColor) {
        this._200DIconColor = _200DIconColor;
    }

    /**
     * Returns 0 because nothing written below is a file descriptor, the one content flag this
     * value reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must write in the exact order the Parcel constructor reads. That order is long id, int
     * themeId, the flag byte, 26 strings, 5 values through writeValue, then 62 more strings.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(id);
        dest.writeInt(themeId);
        // The boolean goes out as a single byte to match the constructor's readByte, so both sides
        // must change together.
        dest.writeByte((byte) (isLightTheme ? 1 : 0));
        dest.writeString(themeName);
        dest.writeString(themeType);
        dest.writeString(keyboardBackgroundColor);
        dest.writeString(keyboardOverlayOpacity);
        dest.writeString(keyBackgroundColor);
        dest.writeString(functionalKeyBackgroundColor);
        dest.writeString(keyPopUpPreviewBackgroundColor);
        dest.writeString(keyTextColor);
        dest.writeString(functionalTextColor);
        dest.writeString(topKeyTextColor);
        dest.writeString(swipeGestureTrailColor);
        dest.writeString(keyPopupSelectionColor);
        dest.writeString(keyPopupExpandedBackgroundColor);
        dest.writeString(topBarBackgroundColor);
        dest.writeString(suggestionsColorAutoCorrect);
        dest.writeString(suggestionsColorSuggested);
        dest.writeString(suggestionsColorTypedWord);
        dest.writeString(suggestionsColorValidTypedWord);
        dest.writeString(contentBarColor);
        dest.writeString(actionColor);
        dest.writeString(selectedIconColor);
        dest.writeString(themePreviewImageHDPIURL);
        dest.writeString(themePreviewImageXHDPIURL);
        dest.writeString(themePreviewImageXXHDPIURL);
        dest.writeString(storedThemeBackgroundImage);
        dest.writeString(galleryImageId);
        // writeValue tags each object with its type so readValue can rebuild it. A null array or
        // object is written as a null entry and read back as null.
        dest.writeValue(animationEffects);
        dest.writeValue(soundEffects);
        dest.writeValue(keyboardSettings);

        dest.writeValue(featureSubscriptions);
        dest.writeValue(selectionPromptDetails);

        // writeString accepts null and readString returns it as null, so unset icons and colors
        // stay null after the round trip.
        dest.writeString(moreSettingsIconImageUri);
        dest.writeString(voiceInputIconUri);
        dest.writeString(clipboardIconImageUri);
        dest.writeString(fontsIconUri);
        dest.writeString(searchIconUri);
        dest.writeString(settingsIconUri);
        dest.writeString(themesIconUri);
        dest.writeString(stickersIconUri);
        dest.writeString(clipboardSelectedIconImageUri);
        dest.writeString(locationIconUri);
        dest.writeString(fontSelectedIconUri);
        dest.writeString(languagesGlobeIconImageUri);
        dest.writeString(languagesIconUri);
        dest.writeString(contentIconImageUri);
        dest.writeString(keyBackgroundImageUri);
        dest.writeString(settingsSelectedIconImageUri);
        dest.writeString(spaceBarBackgroundImageUri);
        dest.writeString(functionalKeyBackgroundImageUri);
        dest.writeString(backspaceKeyBackgroundImageUri);
        dest.writeString(backspaceKeyIconImageUri);
        dest.writeString(enterKeyBackgroundImageUri);
        dest.writeString(enterKeyIconImageUri);
        dest.writeString(enterKeyOkIconImageUri);
        dest.writeString(enterKeySearchIconImageUri);
        dest.writeString(enterKeySendIconImageUri);
        dest.writeString(shiftKeyBackgroundImageUri);
        dest.writeString(shiftKeyCapsIconImageUri);
        dest.writeString(shiftKeyCapsPermanentIconImageUri);
        dest.writeString(shiftKeyIconImageUri);
        dest.writeString(t9LayoutSwitcherIconColor);
        dest.writeString(spaceKeyBackgroundColor);
        dest.writeString(shiftKeyBackgroundColor);
        dest.writeString(backspaceKeyBackgroundColor);
        dest.writeString(enterKeyBackgroundColor);
        dest.writeString(settingsIconColor);
        dest.writeString(settingsSelectedIconColor);
        dest.writeString(voiceInputIconColor);
        dest.writeString(clipboardIconColor);
        dest.writeString(clipboardSelectedIconColor);
        dest.writeString(fontIconColor);
        dest.writeString(fontSelectedIconColor);
        dest.writeString(searchIconColor);
        dest.writeString(shiftKeyIconColor);
        dest.writeString(shiftKeyCapsIconColor);
        dest.writeString(shiftKeyPermamentCapsIconColor);
        dest.writeString(backspaceKeyIconColor);
        dest.writeString(languageGlobeIconColor);
        dest.writeString(languageSwitcherIconColor);
        dest.writeString(emojiShortcutIconColor);
        dest.writeString(_200CIconColor);
        dest.writeString(_200DIconColor);
        dest.writeString(functionalIconColor);
        dest.writeString(updateIconUri);
        dest.writeString(emojiRowBackgroundColor);
        dest.writeString(priority);
        dest.writeString(appDownloadURL);
        dest.writeString(appPackageName);
        dest.writeString(sku);
        dest.writeString(miMusicIconUri);
        dest.writeString(miMusicSelectedIconUri);
        dest.writeString(miMusicIconColor);
        // This last write pairs with the constructor's last read. Fields missing from this method,
        // such as serverConfigIconUri and the counters, are not sent at all.
        dest.writeString(miMusicSelectedIconColor);
    }
}
