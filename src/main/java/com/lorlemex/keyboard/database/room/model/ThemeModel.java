/*
 * Holds a keyboard theme as one flat, parcelable record. Every color, icon and image location is a
 * plain String field and the overlay opacity is a float, while the nested effect, settings,
 * subscription and prompt objects are kept as JSON text. Three static factories fill a model from
 * a DefaultThemeProperties, a Theme or an ApiTheme, turning the nested objects into JSON with the
 * application-wide Gson instance. toTheme goes the other way: it parses that JSON back into
 * objects, using org.json for the effects and settings and Gson for subscriptions and prompt
 * details. writeToParcel and the Parcel constructor move the fields through an Android Parcel in
 * one fixed order that both must share.
 */
package com.lorlemex.keyboard.database.room.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.custom.SelectionPromptDetails;
import com.lorlemex.keyboard.model.AnimationEffects;
import com.lorlemex.keyboard.model.ImpressionTracker;
import com.lorlemex.keyboard.model.KeyboardSettings;
import com.lorlemex.keyboard.model.SoundEffects;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.model.themeFeatureSubscriptions.FeatureSubscription;
import com.lorlemex.keyboard.themes.data.network.model.ApiTheme;
import com.lorlemex.keyboard.themes.data.network.model.DefaultThemeProperties;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields are public and are read or written directly by the factories and toTheme. A new theme
 * property therefore needs the field itself, a line in each factory that has a source for it, a
 * line in toTheme, and a write in writeToParcel plus a read in the Parcel constructor at the same
 * position.
 */
public class ThemeModel implements Parcelable {

    /**
     * Local identifier. Only fromTheme, the long constructor and the Parcel constructor set it;
     * fromCustomTheme and fromThemeAPIModel leave it at 0, and toTheme hands it to Theme.setId
     * unchanged.
     */
    public long id;
    /**
     * Keeps -1 until a factory copies a theme id into it. fromCustomTheme does not, so a model
     * built from default properties, or by either public constructor, carries -1 here.
     */
    public int serverThemeId = -1;
    /**
     * Goes into the parcel as one byte, 1 for true and 0 for false, and is read back as true for
     * any nonzero byte.
     */
    public boolean isLightTheme;
    public String themeName;
    /**
     * fromCustomTheme fixes this to "image"; the other two factories copy whatever the source
     * theme reports.
     */
    public String themeType;
    public String keyboardBackgroundColor;
    /**
     * The only visual value kept as a number rather than text. It is parceled with writeFloat
     * right after keyboardBackgroundColor, and the reading side must take it at that same point.
     */
    public float keyboardOverlayOpacity;
    public String contentBarColor;
    public String keyBackgroundColor;
    public String functionalKeyBackgroundColor;
    public String keyPopUpPreviewBackgroundColor;
    public String keyPopupExpandedBackgroundColor;
    public String keyPopupSelectionColor;
    public String topBarBackgroundColor;
    public String suggestionsColorTypedWord;
    public String suggestionsColorValidTypedWord;
    public String suggestionsColorAutoCorrect;
    public String suggestionsColorSuggested;
    public String keyTextColor;
    public String functionalTextColor;
    public String swipeGestureTrailColor;
    public String topKeyTextColor;
    public String actionColor;
    public String selectedIconColor;
    /**
     * Starts as an empty string instead of null. fromTheme overwrites it with the source's preview
     * image, fromCustomTheme sets "" explicitly and fromThemeAPIModel leaves the default; toTheme
     * passes it to setThemePreviewImage.
     */
    public String previewDownloadURI = "";
    /**
     * Mirrors Theme's stored background image: fromTheme reads getStoredThemeBackgroundImage into
     * it and toTheme writes it back with setStoredThemeBackgroundImage.
     */
    public String imageDownloadedURI = "";
    /**
     * Copied only by fromTheme. Models from the other two factories keep the empty default, which
     * toTheme then hands to setGalleryImageId.
     */
    public String galleryImageId = "";
    /**
     * Set only through setTimeStampVisited. No factory fills it, toTheme does not copy it and it
     * is not written to the parcel, so a model rebuilt through CREATOR has 0 here.
     */
    public long timeStampVisited = 0;
    /**
     * Kept as an int rather than a boolean and reachable only through its getter and setter. Like
     * timeStampVisited it is left out of toTheme and out of the parcel, so an unparceled copy
     * reads 0.
     */
    private int isThemeViewed = 0;
    /**
     * JSON text written by Gson in the factories, or null when the source had no animation
     * effects. toTheme reads it as a JSON array whose objects may carry "url", "keys" and
     * "localPath"; text of another shape makes toTheme print the error and skip the animation
     * effects.
     */
    public String animationEffects;
    /**
     * Same JSON array shape as animationEffects, parsed the same way in toTheme but producing
     * SoundEffects objects.
     */
    public String soundEffects;
    /**
     * JSON object text. toTheme copies only the four enableKeyboard flags it knows into a
     * KeyboardSettings, so any other name in this text is dropped on the way back to a Theme.
     */
    public String keyboardSettings;
    /**
     * The fields from here through shiftKeyIconImageUri hold icon and image locations as strings.
     * fromTheme and fromCustomTheme copy them mostly from getters of the same name, while
     * fromThemeAPIModel reads ApiTheme URL getters whose names differ in places, such as the space
     * key background and the update icon.
     */
    public String moreSettingsIconImageUri;
    public String voiceInputIconUri;
    public String clipboardIconImageUri;
    public String fontsIconUri;
    public String searchIconUri;
    public String updateIconUri;
    public String settingsIconUri;
    public String themesIconUri;
    public String stickersIconUri;
    public String clipboardSelectedIconImageUri;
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
    /**
     * Per-key and per-icon colors start here. All three factories copy them one to one, and
     * toTheme passes each one to the Theme setter of the same name.
     */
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
    /**
     * Copied straight through by every factory and by toTheme, with no check on their contents.
     */
    public String appDownloadURL;
    public String appPackageName;
    /**
     * Gson text of the theme's feature subscriptions. Only fromTheme and fromThemeAPIModel set it,
     * and only when the source value is non-null; toTheme parses it back with Gson as a
     * FeatureSubscription array.
     */
    public String featureSubscriptions;
    /**
     * Gson text of one SelectionPromptDetails object. fromCustomTheme never sets it, and toTheme
     * rebuilds the object with Gson only when this is non-null.
     */
    public String selectionPromptDetails;
    /**
     * Copied by all three factories, passed back by toTheme, and written as the last value of the
     * parcel.
     */
    public String sku;
    /**
     * Holds the same list object as the source theme, not a copy, so changes made through either
     * reference show in both. It is not parceled, so a model rebuilt through CREATOR has null
     * here.
     */
    public List<ImpressionTracker> impressionTrackers;
    /**
     * Boxed so it can be null. fromTheme fills it from Theme.brandIdForEvent, fromThemeAPIModel
     * from ApiTheme.brandCampaignId, and toTheme writes it back to brandIdForEvent; it is not
     * parceled.
     */
    public Integer brandCampaignId;

