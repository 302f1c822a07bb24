/*
 * Holds one keyboard theme as described by a JSON response: colors, image URLs, effects and app
 * links. Gson fills the annotated fields from the JSON keys named in each @SerializedName. The
 * Parcel constructor and writeToParcel copy most of those fields through an Android Parcel so a
 * theme can be passed between components, and the two must handle the fields in the same fixed
 * order. Equality and hashing use only themeId and categoryId, so two instances that differ in
 * colors or URLs but share that pair count as the same theme. Everything else is plain storage
 * with accessors and no validation, so object-typed fields can be null wherever the JSON left a
 * key out.
 */
package com.lorlemex.keyboard.themes.data.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorlemex.keyboard.custom.SelectionPromptDetails;
import com.lorlemex.keyboard.model.AnimationEffects;
import com.lorlemex.keyboard.model.ImpressionTracker;
import com.lorlemex.keyboard.model.KeyboardSettings;
import com.lorlemex.keyboard.model.SoundEffects;
import com.lorlemex.keyboard.model.themeFeatureSubscriptions.FeatureSubscription;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Instances are mutable through public fields and setters, and nothing here synchronizes access,
 * so an instance shared across threads needs coordination by its users. Colors arrive and stay as
 * raw strings; parsing them into color values happens outside this class.
 */
public class ApiTheme implements Parcelable {
    /**
     * Android's Parcelable contract looks up a public static field named exactly CREATOR to
     * rebuild instances from a Parcel, so this field must keep its name, type and modifiers.
     */
    public static final Creator<ApiTheme> CREATOR = new Creator<ApiTheme>() {
        @Override
        public ApiTheme createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which reads the values back in the
            // same order writeToParcel wrote them.
            return new ApiTheme(in);
        }