    /**
     * Builds a model for a custom theme from default properties. Colors, opacity, icon locations,
     * app fields and sku are copied one to one, while the name and both image locations are forced
     * to empty strings and the type to "image". No id, server id, gallery image, feature
     * subscriptions, prompt details, impression trackers or brand id is set, so those keep their
     * field defaults: 0, -1, "" or null.
     */
    public static ThemeModel fromCustomTheme(DefaultThemeProperties defaultThemeProperties) {
        ThemeModel model = new ThemeModel();
        model.isLightTheme = defaultThemeProperties.isLightTheme();
        model.keyBackgroundColor = defaultThemeProperties.getKeyBackgroundColor();
        model.suggestionsColorValidTypedWord = defaultThemeProperties.getSuggestionsColorValidTypedWord();
        model.swipeGestureTrailColor = defaultThemeProperties.getSwipeGestureTrailColor();
        model.keyPopupExpandedBackgroundColor = defaultThemeProperties.getKeyPopupExpandedBackgroundColor();
        model.suggestionsColorSuggested = defaultThemeProperties.getSuggestionsColorSuggested();
        model.functionalTextColor = defaultThemeProperties.getFunctionalTextColor();
        model.suggestionsColorAutoCorrect = defaultThemeProperties.getSuggestionsColorAutoCorrect();
        model.keyPopUpPreviewBackgroundColor = defaultThemeProperties.getKeyPopUpPreviewBackgroundColor();
        model.keyboardBackgroundColor = defaultThemeProperties.getKeyboardBackgroundColor();
        model.keyTextColor = defaultThemeProperties.getKeyTextColor();
        model.keyPopupSelectionColor = defaultThemeProperties.getKeyPopupSelectionColor();
        model.suggestionsColorTypedWord = defaultThemeProperties.getSuggestionsColorTypedWord();
        model.topKeyTextColor = defaultThemeProperties.getTopKeyTextColor();
        model.contentBarColor = defaultThemeProperties.getContentBarColor();
        model.actionColor = defaultThemeProperties.getActionColor();
        model.keyboardOverlayOpacity = defaultThemeProperties.getKeyboardOverlayOpacity();
        model.topBarBackgroundColor = defaultThemeProperties.getTopBarBackgroundColor();
        model.functionalKeyBackgroundColor = defaultThemeProperties.getFunctionalKeyBackgroundColor();
        model.selectedIconColor = defaultThemeProperties.getSelectedIconColor();
        // These four are forced rather than copied, so a model from this factory has no name and
        // no stored or preview image location unless they are changed after the call.
        model.themeType = "image";
        model.themeName = "";
        model.imageDownloadedURI = "";
        model.previewDownloadURI = "";

        // Nested values are stored as JSON text produced by the shared application Gson. toTheme
        // later parses that text by key name, so the names Gson writes must be the ones toTheme
        // looks for.
        Gson gson = BobbleApp.getInstance().getGson();
        // Without animation effects the field stays null, and toTheme then skips rebuilding them.
        if (defaultThemeProperties.getAnimationEffects() != null)
            model.animationEffects = gson.toJson(defaultThemeProperties.getAnimationEffects());
        model.soundEffects = gson.toJson(defaultThemeProperties.getSoundEffects());

        // Left null when absent; toTheme then does not call setKeyboardSettings on the Theme it
        // builds.
        if (defaultThemeProperties.getKeyboardSettings() != null)
            model.keyboardSettings = gson.toJson(defaultThemeProperties.getKeyboardSettings());

        model.moreSettingsIconImageUri = defaultThemeProperties.getMoreSettingsIconImageUri();
        model.voiceInputIconUri = defaultThemeProperties.getVoiceInputIconUri();
        model.settingsIconUri = defaultThemeProperties.getSettingsIconUri();
        model.stickersIconUri = defaultThemeProperties.getStickersIconUri();
        model.themesIconUri = defaultThemeProperties.getThemesIconUri();
        model.clipboardIconImageUri = defaultThemeProperties.getClipboardIconImageUri();
        model.settingsSelectedIconImageUri = defaultThemeProperties.getSettingsSelectedIconImageUri();
        model.searchIconUri = defaultThemeProperties.getSearchIconUri();
        // The update icon comes from getUpdateIcon here, while fromTheme uses getUpdateIconUri and
        // fromThemeAPIModel uses getAppUpdateIconImageURL; all three land in updateIconUri.
        model.updateIconUri = defaultThemeProperties.getUpdateIcon();
        model.contentIconImageUri = defaultThemeProperties.getContentIconImageUri();
        model.fontSelectedIconUri = defaultThemeProperties.getFontSelectedIconUri();
        model.fontsIconUri = defaultThemeProperties.getFontsIconUri();
        model.clipboardSelectedIconImageUri = defaultThemeProperties.getClipboardSelectedIconImageUri();
        model.keyBackgroundImageUri = defaultThemeProperties.getKeyBackgroundImageUri();
        model.languagesIconUri = defaultThemeProperties.getLanguagesIconUri();
        model.languagesGlobeIconImageUri = defaultThemeProperties.getLanguagesGlobeIconImageUri();
        model.spaceBarBackgroundImageUri = defaultThemeProperties.getSpaceBarBackgroundImageUri();
        model.shiftKeyIconImageUri = defaultThemeProperties.getShiftKeyIconImageUri();
        model.shiftKeyCapsPermanentIconImageUri = defaultThemeProperties.getShiftKeyCapsPermanentIconImageUri();
        model.shiftKeyBackgroundImageUri = defaultThemeProperties.getShiftKeyBackgroundImageUri();
        model.shiftKeyCapsIconImageUri = defaultThemeProperties.getShiftKeyCapsIconImageUri();
        model.enterKeySendIconImageUri = defaultThemeProperties.getEnterKeySendIconImageUri();
        model.enterKeySearchIconImageUri = defaultThemeProperties.getEnterKeySearchIconImageUri();
        model.enterKeyOkIconImageUri = defaultThemeProperties.getEnterKeyOkIconImageUri();
        model.enterKeyIconImageUri = defaultThemeProperties.getEnterKeyIconImageUri();
        model.enterKeyBackgroundImageUri = defaultThemeProperties.getEnterKeyBackgroundImageUri();
        model.functionalKeyBackgroundImageUri = defaultThemeProperties.getFunctionalKeyBackgroundImageUri();
        model.backspaceKeyBackgroundImageUri = defaultThemeProperties.getBackspaceKeyBackgroundImageUri();
        model.backspaceKeyIconImageUri = defaultThemeProperties.getBackspaceKeyIconImageUri();
        model.t9LayoutSwitcherIconColor = defaultThemeProperties.getT9LayoutSwitcherIconColor();
        model.spaceKeyBackgroundColor = defaultThemeProperties.getSpaceKeyBackgroundColor();
        model.shiftKeyBackgroundColor = defaultThemeProperties.getShiftKeyBackgroundColor();
        model.backspaceKeyBackgroundColor = defaultThemeProperties.getBackspaceKeyBackgroundColor();
        model.enterKeyBackgroundColor = defaultThemeProperties.getEnterKeyBackgroundColor();
        model.settingsIconColor = defaultThemeProperties.getSettingsIconColor();
        model.settingsSelectedIconColor = defaultThemeProperties.getSettingsSelectedIconColor();
        model.voiceInputIconColor = defaultThemeProperties.getVoiceInputIconColor();
        model.clipboardIconColor = defaultThemeProperties.getClipboardIconColor();
        model.clipboardSelectedIconColor = defaultThemeProperties.getClipboardSelectedIconColor();
        model.fontIconColor = defaultThemeProperties.getFontIconColor();
        model.fontSelectedIconColor = defaultThemeProperties.getFontSelectedIconColor();
        model.searchIconColor = defaultThemeProperties.getSearchIconColor();
        model.shiftKeyIconColor = defaultThemeProperties.getShiftKeyIconColor();
        model.shiftKeyCapsIconColor = defaultThemeProperties.getShiftKeyCapsIconColor();
        model.shiftKeyPermamentCapsIconColor = defaultThemeProperties.getShiftKeyPermamentCapsIconColor();
        model.backspaceKeyIconColor = defaultThemeProperties.getBackspaceKeyIconColor();
        model.languageGlobeIconColor = defaultThemeProperties.getLanguageGlobeIconColor();
        model.languageSwitcherIconColor = defaultThemeProperties.getLanguageSwitcherIconColor();
        model.emojiShortcutIconColor = defaultThemeProperties.getEmojiShortcutIconColor();
        model._200CIconColor = defaultThemeProperties.get_200CIconColor();
        model._200DIconColor = defaultThemeProperties.get_200DIconColor();
        model.functionalIconColor = defaultThemeProperties.getFunctionalIconColor();
        // App fields and sku end the copy. Impression trackers and brand id have no source here
        // and stay null.
        model.appDownloadURL = defaultThemeProperties.getAppDownloadURL();
        model.appPackageName = defaultThemeProperties.getAppPackageName();
        model.sku = defaultThemeProperties.getSku();
        return model;
    }

    /**
     * Builds a model from a Theme, copying its ids, colors, name, type and image locations and
     * turning its nested effects, settings, subscriptions and prompt details into JSON text. It is
     * the counterpart of toTheme: the fields copied here come back through that method, with the
     * nested objects rebuilt from their JSON. timeStampVisited and isThemeViewed take part in
     * neither direction.
     */
    public static ThemeModel fromTheme(Theme theme) {
        ThemeModel model = new ThemeModel();
        // Both ids are copied, so a model from a Theme keeps the local id that toTheme later
        // restores with setId.
        model.id = theme.getId();
        model.serverThemeId = theme.getThemeId();
        model.isLightTheme = theme.isLightTheme();
        model.keyBackgroundColor = theme.getKeyBackgroundColor();
        model.suggestionsColorValidTypedWord = theme.getSuggestionsColorValidTypedWord();
        model.swipeGestureTrailColor = theme.getSwipeGestureTrailColor();
        model.keyPopupExpandedBackgroundColor = theme.getKeyPopupExpandedBackgroundColor();
        model.suggestionsColorSuggested = theme.getSuggestionsColorSuggested();
        model.functionalTextColor = theme.getFunctionalTextColor();
        model.suggestionsColorAutoCorrect = theme.getSuggestionsColorAutoCorrect();
        model.keyPopUpPreviewBackgroundColor = theme.getKeyPopUpPreviewBackgroundColor();
        model.keyboardBackgroundColor = theme.getKeyboardBackgroundColor();
        model.keyTextColor = theme.getKeyTextColor();
        model.themeType = theme.getThemeType();
        model.keyPopupSelectionColor = theme.getKeyPopupSelectionColor();
        model.themeName = theme.getThemeName();
        model.suggestionsColorTypedWord = theme.getSuggestionsColorTypedWord();
        model.topKeyTextColor = theme.getTopKeyTextColor();
        model.contentBarColor = theme.getContentBarColor();
        model.actionColor = theme.getActionColor();
        model.keyboardOverlayOpacity = theme.getKeyboardOverlayOpacity();
        model.topBarBackgroundColor = theme.getTopBarBackgroundColor();
        // The Theme's stored background image becomes imageDownloadedURI, and a few lines down its
        // preview image becomes previewDownloadURI; toTheme maps both back the same way.
        model.imageDownloadedURI = theme.getStoredThemeBackgroundImage();
        model.functionalKeyBackgroundColor = theme.getFunctionalKeyBackgroundColor();
        model.actionColor = theme.getActionColor();
        model.selectedIconColor = theme.getSelectedIconColor();
        model.previewDownloadURI = theme.getThemePreviewImage();
        model.galleryImageId = theme.getGalleryImageId();

        // Each nested value is converted only when non-null, so a missing one leaves its field
        // null and toTheme skips that part.
        Gson gson = BobbleApp.getInstance().getGson();
        if (theme.getAnimationEffects() != null)
            model.animationEffects = gson.toJson(theme.getAnimationEffects());
        if (theme.getSoundEffects() != null)
            model.soundEffects = gson.toJson(theme.getSoundEffects());

        if (theme.getKeyboardSettings() != null)
            model.keyboardSettings = gson.toJson(theme.getKeyboardSettings());

        if (theme.getFeatureSubscriptions() != null) {
            model.featureSubscriptions = gson.toJson(theme.getFeatureSubscriptions());
        }

        if (theme.getSelectionPromptDetails() != null) {
            model.selectionPromptDetails = gson.toJson(theme.getSelectionPromptDetails());
        }

        // Icon locations copy across under the same names, apart from the update icon, whose
        // getter is getUpdateIconUri.
        model.moreSettingsIconImageUri = theme.getMoreSettingsIconImageUri();
        model.voiceInputIconUri = theme.getVoiceInputIconUri();
        model.settingsIconUri = theme.getSettingsIconUri();
        model.stickersIconUri = theme.getStickersIconUri();
        model.themesIconUri = theme.getThemesIconUri();
        model.clipboardIconImageUri = theme.getClipboardIconImageUri();
        model.settingsSelectedIconImageUri = theme.getSettingsSelectedIconImageUri();
        model.searchIconUri = theme.getSearchIconUri();
        model.updateIconUri = theme.getUpdateIconUri();
        model.contentIconImageUri = theme.getContentIconImageUri();
        model.fontSelectedIconUri = theme.getFontSelectedIconUri();
        model.fontsIconUri = theme.getFontsIconUri();
        model.clipboardSelectedIconImageUri = theme.getClipboardSelectedIconImageUri();
        model.keyBackgroundImageUri = theme.getKeyBackgroundImageUri();
        model.languagesIconUri = theme.getLanguagesIconUri();
        model.languagesGlobeIconImageUri = theme.getLanguagesGlobeIconImageUri();
        model.spaceBarBackgroundImageUri = theme.getSpaceBarBackgroundImageUri();
        model.shiftKeyIconImageUri = theme.getShiftKeyIconImageUri();
        model.shiftKeyCapsPermanentIconImageUri = theme.getShiftKeyCapsPermanentIconImageUri();
        model.shiftKeyBackgroundImageUri = theme.getShiftKeyBackgroundImageUri();
        model.shiftKeyCapsIconImageUri = theme.getShiftKeyCapsIconImageUri();
        model.enterKeySendIconImageUri = theme.getEnterKeySendIconImageUri();
        model.enterKeySearchIconImageUri = theme.getEnterKeySearchIconImageUri();
        model.enterKeyOkIconImageUri = theme.getEnterKeyOkIconImageUri();
        model.enterKeyIconImageUri = theme.getEnterKeyIconImageUri();
        model.enterKeyBackgroundImageUri = theme.getEnterKeyBackgroundImageUri();
        model.functionalKeyBackgroundImageUri = theme.getFunctionalKeyBackgroundImageUri();
        model.backspaceKeyBackgroundImageUri = theme.getBackspaceKeyBackgroundImageUri();
        model.backspaceKeyIconImageUri = theme.getBackspaceKeyIconImageUri();
        model.t9LayoutSwitcherIconColor = theme.getT9LayoutSwitcherIconColor();
        model.spaceKeyBackgroundColor = theme.getSpaceKeyBackgroundColor();
        model.shiftKeyBackgroundColor = theme.getShiftKeyBackgroundColor();
        model.backspaceKeyBackgroundColor = theme.getBackspaceKeyBackgroundColor();
        model.enterKeyBackgroundColor = theme.getEnterKeyBackgroundColor();
        model.settingsIconColor = theme.getSettingsIconColor();
        model.settingsSelectedIconColor = theme.getSettingsSelectedIconColor();
        model.voiceInputIconColor = theme.getVoiceInputIconColor();
        model.clipboardIconColor = theme.getClipboardIconColor();
        model.clipboardSelectedIconColor = theme.getClipboardSelectedIconColor();
        model.fontIconColor = theme.getFontIconColor();
        model.fontSelectedIconColor = theme.getFontSelectedIconColor();
        model.searchIconColor = theme.getSearchIconColor();
        model.shiftKeyIconColor = theme.getShiftKeyIconColor();
        model.shiftKeyCapsIconColor = theme.getShiftKeyCapsIconColor();
        model.shiftKeyPermamentCapsIconColor = theme.getShiftKeyPermamentCapsIconColor();
        model.backspaceKeyIconColor = theme.getBackspaceKeyIconColor();
        model.languageGlobeIconColor = theme.getLanguageGlobeIconColor();
        model.languageSwitcherIconColor = theme.getLanguageSwitcherIconColor();
        model.emojiShortcutIconColor = theme.getEmojiShortcutIconColor();
        model._200CIconColor = theme.get_200CIconColor();
        model._200DIconColor = theme.get_200DIconColor();
        model.functionalIconColor = theme.getFunctionalIconColor();
        model.appDownloadURL = theme.getAppDownloadURL();
        model.appPackageName = theme.getAppPackageName();
        // The trackers list is shared by reference with the Theme, and the Theme's brandIdForEvent
        // becomes brandCampaignId.
        model.impressionTrackers = theme.impressionTrackers;
        model.brandCampaignId = theme.brandIdForEvent;
        model.sku = theme.getSku();

        return model;
    }