        @Override
        public ApiTheme[] newArray(int size) {
            // Returns an array of the requested length holding only nulls; the framework fills the
            // slots itself when it unparcels an array of themes.
            return new ApiTheme[size];
        }
    };
    public List<ImpressionTracker> impressionTrackers;
    /**
     * Gson can call the public no-argument constructor, so this initializer runs and the value
     * stays 0 when the JSON has no such key. The field is not parcelled, so a rebuilt copy also
     * holds 0.
     */
    @SerializedName("numberOfResourcesToDownload")
    @Expose
    private int numberOfResourcesToDownload = 0;
    /**
     * Boxed so that a missing JSON key leaves it null rather than 0. Together with categoryId it
     * is the whole identity used by equals and hashCode.
     */
    @SerializedName("themeId")
    @Expose
    private Integer themeId;
    /**
     * Free-form display text, stored as received with no trimming or length check.
     */
    @SerializedName("themeName")
    @Expose
    private String themeName;
    /**
     * Kept as an unchecked string; this class compares it against no fixed set of values.
     */
    @SerializedName("themeType")
    @Expose
    private String themeType;
    /**
     * Boxed, so it is null when the JSON omits it; this class never sorts or compares by it.
     */
    @SerializedName("priority")
    @Expose
    private Integer priority;
    /**
     * Stored and parcelled like the other strings; nothing in this class reads it.
     */
    @SerializedName("sku")
    @Expose
    private String sku;
    /**
     * One of four preview URLs, each tied to a screen density. They are independent fields, so
     * this class never substitutes one density for another when a value is missing.
     */
    @SerializedName("themePreviewImageHDPIURL")
    @Expose
    private String themePreviewImageHDPIURL;
    @SerializedName("themePreviewImageXHDPIURL")
    @Expose
    private String themePreviewImageXHDPIURL;
    @SerializedName("themePreviewImageXXHDPIURL")
    @Expose
    private String themePreviewImageXXHDPIURL;
    /**
     * The fourth preview variant, beside the three density-specific ones above.
     */
    @SerializedName("themePreviewImageORIGINALURL")
    @Expose
    private String themePreviewImageORIGINALURL;
    /**
     * From here the color fields hold the JSON strings unchanged; a malformed color is only
     * noticed by whichever caller parses it.
     */
    @SerializedName("actionColor")
    @Expose
    private String actionColor;
    @SerializedName("contentBarColor")
    @Expose
    private String contentBarColor;
    @SerializedName("emojiRowBackgroundColor")
    @Expose
    private String emojiRowBackgroundColor;
    @SerializedName("functionalKeyBackgroundColor")
    @Expose
    private String functionalKeyBackgroundColor;
    @SerializedName("functionalTextColor")
    @Expose
    private String functionalTextColor;
    /**
     * Primitive, so a missing JSON key yields false. It is parcelled as a boxed Boolean and
     * unboxed again when read back.
     */
    @SerializedName("isLightTheme")
    @Expose
    private boolean isLightTheme;
    @SerializedName("keyBackgroundColor")
    @Expose
    private String keyBackgroundColor;
    @SerializedName("keyPopUpPreviewBackgroundColor")
    @Expose
    private String keyPopUpPreviewBackgroundColor;
    @SerializedName("keyPopupExpandedBackgroundColor")
    @Expose
    private String keyPopupExpandedBackgroundColor;
    @SerializedName("keyPopupSelectionColor")
    @Expose
    private String keyPopupSelectionColor;
    @SerializedName("keyTextColor")
    @Expose
    private String keyTextColor;
    @SerializedName("keyboardBackgroundColor")
    @Expose
    private String keyboardBackgroundColor;
    /**
     * Boxed Float, so it stays null when absent; no range such as 0 to 1 is enforced here.
     */
    @SerializedName("keyboardOverlayOpacity")
    @Expose
    private Float keyboardOverlayOpacity;
    @SerializedName("selectedIconColor")
    @Expose
    private String selectedIconColor;
    @SerializedName("suggestionsColorAutoCorrect")
    @Expose
    private String suggestionsColorAutoCorrect;
    @SerializedName("suggestionsColorSuggested")
    @Expose
    private String suggestionsColorSuggested;
    @SerializedName("suggestionsColorTypedWord")
    @Expose
    private String suggestionsColorTypedWord;
    @SerializedName("suggestionsColorValidTypedWord")
    @Expose
    private String suggestionsColorValidTypedWord;
    @SerializedName("swipeGestureTrailColor")
    @Expose
    private String swipeGestureTrailColor;
    @SerializedName("topBarBackgroundColor")
    @Expose
    private String topBarBackgroundColor;
    @SerializedName("topKeyTextColor")
    @Expose
    private String topKeyTextColor;
    /**
     * Background images exist for three densities only, with no original-size entry like the
     * preview images have.
     */
    @SerializedName("themeBackgroundImageXXHDPIURL")
    @Expose
    private String themeBackgroundImageXXHDPIURL;
    @SerializedName("themeBackgroundImageXHDPIURL")
    @Expose
    private String themeBackgroundImageXHDPIURL;
    @SerializedName("themeBackgroundImageHDPIURL")
    @Expose
    private String themeBackgroundImageHDPIURL;
    /**
     * The array is stored by reference exactly as Gson built it, with no copying or null-element
     * filtering.
     */
    @SerializedName("animationEffects")
    @Expose
    private AnimationEffects[] animationEffects;
    /**
     * Same handling as animationEffects: the stored array is the one returned by the getter and
     * written to the Parcel.
     */
    @SerializedName("soundEffects")
    @Expose
    private SoundEffects[] soundEffects;

    /**
     * Not annotated for JSON and not written to the Parcel, so callers assign it after parsing,
     * and a rebuilt copy holds 0. It takes part in equality: themeId 5 with categoryId 2 is not
     * equal to themeId 5 with categoryId 3.
     */
    public int categoryId = 0;

    /**
     * Public and also exposed through getFeatureSubscriptions and setFeatureSubscriptions; both
     * routes read and write this same field.
     */
    @SerializedName("featureSubscriptions")
    @Expose
    public FeatureSubscription[] featureSubscriptions;

    /**
     * Public field with a matching getter and setter; any of the three reaches the same object.
     */
    @SerializedName("selectionPromptDetails")
    @Expose
    public SelectionPromptDetails selectionPromptDetails;

    /**
     * Unlike its neighbours this one is private, so outside code reaches it only through its
     * getter and setter.
     */
    @SerializedName("keyboardSettings")
    @Expose
    private KeyboardSettings keyboardSettings;
    /**
     * The icon and key image URLs from here on are public fields, and their getters return these
     * same fields, so a direct assignment and a setter call have the same effect.
     */
    @SerializedName("moreSettingsIconImageURL")
    @Expose
    public String moreSettingsIconImageURL;
    @SerializedName("voiceInputIconImageURL")
    @Expose
    public String voiceInputIconImageURL;
    @SerializedName("clipboardIconImageURL")
    @Expose
    public String clipboardIconImageURL;
    @SerializedName("fontsIconImageURL")
    @Expose
    public String fontsIconImageURL;
    @SerializedName("fontsSelectedIconImageURL")
    @Expose
    public String fontsSelectedIconImageURL;
    @SerializedName("searchIconImageURL")
    @Expose
    public String searchIconImageURL;
    @SerializedName("settingsIconImageURL")
    @Expose
    public String settingsIconImageURL;
    @SerializedName("settingsSelectedIconImageURL")
    @Expose
    public String settingsSelectedIconImageURL;
    @SerializedName("themesIconImageURL")
    @Expose
    public String themesIconImageURL;
    @SerializedName("stickersIconImageURL")
    @Expose
    public String stickersIconImageURL;
    @SerializedName("languagesGlobeIconImageURL")
    @Expose
    public String languagesGlobeIconImageURL;
    @SerializedName("contentIconImageURL")
    @Expose
    public String contentIconImageURL;
    @SerializedName("enterKeyBackgroundImageURL")
    @Expose
    public String enterKeyBackgroundImageURL;
    @SerializedName("enterKeyIconImageURL")
    @Expose
    public String enterKeyIconImageURL;
    @SerializedName("enterKeyOkIconImageURL")
    @Expose
    public String enterKeyOkIconImageURL;
    @SerializedName("enterKeySearchIconImageURL")
    @Expose
    public String enterKeySearchIconImageURL;
    @SerializedName("enterKeySendIconImageURL")
    @Expose
    public String enterKeySendIconImageURL;
    @SerializedName("spaceKeyBackgroundImageURL")
    @Expose
    public String spaceKeyBackgroundImageURL;
    @SerializedName("shiftKeyBackgroundImageURL")
    @Expose
    public String shiftKeyBackgroundImageURL;
    @SerializedName("shiftKeyCapsIconImageURL")
    @Expose
    public String shiftKeyCapsIconImageURL;
    @SerializedName("shiftKeyCapsPermanentIconImageURL")
    @Expose
    public String shiftKeyCapsPermanentIconImageURL;
    @SerializedName("shiftKeyIconImageURL")
    @Expose
    public String shiftKeyIconImageURL;
    @SerializedName("languagesIconImageURL")
    @Expose
    public String languagesIconImageURL;
    @SerializedName("functionalKeyBackgroundImageURL")
    @Expose
    public String functionalKeyBackgroundImageURL;
    @SerializedName("backspaceKeyIconImageURL")
    @Expose
    public String backspaceKeyIconImageURL;
    @SerializedName("backspaceKeyBackgroundImageURL")
    @Expose
    public String backspaceKeyBackgroundImageURL;
    @SerializedName("keyBackgroundImageURL")
    @Expose
    public String keyBackgroundImageURL;
    @SerializedName("clipboardSelectedIconImageURL")
    @Expose
    public String clipboardSelectedIconImageURL;
    /**
     * The color fields from here on are public strings; like the earlier colors they receive no
     * parsing or validation in this class.
     */
    @SerializedName("t9LayoutSwitcherIconColor")
    @Expose
    public String t9LayoutSwitcherIconColor;
    @SerializedName("spaceKeyBackgroundColor")
    @Expose
    public String spaceKeyBackgroundColor;
    @SerializedName("shiftKeyBackgroundColor")
    @Expose
    public String shiftKeyBackgroundColor;
    @SerializedName("backspaceKeyBackgroundColor")
    @Expose
    public String backspaceKeyBackgroundColor;
    @SerializedName("enterKeyBackgroundColor")
    @Expose
    public String enterKeyBackgroundColor;
    @SerializedName("settingsIconColor")
    @Expose
    public String settingsIconColor;
    @SerializedName("settingsSelectedIconColor")
    @Expose
    public String settingsSelectedIconColor;
    @SerializedName("voiceInputIconColor")
    @Expose
    public String voiceInputIconColor;
    @SerializedName("clipboardIconColor")
    @Expose
    public String clipboardIconColor;
    @SerializedName("clipboardSelectedIconColor")
    @Expose
    public String clipboardSelectedIconColor;
    @SerializedName("fontIconColor")
    @Expose
    public String fontIconColor;
    @SerializedName("fontSelectedIconColor")
    @Expose
    public String fontSelectedIconColor;
    @SerializedName("searchIconColor")
    @Expose
    public String searchIconColor;
    @SerializedName("shiftKeyIconColor")
    @Expose
    public String shiftKeyIconColor;
    @SerializedName("shiftKeyCapsIconColor")
    @Expose
    public String shiftKeyCapsIconColor;
    @SerializedName("shiftKeyPermamentCapsIconColor")
    @Expose
    public String shiftKeyPermamentCapsIconColor;
    @SerializedName("backspaceKeyIconColor")
    @Expose
    public String backspaceKeyIconColor;
    @SerializedName("languageGlobeIconColor")
    @Expose
    public String languageGlobeIconColor;
    @SerializedName("languageSwitcherIconColor")
    @Expose
    public String languageSwitcherIconColor;
    @SerializedName("emojiShortcutIconColor")
    @Expose
    public String emojiShortcutIconColor;
    @SerializedName("200CIconColor")
    @Expose
    public String _200CIconColor;
    /**
     * Follows the same naming rule as _200CIconColor.
     */
    @SerializedName("200DIconColor")
    @Expose
    public String _200DIconColor;
    @SerializedName("functionalIconColor")
    @Expose
    public String functionalIconColor;
    /**
     * These three app-related fields are the last values writeToParcel writes and the last values
     * the Parcel constructor reads.
     */
    @SerializedName("appUpdateIconImageURL")
    @Expose
    public String appUpdateIconImageURL;
    /**
     * Stored as an unchecked string; this class does not verify that it is a well-formed URL.
     */
    @SerializedName("appDownloadURL")
    @Expose
    public String appDownloadURL;
    @SerializedName("appPackageName")
    @Expose
    public String appPackageName;
    /**
     * Carries no JSON annotations and is not parcelled, so it holds a value only if a caller
     * assigns it, and a rebuilt copy has it as null.
     */
    public Integer brandCampaignId;

    /**
     * Gson can use this constructor, which lets the field initializers
     * (numberOfResourcesToDownload and categoryId set to 0) take effect before JSON values are
     * applied.
     */
    public ApiTheme() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; inserting, removing or swapping
     * one read shifts every later value into the wrong field. Fields not read here keep their
     * initial values: numberOfResourcesToDownload and categoryId are 0, impressionTrackers and
     * brandCampaignId are null.
     */
    protected ApiTheme(Parcel in) {
        // readValue returns whatever writeValue stored, including null, so a missing themeId stays
        // null after the round trip.
        themeId = (Integer) in.readValue(Integer.class.getClassLoader());
        themeName = (String) in.readValue(String.class.getClassLoader());
        themeType = (String) in.readValue(String.class.getClassLoader());
        priority = (Integer) in.readValue(Integer.class.getClassLoader());
        sku = (String) in.readValue(String.class.getClassLoader());
        themePreviewImageHDPIURL = (String) in.readValue(String.class.getClassLoader());
        themePreviewImageXHDPIURL = (String) in.readValue(String.class.getClassLoader());
        themePreviewImageXXHDPIURL = (String) in.readValue(String.class.getClassLoader());
        themePreviewImageORIGINALURL = (String) in.readValue(String.class.getClassLoader());
        actionColor = (String) in.readValue(String.class.getClassLoader());
        contentBarColor = (String) in.readValue(String.class.getClassLoader());
        emojiRowBackgroundColor = (String) in.readValue(String.class.getClassLoader());
        functionalKeyBackgroundColor = (String) in.readValue(String.class.getClassLoader());
        functionalTextColor = (String) in.readValue(String.class.getClassLoader());
        // The cast yields a Boolean that is unboxed into the primitive field; writeToParcel always
        // writes a non-null Boolean here because the source field is primitive.
        isLightTheme = (Boolean) in.readValue(Boolean.class.getClassLoader());
        keyBackgroundColor = (String) in.readValue(String.class.getClassLoader());
        keyPopUpPreviewBackgroundColor = (String) in.readValue(String.class.getClassLoader());
        keyPopupExpandedBackgroundColor = (String) in.readValue(String.class.getClassLoader());
        keyPopupSelectionColor = (String) in.readValue(String.class.getClassLoader());
        keyTextColor = (String) in.readValue(String.class.getClassLoader());
        keyboardBackgroundColor = (String) in.readValue(String.class.getClassLoader());
        keyboardOverlayOpacity = (Float) in.readValue(Integer.class.getClassLoader());
        selectedIconColor = (String) in.readValue(String.class.getClassLoader());
        suggestionsColorAutoCorrect = (String) in.readValue(String.class.getClassLoader());
        suggestionsColorSuggested = (String) in.readValue(String.class.getClassLoader());
        suggestionsColorTypedWord = (String) in.readValue(String.class.getClassLoader());
        suggestionsColorValidTypedWord = (String) in.readValue(String.class.getClassLoader());
        swipeGestureTrailColor = (String) in.readValue(String.class.getClassLoader());
        topBarBackgroundColor = (String) in.readValue(String.class.getClassLoader());
        topKeyTextColor = (String) in.readValue(String.class.getClassLoader());
        themeBackgroundImageXXHDPIURL = (String) in.readValue(String.class.getClassLoader());
        themeBackgroundImageXHDPIURL = (String) in.readValue(String.class.getClassLoader());
        themeBackgroundImageHDPIURL = (String) in.readValue(String.class.getClassLoader());
        // The next five reads are the only non-String objects in the sequence; each must stay at
        // the same position as its writeValue call.
        animationEffects = (AnimationEffects[]) in.readValue(AnimationEffects.class.getClassLoader());
        soundEffects = (SoundEffects[]) in.readValue(SoundEffects.class.getClassLoader());
        featureSubscriptions = (FeatureSubscription[]) in.readValue(FeatureSubscription.class.getClassLoader());
        selectionPromptDetails = (SelectionPromptDetails) in.readValue(SelectionPromptDetails.class.getClassLoader());
        keyboardSettings = (KeyboardSettings) in.readValue(KeyboardSettings.class.getClassLoader());
        // From here to the end the reads are all strings in the order of the field declarations,
        // matching writeToParcel one call for one call.
        moreSettingsIconImageURL = (String) in.readValue(String.class.getClassLoader());
        voiceInputIconImageURL = (String) in.readValue(String.class.getClassLoader());
        clipboardIconImageURL = (String) in.readValue(String.class.getClassLoader());
        fontsIconImageURL = (String) in.readValue(String.class.getClassLoader());
        fontsSelectedIconImageURL = (String) in.readValue(String.class.getClassLoader());
        searchIconImageURL = (String) in.readValue(String.class.getClassLoader());
        settingsIconImageURL = (String) in.readValue(String.class.getClassLoader());
        settingsSelectedIconImageURL = (String) in.readValue(String.class.getClassLoader());
        themesIconImageURL = (String) in.readValue(String.class.getClassLoader());
        stickersIconImageURL = (String) in.readValue(String.class.getClassLoader());
        languagesGlobeIconImageURL = (String) in.readValue(String.class.getClassLoader());
        contentIconImageURL = (String) in.readValue(String.class.getClassLoader());
        enterKeyBackgroundImageURL = (String) in.readValue(String.class.getClassLoader());
        enterKeyIconImageURL = (String) in.readValue(String.class.getClassLoader());
        enterKeyOkIconImageURL = (String) in.readValue(String.class.getClassLoader());
        enterKeySearchIconImageURL = (String) in.readValue(String.class.getClassLoader());
        enterKeySendIconImageURL = (String) in.readValue(String.class.getClassLoader());
        spaceKeyBackgroundImageURL = (String) in.readValue(String.class.getClassLoader());
        shiftKeyBackgroundImageURL = (String) in.readValue(String.class.getClassLoader());
        shiftKeyCapsIconImageURL = (String) in.readValue(String.class.getClassLoader());
        shiftKeyCapsPermanentIconImageURL = (String) in.readValue(String.class.getClassLoader());
        shiftKeyIconImageURL = (String) in.readValue(String.class.getClassLoader());
        languagesIconImageURL = (String) in.readValue(String.class.getClassLoader());
        functionalKeyBackgroundImageURL = (String) in.readValue(String.class.getClassLoader());
        backspaceKeyIconImageURL = (String) in.readValue(String.class.getClassLoader());
        backspaceKeyBackgroundImageURL = (String) in.readValue(String.class.getClassLoader());
        keyBackgroundImageURL = (String) in.readValue(String.class.getClassLoader());
        clipboardSelectedIconImageURL = (String) in.readValue(String.class.getClassLoader());
        t9LayoutSwitcherIconColor = (String) in.readValue(String.class.getClassLoader());
        spaceKeyBackgroundColor = (String) in.readValue(String.class.getClassLoader());
        shiftKeyBackgroundColor = (String) in.readValue(String.class.getClassLoader());
        backspaceKeyBackgroundColor = (String) in.readValue(String.class.getClassLoader());
        enterKeyBackgroundColor = (String) in.readValue(String.class.getClassLoader());
        settingsIconColor = (String) in.readValue(String.class.getClassLoader());
        settingsSelectedIconColor = (String) in.readValue(String.class.getClassLoader());
        voiceInputIconColor = (String) in.readValue(String.class.getClassLoader());
        clipboardIconColor = (String) in.readValue(String.class.getClassLoader());
        clipboardSelectedIconColor = (String) in.readValue(String.class.getClassLoader());
        fontIconColor = (String) in.readValue(String.class.getClassLoader());
        fontSelectedIconColor = (String) in.readValue(String.class.getClassLoader());
        searchIconColor = (String) in.readValue(String.class.getClassLoader());
        shiftKeyIconColor = (String) in.readValue(String.class.getClassLoader());
        shiftKeyCapsIconColor = (String) in.readValue(String.class.getClassLoader());
        shiftKeyPermamentCapsIconColor = (String) in.readValue(String.class.getClassLoader());
        backspaceKeyIconColor = (String) in.readValue(String.class.getClassLoader());
        languageGlobeIconColor = (String) in.readValue(String.class.getClassLoader());
        languageSwitcherIconColor = (String) in.readValue(String.class.getClassLoader());
        emojiShortcutIconColor = (String) in.readValue(String.class.getClassLoader());
        _200CIconColor = (String) in.readValue(String.class.getClassLoader());
        _200DIconColor = (String) in.readValue(String.class.getClassLoader());
        functionalIconColor = (String) in.readValue(String.class.getClassLoader());
        // The last three reads; a new parcelled field must be appended at the same point in both
        // this constructor and writeToParcel.
        appUpdateIconImageURL = (String) in.readValue(String.class.getClassLoader());
        appDownloadURL = (String) in.readValue(String.class.getClassLoader());
        appPackageName = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Identity is the pair of themeId and categoryId; all colors, URLs and effects are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because the comparison uses getClass rather than instanceof, an instance of a subclass
        // is never equal to a plain ApiTheme, even when both ids match.
        if (o == null || getClass() != o.getClass()) return false;

        ApiTheme theme = (ApiTheme) o;

        // Objects.equals treats two null themeIds as equal, so two themes parsed without ids and
        // sharing a categoryId compare equal. Example: themeId 7 with categoryId 0 equals another
        // themeId 7 with categoryId 0.
        return Objects.equals(themeId, theme.themeId) && categoryId == theme.categoryId;

    }

    /**
     * Hashes the same two values that equals compares, so equal instances always share a hash, as
     * hashed collections require.
     */
    @Override
    public int hashCode() {
        // Builds an int array, which unboxes themeId, so a non-null themeId is a precondition
        // here. Worked example for themeId 5 and categoryId 2: start at 1, then 31*1+5 = 36, then
        // 31*36+2 = 1118.
        return Arrays.hashCode(new int[]{
                themeId,
                categoryId
        });
    }


    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes values in the order the Parcel constructor reads them; the two methods together
     * define the binary layout, so any change to one must be mirrored in the other at the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag in front of each value, which lets null be written and
        // lets readValue pick the right reader on the way back.
        dest.writeValue(themeId);
        dest.writeValue(themeName);
        dest.writeValue(themeType);
        dest.writeValue(priority);
        dest.writeValue(sku);
        dest.writeValue(themePreviewImageHDPIURL);
        dest.writeValue(themePreviewImageXHDPIURL);
        dest.writeValue(themePreviewImageXXHDPIURL);
        dest.writeValue(themePreviewImageORIGINALURL);
        dest.writeValue(actionColor);
        dest.writeValue(contentBarColor);
        dest.writeValue(emojiRowBackgroundColor);
        dest.writeValue(functionalKeyBackgroundColor);
        dest.writeValue(functionalTextColor);
        // The primitive is autoboxed into a Boolean, so this slot always carries a non-null value.
        dest.writeValue(isLightTheme);
        dest.writeValue(keyBackgroundColor);
        dest.writeValue(keyPopUpPreviewBackgroundColor);
        dest.writeValue(keyPopupExpandedBackgroundColor);
        dest.writeValue(keyPopupSelectionColor);
        dest.writeValue(keyTextColor);
        dest.writeValue(keyboardBackgroundColor);
        // A null opacity is written as a null value and comes back as null rather than as a
        // number.
        dest.writeValue(keyboardOverlayOpacity);
        dest.writeValue(selectedIconColor);
        dest.writeValue(suggestionsColorAutoCorrect);
        dest.writeValue(suggestionsColorSuggested);
        dest.writeValue(suggestionsColorTypedWord);
        dest.writeValue(suggestionsColorValidTypedWord);
        dest.writeValue(swipeGestureTrailColor);
        dest.writeValue(topBarBackgroundColor);
        dest.writeValue(topKeyTextColor);
        dest.writeValue(themeBackgroundImageXXHDPIURL);
        dest.writeValue(themeBackgroundImageXHDPIURL);
        dest.writeValue(themeBackgroundImageHDPIURL);
        // The object-typed values are written here, between the theme background URLs and the
        // first icon URL, in the same order the constructor reads them.
        dest.writeValue(animationEffects);
        dest.writeValue(soundEffects);
        dest.writeValue(featureSubscriptions);
        dest.writeValue(selectionPromptDetails);
        dest.writeValue(keyboardSettings);
        // From here on every value is a string, written in the same order as the field
        // declarations.
        dest.writeValue(moreSettingsIconImageURL);
        dest.writeValue(voiceInputIconImageURL);
        dest.writeValue(clipboardIconImageURL);
        dest.writeValue(fontsIconImageURL);
        dest.writeValue(fontsSelectedIconImageURL);
        dest.writeValue(searchIconImageURL);
        dest.writeValue(settingsIconImageURL);
        dest.writeValue(settingsSelectedIconImageURL);
        dest.writeValue(themesIconImageURL);
        dest.writeValue(stickersIconImageURL);
        dest.writeValue(languagesGlobeIconImageURL);
        dest.writeValue(contentIconImageURL);
        dest.writeValue(enterKeyBackgroundImageURL);
        dest.writeValue(enterKeyIconImageURL);
        dest.writeValue(enterKeyOkIconImageURL);
        dest.writeValue(enterKeySearchIconImageURL);
        dest.writeValue(enterKeySendIconImageURL);
        dest.writeValue(spaceKeyBackgroundImageURL);
        dest.writeValue(shiftKeyBackgroundImageURL);
        dest.writeValue(shiftKeyCapsIconImageURL);
        dest.writeValue(shiftKeyCapsPermanentIconImageURL);
        dest.writeValue(shiftKeyIconImageURL);
        dest.writeValue(languagesIconImageURL);
        dest.writeValue(functionalKeyBackgroundImageURL);
        dest.writeValue(backspaceKeyIconImageURL);
        dest.writeValue(backspaceKeyBackgroundImageURL);
        dest.writeValue(keyBackgroundImageURL);
        dest.writeValue(clipboardSelectedIconImageURL);
        dest.writeValue(t9LayoutSwitcherIconColor);
        dest.writeValue(spaceKeyBackgroundColor);
        dest.writeValue(shiftKeyBackgroundColor);
        dest.writeValue(backspaceKeyBackgroundColor);
        dest.writeValue(enterKeyBackgroundColor);
        dest.writeValue(settingsIconColor);
        dest.writeValue(settingsSelectedIconColor);
        dest.writeValue(voiceInputIconColor);
        dest.writeValue(clipboardIconColor);
        dest.writeValue(clipboardSelectedIconColor);
        dest.writeValue(fontIconColor);
        dest.writeValue(fontSelectedIconColor);
        dest.writeValue(searchIconColor);
        dest.writeValue(shiftKeyIconColor);
        dest.writeValue(shiftKeyCapsIconColor);
        dest.writeValue(shiftKeyPermamentCapsIconColor);
        dest.writeValue(backspaceKeyIconColor);
        dest.writeValue(languageGlobeIconColor);
        dest.writeValue(languageSwitcherIconColor);
        dest.writeValue(emojiShortcutIconColor);
        dest.writeValue(_200CIconColor);
        dest.writeValue(_200DIconColor);
        dest.writeValue(functionalIconColor);
        // The final three writes; nothing follows them, so a reader expecting more values would
        // run past the data written here.
        dest.writeValue(appUpdateIconImageURL);
        dest.writeValue(appDownloadURL);
        dest.writeValue(appPackageName);
    }

    public String getActionColor() {
        return actionColor;
    }

    /**
     * Returns the stored array itself, not a copy, so changing its elements changes this theme as
     * well.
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

    /**
     * @return App Update icon drawable url
     */
    public String getAppUpdateIconImageURL() {
        // Returns null when the JSON had no such key or no setter ever assigned it.
        return appUpdateIconImageURL;
    }

    public String getBackspaceKeyBackgroundColor() {
        return backspaceKeyBackgroundColor;
    }

    public String getBackspaceKeyBackgroundImageURL() {
        return backspaceKeyBackgroundImageURL;
    }

    public String getBackspaceKeyIconColor() {
        return backspaceKeyIconColor;
    }

    public String getBackspaceKeyIconImageURL() {
        return backspaceKeyIconImageURL;
    }

    public String getClipboardIconColor() {
        return clipboardIconColor;
    }

    /**
     * @return Clipboard icon url
     */
    public String getClipboardIconImageURL() {
        return clipboardIconImageURL;
    }

    public String getClipboardSelectedIconColor() {
        return clipboardSelectedIconColor;
    }

    /**
     * @return Clipboard icon url to be used when it is selected
     */
    public String getClipboardSelectedIconImageURL() {
        return clipboardSelectedIconImageURL;
    }

    public String getContentBarColor() {
        return contentBarColor;
    }

    public String getContentIconImageURL() {
        return contentIconImageURL;
    }

    public String getEmojiRowBackgroundColor() {
        return emojiRowBackgroundColor;
    }

    public String getEmojiShortcutIconColor() {
        return emojiShortcutIconColor;
    }

    /**
     * @return Enter Key Background color
     */
    public String getEnterKeyBackgroundColor() {
        return enterKeyBackgroundColor;
    }

    public String getEnterKeyBackgroundImageURL() {
        return enterKeyBackgroundImageURL;
    }

    public String getEnterKeyIconImageURL() {
        return enterKeyIconImageURL;
    }

    public String getEnterKeyOkIconImageURL() {
        return enterKeyOkIconImageURL;
    }

    public String getEnterKeySearchIconImageURL() {
        return enterKeySearchIconImageURL;
    }

    public String getEnterKeySendIconImageURL() {
        return enterKeySendIconImageURL;
    }

    /**
     * Returns the same array referenced by the public field featureSubscriptions; element changes
     * made through either are visible through both.
     */
    public FeatureSubscription[] getFeatureSubscriptions() {
        return featureSubscriptions;
    }

    public String getFontIconColor() {
        return fontIconColor;
    }

    public String getFontSelectedIconColor() {
        return fontSelectedIconColor;
    }

    /**
     * @return Font icon url
     */
    public String getFontsIconImageURL() {
        return fontsIconImageURL;
    }

    /**
     * @return Font icon url to use when selected
     */
    public String getFontsSelectedIconImageURL() {
        return fontsSelectedIconImageURL;
    }

    public String getFunctionalIconColor() {
        return functionalIconColor;
    }

    public String getFunctionalKeyBackgroundColor() {
        return functionalKeyBackgroundColor;
    }

    public String getFunctionalKeyBackgroundImageURL() {
        return functionalKeyBackgroundImageURL;
    }

    public String getFunctionalTextColor() {
        return functionalTextColor;
    }

    /**
     * @return true if a light theme, false otherwise
     */
    public boolean getIsLightTheme() {
        // Returns false when the JSON omitted the key, because the field is a primitive.
        return isLightTheme;
    }

    /**
     * @return Key background color
     */
    public String getKeyBackgroundColor() {
        return keyBackgroundColor;
    }

    public String getKeyBackgroundImageURL() {
        return keyBackgroundImageURL;
    }

    /**
     * @return Color of key preview
     */
    public String getKeyPopUpPreviewBackgroundColor() {
        return keyPopUpPreviewBackgroundColor;
    }

    public String getKeyPopupExpandedBackgroundColor() {
        return keyPopupExpandedBackgroundColor;
    }

    public String getKeyPopupSelectionColor() {
        return keyPopupSelectionColor;
    }

    /**
     * @return Key text color
     */
    public String getKeyTextColor() {
        return keyTextColor;
    }

    public String getKeyboardBackgroundColor() {
        return keyboardBackgroundColor;
    }

    /**
     * May return null; a caller that unboxes the result into a float needs to handle null first or
     * it gets a NullPointerException.
     */
    public Float getKeyboardOverlayOpacity() {
        return keyboardOverlayOpacity;
    }

    /**
     * Returns the stored object directly, so changes made to it by the caller affect this theme.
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

    public String getLanguagesGlobeIconImageURL() {
        return languagesGlobeIconImageURL;
    }

    public String getLanguagesIconImageURL() {
        return languagesIconImageURL;
    }

    public String getMoreSettingsIconImageURL() {
        return moreSettingsIconImageURL;
    }

    /**
     * Returns 0 after unparcelling whatever value was set before, since this field is not written
     * to the Parcel.
     */
    public int getNumberOfResourcesToDownload() {
        return numberOfResourcesToDownload;
    }

    /**
     * May return null when the JSON omitted the key, because the field is boxed.
     */
    public Integer getPriority() {
        return priority;
    }

    /**
     * @return search icon color
     */
    public String getSearchIconColor() {
        return searchIconColor;
    }

    /**
     * @return Search icon url
     */
    public String getSearchIconImageURL() {
        return searchIconImageURL;
    }

    public String getSelectedIconColor() {
        return selectedIconColor;
    }

    /**
     * Reads the same public field that outside code can assign directly.
     */
    public SelectionPromptDetails getSelectionPromptDetails() {
        return selectionPromptDetails;
    }

    /**
     * @return Settings icon color
     */
    public String getSettingsIconColor() {
        return settingsIconColor;
    }

    /**
     * @return Settings icon url
     */
    public String getSettingsIconImageURL() {
        return settingsIconImageURL;
    }

    public String getSettingsSelectedIconColor() {
        return settingsSelectedIconColor;
    }

    /**
     * @return Settings icon url to be used when selected
     */
    public String getSettingsSelectedIconImageURL() {
        return settingsSelectedIconImageURL;
    }

    public String getShiftKeyBackgroundColor() {
        return shiftKeyBackgroundColor;
    }

    public String getShiftKeyBackgroundImageURL() {
        return shiftKeyBackgroundImageURL;
    }

    public String getShiftKeyCapsIconColor() {
        return shiftKeyCapsIconColor;
    }

    public String getShiftKeyCapsIconImageURL() {
        return shiftKeyCapsIconImageURL;
    }

    public String getShiftKeyCapsPermanentIconImageURL() {
        return shiftKeyCapsPermanentIconImageURL;
    }

    public String getShiftKeyIconColor() {
        return shiftKeyIconColor;
    }

    public String getShiftKeyIconImageURL() {
        return shiftKeyIconImageURL;
    }

    public String getShiftKeyPermamentCapsIconColor() {
        return shiftKeyPermamentCapsIconColor;
    }

    public String getSku() {
        return sku;
    }

    /**
     * @return Sound effect resources associated with this theme.
     */
    public SoundEffects[] getSoundEffects() {
        // The returned array is the stored one, so element changes made by a caller stay with this
        // theme.
        return soundEffects;
    }

    public String getSpaceKeyBackgroundColor() {
        return spaceKeyBackgroundColor;
    }

    public String getSpaceKeyBackgroundImageURL() {
        return spaceKeyBackgroundImageURL;
    }

    public String getStickersIconImageURL() {
        return stickersIconImageURL;
    }

    /**
     * @return Color with which a suggestion is marked as Autocorrect
     */
    public String getSuggestionsColorAutoCorrect() {
        return suggestionsColorAutoCorrect;
    }

    /**
     * @return Color with which a suggestion is marked as suggested
     */
    public String getSuggestionsColorSuggested() {
        return suggestionsColorSuggested;
    }

    /**
     * @return Color with which a suggestion is marked as Typed Word
     */
    public String getSuggestionsColorTypedWord() {
        return suggestionsColorTypedWord;
    }

    /**
     * @return Color with which a suggestion is marked as Valid Typed word
     */
    public String getSuggestionsColorValidTypedWord() {
        return suggestionsColorValidTypedWord;
    }

    public String getSwipeGestureTrailColor() {
        return swipeGestureTrailColor;
    }

    public String getT9LayoutSwitcherIconColor() {
        return t9LayoutSwitcherIconColor;
    }

    public String getThemeBackgroundImageHDPIURL() {
        return themeBackgroundImageHDPIURL;
    }

    public String getThemeBackgroundImageXHDPIURL() {
        return themeBackgroundImageXHDPIURL;
    }

    public String getThemeBackgroundImageXXHDPIURL() {
        return themeBackgroundImageXXHDPIURL;
    }

    /**
     * May return null, for which equals still works but hashCode does not, since hashCode unboxes
     * this value.
     */
    public Integer getThemeId() {
        return themeId;
    }

    /**
     * Returns the name exactly as received, with no trimming or localization.
     */
    public String getThemeName() {
        return themeName;
    }

    /**
     * @return Preview URL for HDPI devices
     */
    public String getThemePreviewImageHDPIURL() {
        return themePreviewImageHDPIURL;
    }

    /**
     * Returns the original-size preview; the density-specific variants have getters of their own.
     */
    public String getThemePreviewImageORIGINALURL() {
        return themePreviewImageORIGINALURL;
    }

    /**
     * @return Preview URL for XHDPI devices
     */
    public String getThemePreviewImageXHDPIURL() {
        return themePreviewImageXHDPIURL;
    }

    /**
     * @return Preview URL for XXHDPI devices
     */
    public String getThemePreviewImageXXHDPIURL() {
        return themePreviewImageXXHDPIURL;
    }

    public String getThemeType() {
        return themeType;
    }

    /**
     * @return theme icon url
     */
    public String getThemesIconImageURL() {
        return themesIconImageURL;
    }

    /**
     * @return Topbar Color
     */
    public String getTopBarBackgroundColor() {
        return topBarBackgroundColor;
    }

    public String getTopKeyTextColor() {
        return topKeyTextColor;
    }

    public String getVoiceInputIconColor() {
        return voiceInputIconColor;
    }

    /**
     * @return Voice input icon url
     */
    public String getVoiceInputIconImageURL() {
        return voiceInputIconImageURL;
    }

    public String get_200CIconColor() {
        return _200CIconColor;
    }

    public String get_200DIconColor() {
        return _200DIconColor;
    }

    public void setActionColor(String actionColor) {
        this.actionColor = actionColor;
    }

    /**
     * Stores the caller's array by reference; later changes to its elements show up in this theme
     * and in any Parcel written afterwards.
     */
    public void setAnimationEffects(AnimationEffects[] animationEffects) {
        this.animationEffects = animationEffects;
    }

    public void setAppDownloadURL(String appDownloadURL) {
        this.appDownloadURL = appDownloadURL;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    /**
     * @param appUpdateIconImageURL App Update icon drawable url
     */
    public void setAppUpdateIconImageURL(String appUpdateIconImageURL) {
        this.appUpdateIconImageURL = appUpdateIconImageURL;
    }

    public void setBackspaceKeyBackgroundColor(String backspaceKeyBackgroundColor) {
        this.backspaceKeyBackgroundColor = backspaceKeyBackgroundColor;
    }

    public void setBackspaceKeyBackgroundImageURL(String backspaceKeyBackgroundImageURL) {
        this.backspaceKeyBackgroundImageURL = backspaceKeyBackgroundImageURL;
    }

    public void setBackspaceKeyIconColor(String backspaceKeyIconColor) {
        this.backspaceKeyIconColor = backspaceKeyIconColor;
    }

    public void setBackspaceKeyIconImageURL(String backspaceKeyIconImageURL) {
        this.backspaceKeyIconImageURL = backspaceKeyIconImageURL;
    }

    public void setClipboardIconColor(String clipboardIconColor) {
        this.clipboardIconColor = clipboardIconColor;
    }

    /**
     * @param clipboardIconImageURL Clipboard icon url
     */
    public void setClipboardIconImageURL(String clipboardIconImageURL) {
        this.clipboardIconImageURL = clipboardIconImageURL;
    }

    public void setClipboardSelectedIconColor(String clipboardSelectedIconColor) {
        this.clipboardSelectedIconColor = clipboardSelectedIconColor;
    }

    /**
     * @param clipboardSelectedIconImageURL Clipboard icon url to be used when it is selected
     */
    public void setClipboardSelectedIconImageURL(String clipboardSelectedIconImageURL) {
        this.clipboardSelectedIconImageURL = clipboardSelectedIconImageURL;
    }

    public void setContentBarColor(String contentBarColor) {
        this.contentBarColor = contentBarColor;
    }

    public void setContentIconImageURL(String contentIconImageURL) {
        this.contentIconImageURL = contentIconImageURL;
    }

    public void setEmojiRowBackgroundColor(String emojiRowBackgroundColor) {
        this.emojiRowBackgroundColor = emojiRowBackgroundColor;
    }

    public void setEmojiShortcutIconColor(String emojiShortcutIconColor) {
        this.emojiShortcutIconColor = emojiShortcutIconColor;
    }

    /**
     * @param enterKeyBackgroundColor Enter Key Background color
     */
    public void setEnterKeyBackgroundColor(String enterKeyBackgroundColor) {
        this.enterKeyBackgroundColor = enterKeyBackgroundColor;
    }

    public void setEnterKeyBackgroundImageURL(String enterKeyBackgroundImageURL) {
        this.enterKeyBackgroundImageURL = enterKeyBackgroundImageURL;
    }

    public void setEnterKeyIconImageURL(String enterKeyIconImageURL) {
        this.enterKeyIconImageURL = enterKeyIconImageURL;
    }

    public void setEnterKeyOkIconImageURL(String enterKeyOkIconImageURL) {
        this.enterKeyOkIconImageURL = enterKeyOkIconImageURL;
    }

    public void setEnterKeySearchIconImageURL(String enterKeySearchIconImageURL) {
        this.enterKeySearchIconImageURL = enterKeySearchIconImageURL;
    }

    public void setEnterKeySendIconImageURL(String enterKeySendIconImageURL) {
        this.enterKeySendIconImageURL = enterKeySendIconImageURL;
    }

    /**
     * Assigns the same public field the getter returns; passing null clears it and writeToParcel
     * writes null.
     */
    public void setFeatureSubscriptions(FeatureSubscription[] featureSubscriptions) {
        this.featureSubscriptions = featureSubscriptions;
    }

    public void setFontIconColor(String fontIconColor) {
        this.fontIconColor = fontIconColor;
    }

    public void setFontSelectedIconColor(String fontSelectedIconColor) {
        this.fontSelectedIconColor = fontSelectedIconColor;
    }

    /**
     * @param fontsIconImageURL Font icon url
     */
    public void setFontsIconImageURL(String fontsIconImageURL) {
        this.fontsIconImageURL = fontsIconImageURL;
    }

    /**
     * @param fontsSelectedIconImageURL Font icon url to use when selected
     */
    public void setFontsSelectedIconImageURL(String fontsSelectedIconImageURL) {
        this.fontsSelectedIconImageURL = fontsSelectedIconImageURL;
    }

    public void setFunctionalIconColor(String functionalIconColor) {
        this.functionalIconColor = functionalIconColor;
    }

    public void setFunctionalKeyBackgroundColor(String functionalKeyBackgroundColor) {
        this.functionalKeyBackgroundColor = functionalKeyBackgroundColor;
    }

    public void setFunctionalKeyBackgroundImageURL(String functionalKeyBackgroundImageURL) {
        this.functionalKeyBackgroundImageURL = functionalKeyBackgroundImageURL;
    }

    public void setFunctionalTextColor(String functionalTextColor) {
        this.functionalTextColor = functionalTextColor;
    }

    /**
     * @param isLightTheme true if a light theme, false otherwise
     */
    public void setIsLightTheme(boolean isLightTheme) {
        // Changes only the in-memory value; it reaches another component only if writeToParcel is
        // called afterwards.
        this.isLightTheme = isLightTheme;
    }

    /**
     * @param keyBackgroundColor Key background color
     */
    public void setKeyBackgroundColor(String keyBackgroundColor) {
        this.keyBackgroundColor = keyBackgroundColor;
    }

    public void setKeyBackgroundImageURL(String keyBackgroundImageURL) {
        this.keyBackgroundImageURL = keyBackgroundImageURL;
    }

    /**
     * @param keyPopUpPreviewBackgroundColor Color of key preview
     */
    public void setKeyPopUpPreviewBackgroundColor(String keyPopUpPreviewBackgroundColor) {
        this.keyPopUpPreviewBackgroundColor = keyPopUpPreviewBackgroundColor;
    }

    public void setKeyPopupExpandedBackgroundColor(String keyPopupExpandedBackgroundColor) {
        this.keyPopupExpandedBackgroundColor = keyPopupExpandedBackgroundColor;
    }

    public void setKeyPopupSelectionColor(String keyPopupSelectionColor) {
        this.keyPopupSelectionColor = keyPopupSelectionColor;
    }

    /**
     * @param keyTextColor Key text color
     */
    public void setKeyTextColor(String keyTextColor) {
        this.keyTextColor = keyTextColor;
    }

    public void setKeyboardBackgroundColor(String keyboardBackgroundColor) {
        this.keyboardBackgroundColor = keyboardBackgroundColor;
    }

    /**
     * Accepts null and any float value; no clamping or range check is applied.
     */
    public void setKeyboardOverlayOpacity(Float keyboardOverlayOpacity) {
        this.keyboardOverlayOpacity = keyboardOverlayOpacity;
    }

    /**
     * Stores the reference as given, with no copy.
     */
    public void setKeyboardSettings(KeyboardSettings keyboardSettings) {
        this.keyboardSettings = keyboardSettings;
    }

    public void setLanguageGlobeIconColor(String languageGlobeIconColor) {
        this.languageGlobeIconColor = languageGlobeIconColor;
    }

    public void setLanguageSwitcherIconColor(String languageSwitcherIconColor) {
        this.languageSwitcherIconColor = languageSwitcherIconColor;
    }

    public void setLanguagesGlobeIconImageURL(String languagesGlobeIconImageURL) {
        this.languagesGlobeIconImageURL = languagesGlobeIconImageURL;
    }

    public void setLanguagesIconImageURL(String languagesIconImageURL) {
        this.languagesIconImageURL = languagesIconImageURL;
    }

    public void setMoreSettingsIconImageURL(String moreSettingsIconImageURL) {
        this.moreSettingsIconImageURL = moreSettingsIconImageURL;
    }

    /**
     * The value lives only in this instance; it is lost when the theme is passed through a Parcel
     * because neither parcel method handles it.
     */
    public void setNumberOfResourcesToDownload(int numberOfResourcesToDownload) {
        this.numberOfResourcesToDownload = numberOfResourcesToDownload;
    }

    /**
     * Accepts null, which a later getPriority call returns unchanged.
     */
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    /**
     * @param searchIconColor search icon color
     */
    public void setSearchIconColor(String searchIconColor) {
        this.searchIconColor = searchIconColor;
    }

    /**
     * @param searchIconImageURL Search icon url
     */
    public void setSearchIconImageURL(String searchIconImageURL) {
        this.searchIconImageURL = searchIconImageURL;
    }

    public void setSelectedIconColor(String selectedIconColor) {
        this.selectedIconColor = selectedIconColor;
    }

    /**
     * Equivalent to assigning the public field directly.
     */
    public void setSelectionPromptDetails(SelectionPromptDetails selectionPromptDetails) {
        this.selectionPromptDetails = selectionPromptDetails;
    }

    /**
     * @param settingsIconColor Settings icon color
     */
    public void setSettingsIconColor(String settingsIconColor) {
        this.settingsIconColor = settingsIconColor;
    }

    /**
     * @param settingsIconImageURL Settings icon url
     */
    public void setSettingsIconImageURL(String settingsIconImageURL) {
        this.settingsIconImageURL = settingsIconImageURL;
    }

    public void setSettingsSelectedIconColor(String settingsSelectedIconColor) {
        this.settingsSelectedIconColor = settingsSelectedIconColor;
    }

    /**
     * @param settingsSelectedIconImageURL Settings icon url to be used when selected
     */
    public void setSettingsSelectedIconImageURL(String settingsSelectedIconImageURL) {
        this.settingsSelectedIconImageURL = settingsSelectedIconImageURL;
    }

    public void setShiftKeyBackgroundColor(String shiftKeyBackgroundColor) {
        this.shiftKeyBackgroundColor = shiftKeyBackgroundColor;
    }

    public void setShiftKeyBackgroundImageURL(String shiftKeyBackgroundImageURL) {
        this.shiftKeyBackgroundImageURL = shiftKeyBackgroundImageURL;
    }

    public void setShiftKeyCapsIconColor(String shiftKeyCapsIconColor) {
        this.shiftKeyCapsIconColor = shiftKeyCapsIconColor;
    }

    public void setShiftKeyCapsIconImageURL(String shiftKeyCapsIconImageURL) {
        this.shiftKeyCapsIconImageURL = shiftKeyCapsIconImageURL;
    }

    public void setShiftKeyCapsPermanentIconImageURL(String shiftKeyCapsPermanentIconImageURL) {
        this.shiftKeyCapsPermanentIconImageURL = shiftKeyCapsPermanentIconImageURL;
    }

    public void setShiftKeyIconColor(String shiftKeyIconColor) {
        this.shiftKeyIconColor = shiftKeyIconColor;
    }

    public void setShiftKeyIconImageURL(String shiftKeyIconImageURL) {
        this.shiftKeyIconImageURL = shiftKeyIconImageURL;
    }

    public void setShiftKeyPermamentCapsIconColor(String shiftKeyPermamentCapsIconColor) {
        this.shiftKeyPermamentCapsIconColor = shiftKeyPermamentCapsIconColor;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    /**
     * @param soundEffects Sound effect resources associated with this theme.
     */
    public void setSoundEffects(SoundEffects[] soundEffects) {
        // Keeps the caller's array reference as the theme's sound effects, with no copy.
        this.soundEffects = soundEffects;
    }

    public void setSpaceKeyBackgroundColor(String spaceKeyBackgroundColor) {
        this.spaceKeyBackgroundColor = spaceKeyBackgroundColor;
    }

    public void setSpaceKeyBackgroundImageURL(String spaceKeyBackgroundImageURL) {
        this.spaceKeyBackgroundImageURL = spaceKeyBackgroundImageURL;
    }

    public void setStickersIconImageURL(String stickersIconImageURL) {
        this.stickersIconImageURL = stickersIconImageURL;
    }

    /**
     * @param suggestionsColorAutoCorrect Color with which a suggestion is marked as Autocorrect
     */
    public void setSuggestionsColorAutoCorrect(String suggestionsColorAutoCorrect) {
        this.suggestionsColorAutoCorrect = suggestionsColorAutoCorrect;
    }

    /**
     * @param suggestionsColorSuggested Color with which a suggestion is marked as suggested
     */
    public void setSuggestionsColorSuggested(String suggestionsColorSuggested) {
        this.suggestionsColorSuggested = suggestionsColorSuggested;
    }

    /**
     * @param suggestionsColorTypedWord Color with which a suggestion is marked as Typed Word
     */
    public void setSuggestionsColorTypedWord(String suggestionsColorTypedWord) {
        this.suggestionsColorTypedWord = suggestionsColorTypedWord;
    }

    /**
     * @param suggestionsColorValidTypedWord Color with which a suggestion is marked as Valid Typed word
     */
    public void setSuggestionsColorValidTypedWord(String suggestionsColorValidTypedWord) {
        this.suggestionsColorValidTypedWord = suggestionsColorValidTypedWord;
    }

    public void setSwipeGestureTrailColor(String swipeGestureTrailColor) {
        this.swipeGestureTrailColor = swipeGestureTrailColor;
    }

    public void setT9LayoutSwitcherIconColor(String t9LayoutSwitcherIconColor) {
        this.t9LayoutSwitcherIconColor = t9LayoutSwitcherIconColor;
    }

    public void setThemeBackgroundImageHDPIURL(String themeBackgroundImageHDPIURL) {
        this.themeBackgroundImageHDPIURL = themeBackgroundImageHDPIURL;
    }

    public void setThemeBackgroundImageXHDPIURL(String themeBackgroundImageXHDPIURL) {
        this.themeBackgroundImageXHDPIURL = themeBackgroundImageXHDPIURL;
    }

    public void setThemeBackgroundImageXXHDPIURL(String themeBackgroundImageXXHDPIURL) {
        this.themeBackgroundImageXXHDPIURL = themeBackgroundImageXXHDPIURL;
    }

    /**
     * Changes identity: an instance already used as a key in a HashMap or held in a HashSet
     * becomes unreachable there once its id changes, since its hash changes with it. Passing null
     * also makes later hashCode calls fail on unboxing.
     */
    public void setThemeId(Integer themeId) {
        this.themeId = themeId;
    }

    /**
     * No validation; null and empty names are stored as given.
     */
    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    /**
     * @param themePreviewImageHDPIURL Preview URL for HDPI devices
     */
    public void setThemePreviewImageHDPIURL(String themePreviewImageHDPIURL) {
        this.themePreviewImageHDPIURL = themePreviewImageHDPIURL;
    }

    public void setThemePreviewImageORIGINALURL(String themePreviewImageORIGINALURL) {
        this.themePreviewImageORIGINALURL = themePreviewImageORIGINALURL;
    }

    /**
     * @param themePreviewImageXHDPIURL Preview URL for XHDPI devices
     */
    public void setThemePreviewImageXHDPIURL(String themePreviewImageXHDPIURL) {
        this.themePreviewImageXHDPIURL = themePreviewImageXHDPIURL;
    }

    /**
     * @param themePreviewImageXXHDPIURL Preview URL for XXHDPI devices
     */
    public void setThemePreviewImageXXHDPIURL(String themePreviewImageXXHDPIURL) {
        this.themePreviewImageXXHDPIURL = themePreviewImageXXHDPIURL;
    }

    /**
     * Stores any string, since this class defines no allowed set of theme types.
     */
    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    /**
     * @param themesIconImageURL theme icon url
     */
    public void setThemesIconImageURL(String themesIconImageURL) {
        this.themesIconImageURL = themesIconImageURL;
    }

    /**
     * @param topBarBackgroundColor Topbar Color
     */
    public void setTopBarBackgroundColor(String topBarBackgroundColor) {
        this.topBarBackgroundColor = topBarBackgroundColor;
    }

    public void setTopKeyTextColor(String topKeyTextColor) {
        this.topKeyTextColor = topKeyTextColor;
    }

    public void setVoiceInputIconColor(String voiceInputIconColor) {
        this.voiceInputIconColor = voiceInputIconColor;
    }

    /**
     * @param voiceInputIconImageURL Voice input icon url
     */
    public void setVoiceInputIconImageURL(String voiceInputIconImageURL) {
        this.voiceInputIconImageURL = voiceInputIconImageURL;
    }

    public void set_200CIconColor(String _200CIconColor) {
        this._200CIconColor = _200CIconColor;
    }

    /**
     * Same pattern as set_200CIconColor for its companion field.
     */
    public void set_200DIconColor(String _200DIconColor) {
        this._200DIconColor = _200DIconColor;
    }
}