    /**
     * Builds a model from an ApiTheme. It fills the server id but not the local id, so id stays 0,
     * and it sets no preview, stored image or gallery id, so those keep their empty-string
     * defaults. Nested values become JSON text as in fromTheme, and the icon locations come from
     * the ApiTheme URL getters.
     */
    public static ThemeModel fromThemeAPIModel(ApiTheme theme) {
        ThemeModel model = new ThemeModel();
        model.serverThemeId = theme.getThemeId();
        model.isLightTheme = theme.getIsLightTheme();
        model.keyBackgroundColor = theme.getKeyBackgroundColor();
        model.suggestionsColorValidTypedWord = theme.getSuggestionsColorValidTypedWord();
        model.swipeGestureTrailColor = theme.getSwipeGestureTrailColor();
        model.keyPopupExpandedBackgroundColor = theme.getKeyPopupExpandedBackgroundColor();
        model.suggestionsColorSuggested = theme.getSuggestionsColorSuggested();
        model.functionalTextColor = theme.getFunctionalTextColor();
        model.suggestionsColorAutoCorrect = theme.getSuggestionsColorAutoCorrect();
        model.keyPopUpPreviewBackgroundColor = theme.getKeyPopUpPreviewBackgroundColor();
        model.keyboardBackgroundColor = theme.getKeyboardBackgroundColor();
        model.keyTextColor = theme.getKeyTextColor();
        model.themeType = theme.getThemeType();
        model.keyPopupSelectionColor = theme.getKeyPopupSelectionColor();
        model.themeName = theme.getThemeName();
        model.suggestionsColorTypedWord = theme.getSuggestionsColorTypedWord();
        model.topKeyTextColor = theme.getTopKeyTextColor();
        model.contentBarColor = theme.getContentBarColor();
        model.actionColor = theme.getActionColor();
        model.keyboardOverlayOpacity = theme.getKeyboardOverlayOpacity();
        model.topBarBackgroundColor = theme.getTopBarBackgroundColor();
        model.actionColor = theme.getActionColor();
        model.functionalKeyBackgroundColor = theme.getFunctionalKeyBackgroundColor();
        model.selectedIconColor = theme.getSelectedIconColor();

        // Same Gson conversions as fromTheme. Each nested value here has a null check, so absent
        // values leave their fields null.
        Gson gson = BobbleApp.getInstance().getGson();
        if (theme.getAnimationEffects() != null)
            model.animationEffects = gson.toJson(theme.getAnimationEffects());
        if (theme.getSoundEffects() != null)
            model.soundEffects = gson.toJson(theme.getSoundEffects());

        if (theme.getKeyboardSettings() != null)
            model.keyboardSettings = gson.toJson(theme.getKeyboardSettings());

        if (theme.getFeatureSubscriptions() != null)
            model.featureSubscriptions = gson.toJson(theme.getFeatureSubscriptions());

        if (theme.getSelectionPromptDetails() != null)
            model.selectionPromptDetails = gson.toJson(theme.getSelectionPromptDetails());

        // A few ApiTheme getter names differ from the fields they fill:
        // getSpaceKeyBackgroundImageURL goes into spaceBarBackgroundImageUri,
        // getFontsSelectedIconImageURL into fontSelectedIconUri and getAppUpdateIconImageURL into
        // updateIconUri.
        model.moreSettingsIconImageUri = theme.getMoreSettingsIconImageURL();
        model.voiceInputIconUri = theme.getVoiceInputIconImageURL();
        model.settingsIconUri = theme.getSettingsIconImageURL();
        model.stickersIconUri = theme.getStickersIconImageURL();
        model.themesIconUri = theme.getThemesIconImageURL();
        model.clipboardIconImageUri = theme.getClipboardIconImageURL();
        model.settingsSelectedIconImageUri = theme.getSettingsSelectedIconImageURL();
        model.searchIconUri = theme.getSearchIconImageURL();
        model.updateIconUri = theme.getAppUpdateIconImageURL();
        model.contentIconImageUri = theme.getContentIconImageURL();
        model.fontSelectedIconUri = theme.getFontsSelectedIconImageURL();
        model.fontsIconUri = theme.getFontsIconImageURL();
        model.clipboardSelectedIconImageUri = theme.getClipboardSelectedIconImageURL();
        model.keyBackgroundImageUri = theme.getKeyBackgroundImageURL();
        model.languagesIconUri = theme.getLanguagesIconImageURL();
        model.languagesGlobeIconImageUri = theme.getLanguagesGlobeIconImageURL();
        model.spaceBarBackgroundImageUri = theme.getSpaceKeyBackgroundImageURL();
        model.shiftKeyIconImageUri = theme.getShiftKeyIconImageURL();
        model.shiftKeyCapsPermanentIconImageUri = theme.getShiftKeyCapsPermanentIconImageURL();
        model.shiftKeyBackgroundImageUri = theme.getShiftKeyBackgroundImageURL();
        model.shiftKeyCapsIconImageUri = theme.getShiftKeyCapsIconImageURL();
        model.enterKeySendIconImageUri = theme.getEnterKeySendIconImageURL();
        model.enterKeySearchIconImageUri = theme.getEnterKeySearchIconImageURL();
        model.enterKeyOkIconImageUri = theme.getEnterKeyOkIconImageURL();
        model.enterKeyIconImageUri = theme.getEnterKeyIconImageURL();
        model.enterKeyBackgroundImageUri = theme.getEnterKeyBackgroundImageURL();
        model.functionalKeyBackgroundImageUri = theme.getFunctionalKeyBackgroundImageURL();
        model.backspaceKeyBackgroundImageUri = theme.getBackspaceKeyBackgroundImageURL();
        model.backspaceKeyIconImageUri = theme.getBackspaceKeyIconImageURL();
        model.t9LayoutSwitcherIconColor = theme.getT9LayoutSwitcherIconColor();
        model.spaceKeyBackgroundColor = theme.getSpaceKeyBackgroundColor();
        model.shiftKeyBackgroundColor = theme.getShiftKeyBackgroundColor();
        model.backspaceKeyBackgroundColor = theme.getBackspaceKeyBackgroundColor();
        model.enterKeyBackgroundColor = theme.getEnterKeyBackgroundColor();
        model.settingsIconColor = theme.getSettingsIconColor();
        model.settingsSelectedIconColor = theme.getSettingsSelectedIconColor();
        model.voiceInputIconColor = theme.getVoiceInputIconColor();
        model.clipboardIconColor = theme.getClipboardIconColor();
        model.clipboardSelectedIconColor = theme.getClipboardSelectedIconColor();
        model.fontIconColor = theme.getFontIconColor();
        model.fontSelectedIconColor = theme.getFontSelectedIconColor();
        model.searchIconColor = theme.getSearchIconColor();
        model.shiftKeyIconColor = theme.getShiftKeyIconColor();
        model.shiftKeyCapsIconColor = theme.getShiftKeyCapsIconColor();
        model.shiftKeyPermamentCapsIconColor = theme.getShiftKeyPermamentCapsIconColor();
        model.backspaceKeyIconColor = theme.getBackspaceKeyIconColor();
        model.languageGlobeIconColor = theme.getLanguageGlobeIconColor();
        model.languageSwitcherIconColor = theme.getLanguageSwitcherIconColor();
        model.emojiShortcutIconColor = theme.getEmojiShortcutIconColor();
        model._200CIconColor = theme.get_200CIconColor();
        model._200DIconColor = theme.get_200DIconColor();
        model.functionalIconColor = theme.getFunctionalIconColor();
        model.appDownloadURL = theme.getAppDownloadURL();
        model.appPackageName = theme.getAppPackageName();
        // The trackers list is shared by reference with the ApiTheme, and its brandCampaignId is
        // copied as is.
        model.impressionTrackers = theme.impressionTrackers;
        model.brandCampaignId = theme.brandCampaignId;
        model.sku = theme.getSku();
        return model;
    }

    /**
     * Rebuilds a Theme from a model. Flat fields go straight to the matching setters. Feature
     * subscriptions and prompt details are parsed with Gson, while animation effects, sound
     * effects and keyboard settings are parsed by hand with org.json, each in its own try block. A
     * failure in one of those three is printed and skips only that part, so the returned Theme can
     * lack some nested values while the rest are filled.
     */
    public static Theme toTheme(ThemeModel model) {
        Theme theme = new Theme();
        // Ids pass through unchanged, so a model from fromCustomTheme hands 0 and -1 to these two
        // setters.
        theme.setId(model.id);
        theme.setThemeId(model.serverThemeId);
        theme.setLightTheme(model.isLightTheme);
        theme.setThemeType(model.themeType);
        theme.setThemeName(model.themeName);
        theme.setKeyboardBackgroundColor(model.keyboardBackgroundColor);
        theme.setKeyBackgroundColor(model.keyBackgroundColor);
        theme.setKeyTextColor(model.keyTextColor);
        theme.setFunctionalTextColor(model.functionalTextColor);
        theme.setTopKeyTextColor(model.topKeyTextColor);
        theme.setSuggestionsColorValidTypedWord(model.suggestionsColorValidTypedWord);
        theme.setSuggestionsColorTypedWord(model.suggestionsColorTypedWord);
        theme.setSuggestionsColorAutoCorrect(model.suggestionsColorAutoCorrect);
        theme.setSuggestionsColorSuggested(model.suggestionsColorSuggested);
        theme.setTopBarBackgroundColor(model.topBarBackgroundColor);
        theme.setKeyPopupExpandedBackgroundColor(model.keyPopupExpandedBackgroundColor);
        theme.setKeyPopupSelectionColor(model.keyPopupSelectionColor);
        theme.setSwipeGestureTrailColor(model.swipeGestureTrailColor);
        theme.setKeyPopUpPreviewBackgroundColor(model.keyPopUpPreviewBackgroundColor);
        theme.setContentBarColor(model.contentBarColor);
        theme.setActionColor(model.actionColor);
        theme.setKeyboardOverlayOpacity(model.keyboardOverlayOpacity);
        // imageDownloadedURI and previewDownloadURI go back to the stored background and preview
        // image setters, reversing fromTheme.
        theme.setStoredThemeBackgroundImage(model.imageDownloadedURI);
        theme.setThemePreviewImage(model.previewDownloadURI);
        theme.setGalleryImageId(model.galleryImageId);
        theme.setActionColor(model.actionColor);
        theme.setFunctionalKeyBackgroundColor(model.functionalKeyBackgroundColor);
        theme.setSelectedIconColor(model.selectedIconColor);

        // These two Gson parses sit outside the try blocks below. Malformed text in either field
        // makes Gson throw out of toTheme instead of being printed and skipped.
        Gson gson = BobbleApp.getInstance().getGson();
        if (model.getFeatureSubscriptions() != null)
            theme.setFeatureSubscriptions(gson.fromJson(model.getFeatureSubscriptions(), FeatureSubscription[].class));
        if (model.getSelectionPromptDetails() != null)
            theme.setSelectionPromptDetails(gson.fromJson(model.getSelectionPromptDetails(), SelectionPromptDetails.class));
        // Each nested section has its own try, so bad animation JSON does not stop the sound
        // effects or keyboard settings from being read.
        try {
            if (model.animationEffects != null) {
                // The array length fixes the result size. Text holding two objects yields an
                // AnimationEffects array of length 2, one entry per object, in the same order.
                JSONArray array = new JSONArray(model.animationEffects);
                AnimationEffects[] animationEffects = new AnimationEffects[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    AnimationEffects effects = new AnimationEffects();
                    JSONObject object = array.getJSONObject(i);
                    // Each property is read only when its key is present, so a missing key leaves
                    // that property as a new AnimationEffects holds it.
                    if (object.has("url"))
                        effects.setUrl(object.getString("url"));
                    if (object.has("keys")) {
                        // "keys" is the JSON array Gson wrote from the String[]; each element
                        // becomes one key, so ["a","b"] is read back as the keys a and b.
                        JSONArray keys = object.getJSONArray("keys");
                        // Sized from the JSON array, so an empty "keys" array sets an empty String
                        // array rather than leaving the keys unset.
                        String[] caps_key = new String[keys.length()];
                        for (int j = 0; j < keys.length(); j++)
                            caps_key[j] = keys.getString(j);
                        effects.setKeys(caps_key);
                    }
                    if (object.has("localPath"))
                        effects.setLocalPath(object.getString("localPath"));
                    animationEffects[i] = effects;
                }
                // The array is set only after every element has parsed. An exception partway
                // leaves the Theme without animation effects rather than with a partial array.
                theme.setAnimationEffects(animationEffects);
            }
        } catch (Exception e) {
            // The exception is printed and conversion goes on with the sound effects.
            e.printStackTrace();
        }
        // Same parsing as the animation block but producing SoundEffects; a failure here leaves
        // only the sound effects unset.
        try {
            if (model.soundEffects != null) {
                JSONArray array = new JSONArray(model.soundEffects);
                // Text "[]" gives a SoundEffects array of length 0, which is still set on the
                // Theme because the loop simply does not run.
                SoundEffects[] soundEffects = new SoundEffects[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    SoundEffects effects = new SoundEffects();
                    JSONObject object = array.getJSONObject(i);
                    if (object.has("url"))
                        effects.setUrl(object.getString("url"));
                    if (object.has("keys")) {
                        // Read as for animation effects: one key per element of the array.
                        JSONArray keys = object.getJSONArray("keys");
                        String[] caps_key = new String[keys.length()];
                        for (int j = 0; j < keys.length(); j++)
                            caps_key[j] = keys.getString(j);
                        effects.setKeys(caps_key);
                    }
                    if (object.has("localPath"))
                        effects.setLocalPath(object.getString("localPath"));
                    soundEffects[i] = effects;
                }
                theme.setSoundEffects(soundEffects);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keyboard settings are one JSON object, not an array. A KeyboardSettings is created and
        // set whenever the text parses, even if none of the four keys is present.
        try {
            if (model.keyboardSettings != null) {
                // Example: the text {"enableKeyboardKeyBorder":"true"} yields a KeyboardSettings
                // with only the key border flag set; the other three setters are not called.
                JSONObject jObject = new JSONObject(model.keyboardSettings);
                KeyboardSettings keyboardSettings = new KeyboardSettings();
                // Android's JSONObject.getString turns a non-string value into text, so a JSON
                // boolean true arrives here as the string "true".
                if (jObject.has("enableKeyboardKeypressSound"))
                    keyboardSettings.setEnableKeyboardKeypressSound(jObject.getString("enableKeyboardKeypressSound"));
                if (jObject.has("enableKeyboardKeyBorder"))
                    keyboardSettings.setEnableKeyboardKeyBorder(jObject.getString("enableKeyboardKeyBorder"));
                if (jObject.has("enableKeyboardTopKeys"))
                    keyboardSettings.setEnableKeyboardTopKeys(jObject.getString("enableKeyboardTopKeys"));
                if (jObject.has("enableKeyboardKeyPopup"))
                    keyboardSettings.setEnableKeyboardKeyPopup(jObject.getString("enableKeyboardKeyPopup"));
                theme.setKeyboardSettings(keyboardSettings);
            }
        } catch (Exception e) {
            // On failure the Theme gets no keyboard settings from this model, and the icon and
            // color fields below are still copied.
            e.printStackTrace();
        }

        // Icon locations and per-key colors go back under the same names they were stored with.
        theme.setMoreSettingsIconImageUri(model.moreSettingsIconImageUri);
        theme.setVoiceInputIconUri(model.voiceInputIconUri);
        theme.setSearchIconUri(model.searchIconUri);
        theme.setUpdateIconUri(model.updateIconUri);
        theme.setSettingsIconUri(model.settingsIconUri);
        theme.setStickersIconUri(model.stickersIconUri);
        theme.setClipboardIconImageUri(model.clipboardIconImageUri);
        theme.setSettingsSelectedIconImageUri(model.settingsSelectedIconImageUri);
        theme.setThemesIconUri(model.themesIconUri);
        theme.setContentIconImageUri(model.contentIconImageUri);
        theme.setClipboardSelectedIconImageUri(model.clipboardSelectedIconImageUri);
        theme.setFontsIconUri(model.fontsIconUri);
        theme.setFontSelectedIconUri(model.fontSelectedIconUri);
        theme.setKeyBackgroundImageUri(model.keyBackgroundImageUri);
        theme.setLanguagesIconUri(model.languagesIconUri);
        theme.setLanguagesGlobeIconImageUri(model.languagesGlobeIconImageUri);
        theme.setSpaceBarBackgroundImageUri(model.spaceBarBackgroundImageUri);
        theme.setShiftKeyCapsIconImageUri(model.shiftKeyCapsIconImageUri);
        theme.setShiftKeyIconImageUri(model.shiftKeyIconImageUri);
        theme.setShiftKeyCapsPermanentIconImageUri(model.shiftKeyCapsPermanentIconImageUri);
        theme.setShiftKeyBackgroundImageUri(model.shiftKeyBackgroundImageUri);
        theme.setBackspaceKeyBackgroundImageUri(model.backspaceKeyBackgroundImageUri);
        theme.setBackspaceKeyIconImageUri(model.backspaceKeyIconImageUri);
        theme.setFunctionalKeyBackgroundImageUri(model.functionalKeyBackgroundImageUri);
        theme.setEnterKeyBackgroundImageUri(model.enterKeyBackgroundImageUri);
        theme.setEnterKeyIconImageUri(model.enterKeyIconImageUri);
        theme.setEnterKeyOkIconImageUri(model.enterKeyOkIconImageUri);
        theme.setEnterKeySearchIconImageUri(model.enterKeySearchIconImageUri);
        theme.setEnterKeySendIconImageUri(model.enterKeySendIconImageUri);
        theme.setT9LayoutSwitcherIconColor(model.t9LayoutSwitcherIconColor);
        theme.setSpaceKeyBackgroundColor(model.spaceKeyBackgroundColor);
        theme.setShiftKeyBackgroundColor(model.shiftKeyBackgroundColor);
        theme.setBackspaceKeyBackgroundColor(model.backspaceKeyBackgroundColor);
        theme.setEnterKeyBackgroundColor(model.enterKeyBackgroundColor);
        theme.setSettingsIconColor(model.settingsIconColor);
        theme.setSettingsSelectedIconColor(model.settingsSelectedIconColor);
        theme.setVoiceInputIconColor(model.voiceInputIconColor);
        theme.setClipboardIconColor(model.clipboardIconColor);
        theme.setClipboardSelectedIconColor(model.clipboardSelectedIconColor);
        theme.setFontIconColor(model.fontIconColor);
        theme.setFontSelectedIconColor(model.fontSelectedIconColor);
        theme.setSearchIconColor(model.searchIconColor);
        theme.setShiftKeyIconColor(model.shiftKeyIconColor);
        theme.setShiftKeyCapsIconColor(model.shiftKeyCapsIconColor);
        theme.setShiftKeyPermamentCapsIconColor(model.shiftKeyPermamentCapsIconColor);
        theme.setBackspaceKeyIconColor(model.backspaceKeyIconColor);
        theme.setLanguageGlobeIconColor(model.languageGlobeIconColor);
        theme.setLanguageSwitcherIconColor(model.languageSwitcherIconColor);
        theme.setEmojiShortcutIconColor(model.emojiShortcutIconColor);
        theme.set_200CIconColor(model._200CIconColor);
        theme.set_200DIconColor(model._200DIconColor);
        theme.setFunctionalIconColor(model.functionalIconColor);
        theme.setAppDownloadURL(model.appDownloadURL);
        theme.setAppPackageName(model.appPackageName);
        // The trackers list is passed by reference again, so the model and the Theme share one
        // list; brandCampaignId returns to brandIdForEvent.
        theme.impressionTrackers = model.impressionTrackers;
        theme.brandIdForEvent = model.brandCampaignId;
        theme.setSelectionPromptDetails(theme.getSelectionPromptDetails());
        theme.setSku(model.sku);

        // The returned Theme carries nothing from timeStampVisited or isThemeViewed.
        return theme;
    }

    /**
     * No file descriptors are written to the parcel, so the contents mask is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.serverThemeId);
        // The flag goes into the parcel as byte 1 or 0.
        dest.writeByte(this.isLightTheme ? (byte) 1 : (byte) 0);
        dest.writeString(this.themeName);
        dest.writeString(this.themeType);
        dest.writeString(this.keyboardBackgroundColor);
        // The opacity sits as a float between two strings; the reading side must call readFloat at
        // exactly this position.
        dest.writeFloat(this.keyboardOverlayOpacity);
        dest.writeString(this.contentBarColor);
        dest.writeString(this.keyBackgroundColor);
        dest.writeString(this.functionalKeyBackgroundColor);
        dest.writeString(this.keyPopUpPreviewBackgroundColor);
        dest.writeString(this.keyPopupExpandedBackgroundColor);
        dest.writeString(this.keyPopupSelectionColor);
        dest.writeString(this.topBarBackgroundColor);
        dest.writeString(this.suggestionsColorTypedWord);
        dest.writeString(this.suggestionsColorValidTypedWord);
        dest.writeString(this.suggestionsColorAutoCorrect);
        dest.writeString(this.suggestionsColorSuggested);
        dest.writeString(this.keyTextColor);
        dest.writeString(this.functionalTextColor);
        dest.writeString(this.swipeGestureTrailColor);
        dest.writeString(this.topKeyTextColor);
        dest.writeString(this.actionColor);
        dest.writeString(this.selectedIconColor);
        dest.writeString(this.previewDownloadURI);
        dest.writeString(this.imageDownloadedURI);
        dest.writeString(this.galleryImageId);
        // Nested values travel as their JSON text, so parceling needs neither Gson nor org.json.
        dest.writeString(this.animationEffects);
        dest.writeString(this.soundEffects);
        dest.writeString(this.keyboardSettings);
        dest.writeString(this.moreSettingsIconImageUri);
        dest.writeString(this.voiceInputIconUri);
        dest.writeString(this.clipboardIconImageUri);
        dest.writeString(this.fontsIconUri);
        dest.writeString(this.searchIconUri);
        dest.writeString(this.updateIconUri);
        dest.writeString(this.settingsIconUri);
        dest.writeString(this.themesIconUri);
        dest.writeString(this.stickersIconUri);
        dest.writeString(this.fontSelectedIconUri);
        dest.writeString(this.clipboardSelectedIconImageUri);
        dest.writeString(this.settingsSelectedIconImageUri);
        dest.writeString(this.languagesIconUri);
        dest.writeString(this.contentIconImageUri);
        dest.writeString(this.languagesGlobeIconImageUri);
        dest.writeString(this.spaceBarBackgroundImageUri);
        dest.writeString(this.keyBackgroundImageUri);
        dest.writeString(this.shiftKeyBackgroundImageUri);
        dest.writeString(this.shiftKeyCapsPermanentIconImageUri);
        dest.writeString(this.shiftKeyCapsIconImageUri);
        dest.writeString(this.shiftKeyIconImageUri);
        dest.writeString(this.enterKeyIconImageUri);
        dest.writeString(this.enterKeyBackgroundImageUri);
        dest.writeString(this.enterKeyOkIconImageUri);
        dest.writeString(this.enterKeySearchIconImageUri);
        dest.writeString(this.enterKeySendIconImageUri);
        dest.writeString(this.backspaceKeyBackgroundImageUri);
        dest.writeString(this.backspaceKeyIconImageUri);
        dest.writeString(this.functionalKeyBackgroundImageUri);
        dest.writeString(this.t9LayoutSwitcherIconColor);
        dest.writeString(this.spaceKeyBackgroundColor);
        dest.writeString(this.settingsIconColor);
        dest.writeString(this.settingsSelectedIconColor);
        dest.writeString(this.shiftKeyBackgroundColor);
        dest.writeString(this.backspaceKeyBackgroundColor);
        dest.writeString(this.enterKeyBackgroundColor);
        dest.writeString(this.voiceInputIconColor);
        dest.writeString(this.clipboardIconColor);
        dest.writeString(this.clipboardSelectedIconColor);
        dest.writeString(this.fontIconColor);
        dest.writeString(this.fontSelectedIconColor);
        dest.writeString(this.searchIconColor);
        dest.writeString(this.shiftKeyIconColor);
        dest.writeString(this.shiftKeyCapsIconColor);
        dest.writeString(this.shiftKeyPermamentCapsIconColor);
        dest.writeString(this.backspaceKeyIconColor);
        dest.writeString(this.languageGlobeIconColor);
        dest.writeString(this.languageSwitcherIconColor);
        dest.writeString(this.emojiShortcutIconColor);
        dest.writeString(this._200CIconColor);
        dest.writeString(this._200DIconColor);
        dest.writeString(this.functionalIconColor);
        dest.writeString(this.appDownloadURL);
        dest.writeString(this.appPackageName);
        // These three end the sequence; a value added after sku must also be read after sku in the
        // constructor.
        dest.writeString(this.featureSubscriptions);
        dest.writeString(this.selectionPromptDetails);
        dest.writeString(this.sku);
    }

    /**
     * Rebuilds a model from a parcel by reading values in the order writeToParcel wrote them.
     * Field initializers run first, so fields not in the parcel keep their defaults:
     * timeStampVisited and isThemeViewed stay 0, and impressionTrackers and brandCampaignId stay
     * null.
     */
    protected ThemeModel(Parcel in) {
        this.id = in.readLong();
        this.serverThemeId = in.readInt();
        // Any nonzero byte counts as true, which matches the 1 written for true.
        this.isLightTheme = in.readByte() != 0;
        this.themeName = in.readString();
        this.themeType = in.readString();
        this.keyboardBackgroundColor = in.readString();
        // Read at the same position where writeToParcel called writeFloat.
        this.keyboardOverlayOpacity = in.readFloat();
        this.contentBarColor = in.readString();
        this.keyBackgroundColor = in.readString();
        this.functionalKeyBackgroundColor = in.readString();
        this.keyPopUpPreviewBackgroundColor = in.readString();
        this.keyPopupExpandedBackgroundColor = in.readString();
        this.keyPopupSelectionColor = in.readString();
        this.topBarBackgroundColor = in.readString();
        this.suggestionsColorTypedWord = in.readString();
        this.suggestionsColorValidTypedWord = in.readString();
        this.suggestionsColorAutoCorrect = in.readString();
        this.suggestionsColorSuggested = in.readString();
        this.keyTextColor = in.readString();
        this.functionalTextColor = in.readString();
        this.swipeGestureTrailColor = in.readString();
        this.topKeyTextColor = in.readString();
        this.actionColor = in.readString();
        this.selectedIconColor = in.readString();
        this.previewDownloadURI = in.readString();
        this.imageDownloadedURI = in.readString();
        this.galleryImageId = in.readString();
        this.animationEffects = in.readString();
        this.soundEffects = in.readString();
        this.keyboardSettings = in.readString();
        this.moreSettingsIconImageUri = in.readString();
        this.voiceInputIconUri = in.readString();
        this.clipboardIconImageUri = in.readString();
        this.fontsIconUri = in.readString();
        this.searchIconUri = in.readString();
        this.updateIconUri = in.readString();
        this.settingsIconUri = in.readString();
        this.themesIconUri = in.readString();
        this.stickersIconUri = in.readString();
        this.fontSelectedIconUri = in.readString();
        this.clipboardSelectedIconImageUri = in.readString();
        this.settingsSelectedIconImageUri = in.readString();
        this.languagesIconUri = in.readString();
        this.contentIconImageUri = in.readString();
        this.languagesGlobeIconImageUri = in.readString();
        this.spaceBarBackgroundImageUri = in.readString();
        this.keyBackgroundImageUri = in.readString();
        this.shiftKeyBackgroundImageUri = in.readString();
        this.shiftKeyCapsPermanentIconImageUri = in.readString();
        this.shiftKeyCapsIconImageUri = in.readString();
        this.shiftKeyIconImageUri = in.readString();
        this.enterKeyIconImageUri = in.readString();
        this.enterKeyBackgroundImageUri = in.readString();
        this.enterKeyOkIconImageUri = in.readString();
        this.enterKeySearchIconImageUri = in.readString();
        this.enterKeySendIconImageUri = in.readString();
        this.backspaceKeyBackgroundImageUri = in.readString();
        this.backspaceKeyIconImageUri = in.readString();
        this.functionalKeyBackgroundImageUri = in.readString();
        this.t9LayoutSwitcherIconColor = in.readString();
        this.spaceKeyBackgroundColor = in.readString();
        this.settingsIconColor = in.readString();
        this.settingsSelectedIconColor = in.readString();
        this.shiftKeyBackgroundColor = in.readString();
        this.backspaceKeyBackgroundColor = in.readString();
        this.enterKeyBackgroundColor = in.readString();
        this.voiceInputIconColor = in.readString();
        this.clipboardIconColor = in.readString();
        this.clipboardSelectedIconColor = in.readString();
        this.fontIconColor = in.readString();
        this.fontSelectedIconColor = in.readString();
        this.searchIconColor = in.readString();
        this.shiftKeyIconColor = in.readString();
        this.shiftKeyCapsIconColor = in.readString();
        this.shiftKeyPermamentCapsIconColor = in.readString();
        this.backspaceKeyIconColor = in.readString();
        this.languageGlobeIconColor = in.readString();
        this.languageSwitcherIconColor = in.readString();
        this.emojiShortcutIconColor = in.readString();
        this._200CIconColor = in.readString();
        this._200DIconColor = in.readString();
        this.functionalIconColor = in.readString();
        this.appDownloadURL = in.readString();
        this.appPackageName = in.readString();
        this.featureSubscriptions = in.readString();
        this.selectionPromptDetails = in.readString();
        this.sku = in.readString();
    }

    /**
     * Leaves every field at its declared default: id 0, serverThemeId -1, the preview, stored
     * image and gallery strings empty, and the other reference fields null. All three factories
     * start from it.
     */
    public ThemeModel() {
    }

    /**
     * Sets only the id; every other field keeps its declared default, as with the no-argument
     * constructor.
     */
    public ThemeModel(long id) {
        this.id = id;
    }

    /**
     * Returns the raw JSON text, not parsed objects; parsing happens only in toTheme.
     */
    public String getAnimationEffects() {
        return animationEffects;
    }

    public String getKeyboardSettings() {
        return keyboardSettings;
    }

    public String getSoundEffects() {
        return soundEffects;
    }

    public long getTimeStampVisited() {
        return timeStampVisited;
    }

    public int getIsThemeViewed() {
        return isThemeViewed;
    }

    /**
     * Only the matching getter reads this value; it is neither parceled nor copied to a Theme.
     */
    public void setTimeStampVisited(long timeStampVisited) {
        this.timeStampVisited = timeStampVisited;
    }

    public void setIsThemeViewed(int isThemeViewed) {
        this.isThemeViewed = isThemeViewed;
    }

    /**
     * Expects JSON object text of the shape toTheme reads; text that does not parse is skipped
     * there with its error printed.
     */
    public void setKeyboardSettings(String keyboardSettings) {
        this.keyboardSettings = keyboardSettings;
    }

    /**
     * Expects a JSON array of objects, as toTheme reads it; null makes toTheme skip animation
     * effects.
     */
    public void setAnimationEffects(String animationEffects) {
        this.animationEffects = animationEffects;
    }

    /**
     * Expects the same array shape as animation effects; null makes toTheme skip sound effects.
     */
    public void setSoundEffects(String soundEffects) {
        this.soundEffects = soundEffects;
    }

    public String getFeatureSubscriptions() {
        return featureSubscriptions;
    }

    /**
     * Expects Gson text for a FeatureSubscription array. toTheme parses it outside any try block,
     * so malformed text throws there.
     */
    public void setFeatureSubscriptions(String featureSubscriptions) {
        this.featureSubscriptions = featureSubscriptions;
    }

    /**
     * Expects Gson text for one SelectionPromptDetails object. Like feature subscriptions, it is
     * parsed outside any try block in toTheme.
     */
    public void setSelectionPromptDetails(String selectionPromptDetails) {
        this.selectionPromptDetails = selectionPromptDetails;
    }

    public String getSelectionPromptDetails() {
        return selectionPromptDetails;
    }

    /**
     * Required by Parcelable to rebuild models from a parcel and to size typed arrays of them.
     */
    public static final Creator<ThemeModel> CREATOR = new Creator<ThemeModel>() {
        @Override
        public ThemeModel createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, so that constructor's read order
            // defines how a parceled model is restored.
            return new ThemeModel(source);
        }

        @Override
        public ThemeModel[] newArray(int size) {
            return new ThemeModel[size];
        }
    };
}
