/*
 * Rebuilds a keyboard Theme from a content provider whose ThemeModel table holds one theme
 * attribute per row. loadTheme queries four columns and walks every row. Each row's itemName
 * decides which part of the Theme it fills. Image blobs are decoded and saved as temp files whose
 * URIs go into icon fields, colorCode text becomes colors, flags and ids, and media blobs become
 * sound and animation files. The single shared loader keeps the last queried URI in a field. After
 * a pass with no exception it records the icon manager's theme and turns on live theme fetching in
 * the preferences.
 */
package com.lorlemex.keyboard.services;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lorlemex.keyboard.database.room.model.ThemeModel;
import com.lorlemex.keyboard.model.AnimationEffects;
import com.lorlemex.keyboard.model.KeyboardSettings;
import com.lorlemex.keyboard.model.SoundEffects;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.themes.view.ThemeActivity;

import app.util3.ViewUtils;

import app.prefs.AiUiPrefs;

/**
 * Only one ThemeLoader is meant to exist, reached through getInstance; apart from themeUri it
 * keeps no per-theme state, and each loadTheme call starts from a fresh Theme.
 */
public class ThemeLoader {

    /**
     * volatile so that a thread reading a non-null reference outside the lock also sees the fully
     * built object, which the double-checked getInstance relies on.
     */
    private static volatile ThemeLoader instance = null;
    /**
     * Overwritten at the start of every loadTheme call with the URI built from the authority
     * argument; because the loader is shared, the field holds whichever call set it last.
     */
    Uri themeUri;

    /**
     * Creates the singleton lazily with double-checked locking: the unlocked check skips the
     * monitor once the instance exists, and the second check inside the synchronized block stops
     * two threads that both saw null from each creating one.
     */
    public static ThemeLoader getInstance() {
        if (instance == null) {
            synchronized (ThemeLoader.class) {
                if (instance == null)
                    instance = new ThemeLoader();
            }
        }
        return instance;
    }

    /**
     * Stores the bitmap of the XHDPI preview row as the theme's background image. The branch
     * depends on the light flag the theme holds at call time, so only an isLightTheme row read
     * earlier in the cursor can steer it.
     */
    private void applyBackgroundImage(Theme themeResponse, Bitmap bitmap, Context cxt) {
        boolean isLightTheme = themeResponse.isLightTheme();
        // The model is built from the theme as it stands at this moment, and it receives the saved
        // URI in the field that matches the light or dark branch.
        ThemeModel themeModel = ThemeModel.fromTheme(themeResponse);

        // Light themes save the bitmap under the label imageDownloadedURI and dark ones under
        // previewDownloadURI; either way the resulting URI becomes the theme's stored background
        // image through the same setter.
        if (isLightTheme) {
            String imageUri;// Get Uri of stored image
            imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "imageDownloadedURI");
            themeModel.imageDownloadedURI = imageUri;
            themeResponse.setStoredThemeBackgroundImage(imageUri);
        } else {
            String imageUri;// Get Uri of stored image
            imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "previewDownloadURI");
            themeModel.previewDownloadURI = imageUri;
            themeResponse.setStoredThemeBackgroundImage(imageUri);
        }
    }


    // Builds a theme from the rows of the ThemeModel table exposed by the given provider authority
    public Theme loadTheme(Context cxt, String value, String mLatinKeyboardName) {

        // The returned theme starts empty and each matching row sets one field, so attributes with
        // no row keep whatever defaults Theme gives them; after an exception the partly filled
        // object is still returned.
        Theme themeResponse = new Theme();
        Cursor cursor = null;
        try {

            themeUri = Uri.parse("content://" + mLatinKeyboardName + "/ThemeModel");

            // Three sound slots, one for each of the space, delete and default sound rows. Slots
            // stay null for sounds with no row, and a fourth sound row would write past the end,
            // throw, and stop reading through the catch below.
            SoundEffects[] soundeffects = new SoundEffects[3];
            // One animation slot, filled by the single newAnimation object; a second
            // animationEffects row would go past the array, throw, and stop reading at that point.
            AnimationEffects[] animations = new AnimationEffects[1];
            AnimationEffects newAnimation = new AnimationEffects();
            // One object serves all four keyboard setting rows, so each row adds its flag to it
            // and attaches it to the theme again.
            KeyboardSettings keyboardSettings = new KeyboardSettings();

            // themeImage carries image bytes, itemName the key that selects a branch, colorCode
            // the text value of scalar attributes, and media the bytes of sound and animation
            // files.
            String[] projection = new String[4];
            projection[0] = "themeImage";
            projection[1] = "itemName";
            projection[2] = "colorCode";
            projection[3] = "media";
            String sortOrder = null;
            // No selection or sort order is given, so every row comes back in the provider's own
            // order. That order decides the background image branch and which sound lands in which
            // slot.
            cursor = cxt.getContentResolver().
                    query(themeUri, projection, null, null, sortOrder);

            // A null cursor or an empty result skips reading entirely, yet the preference updates
            // after the loop still run and an empty theme is returned.
            if (cursor != null && cursor.getCount() > 0) {
                // index counts stored sounds and animationIndex stored animations; each advances
                // only when a row of its kind is written.
                int index = 0;
                int animationIndex = 0;
                while (cursor.moveToNext()) {
                    // Reset for every row so an image from one row never carries into the next;
                    // rows without a themeImage blob keep null here, and BitmapFactory also
                    // returns null when the bytes can't be decoded.
                    Bitmap bitmap = null;
                    if (cursor.getBlob(cursor.getColumnIndex("themeImage")) != null) {
                        // The whole blob, from offset 0 for its full length, is decoded into one
                        // bitmap.
                        bitmap = BitmapFactory.decodeByteArray(cursor.getBlob(cursor.getColumnIndex("themeImage")),
                                0,
                                cursor.getBlob(cursor.getColumnIndex("themeImage")).length);
                    }
                    // Each image branch passes the row's bitmap to saveBitmapToTempFile with the
                    // itemName as its label and stores the returned URI in the matching icon
                    // field. The chain compares itemName against each key in turn, and a row whose
                    // key matches none is skipped. A null itemName throws on equals and ends the
                    // loop through the catch.
                    if (cursor.getString(cursor.getColumnIndex("itemName")).equals("moreSettingsIconImageURL")) {

                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "moreSettingsIconImageURL");
                        themeResponse.moreSettingsIconImageUri = imageUri;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName")).equals("voiceInputIconImageURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "voiceInputIconImageURL");
                        themeResponse.voiceInputIconUri = imageUri;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName")).equals("clipboardIconImageURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "clipboardIconImageURL");
                        themeResponse.clipboardIconImageUri = imageUri;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName")).equals("fontsIconImageURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "fontsIconImageURL");
                        themeResponse.fontsIconUri = imageUri;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName")).equals("searchIconImageURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "searchIconImageURL");
                        themeResponse.searchIconUri = imageUri;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName")).equals("settingsIconImageURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "settingsIconImageURL");
                        themeResponse.settingsIconUri = imageUri;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName")).equals("themesIconImageURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "themesIconImageURL");
                        themeResponse.themesIconUri = imageUri;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName")).equals("stickersIconImageURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "stickersIconImageURL");
                        themeResponse.stickersIconUri = imageUri;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName")).equals("settingsSelectedIconImageURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "settingsSelectedIconImageURL");
                        themeResponse.settingsSelectedIconImageUri = imageUri;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName")).equals("fontsSelectedIconImageURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "fontsSelectedIconImageURL");
                        // Row keys and field names differ in places: this key fills
                        // fontSelectedIconUri, and spaceKeyBackgroundImageURL below fills
                        // spaceBarBackgroundImageUri, so renaming a field means checking its row
                        // key separately.
                        themeResponse.fontSelectedIconUri = imageUri;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName")).equals("clipboardSelectedIconImageURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "clipboardSelectedIconImageURL");
                        themeResponse.clipboardSelectedIconImageUri = imageUri;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName")).equals("languagesIconImageURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "languagesIconImageURL");
                        themeResponse.languagesIconUri = imageUri;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName")).equals("contentIconImageURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "contentIconImageURL");
                        themeResponse.contentIconImageUri = imageUri;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName")).equals("keyBackgroundImageURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "keyBackgroundImageURL");
                        themeResponse.keyBackgroundImageUri = imageUri;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("languagesGlobeIconImageURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "languagesGlobeIconImageURL");
                        themeResponse.languagesGlobeIconImageUri = imageUri;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("spaceKeyBackgroundImageURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "spaceKeyBackgroundImageURL");
                        themeResponse.spaceBarBackgroundImageUri = imageUri;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("enterKeyBackgroundImageURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "enterKeyBackgroundImageURL");
                        themeResponse.enterKeyBackgroundImageUri = imageUri;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("enterKeyIconImageURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "enterKeyIconImageURL");
                        themeResponse.enterKeyIconImageUri = imageUri;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("enterKeyOkIconImageURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "enterKeyOkIconImageURL");
                        themeResponse.enterKeyOkIconImageUri = imageUri;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("enterKeySearchIconImageURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "enterKeySearchIconImageURL");
                        themeResponse.enterKeySearchIconImageUri = imageUri;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("enterKeySendIconImageURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "enterKeySendIconImageURL");
                        themeResponse.enterKeySendIconImageUri = imageUri;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("shiftKeyBackgroundImageURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "shiftKeyBackgroundImageURL");
                        themeResponse.shiftKeyBackgroundImageUri = imageUri;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("shiftKeyCapsIconImageURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "shiftKeyCapsIconImageURL");
                        themeResponse.shiftKeyCapsIconImageUri = imageUri;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("shiftKeyCapsPermanentIconImageURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "shiftKeyCapsPermanentIconImageURL");
                        themeResponse.shiftKeyCapsPermanentIconImageUri = imageUri;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("shiftKeyIconImageURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "shiftKeyIconImageURL");
                        themeResponse.shiftKeyIconImageUri = imageUri;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("backspaceKeyBackgroundImageURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "backspaceKeyBackgroundImageURL");
                        themeResponse.backspaceKeyBackgroundImageUri = imageUri;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("backspaceKeyIconImageURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "backspaceKeyIconImageURL");
                        themeResponse.backspaceKeyIconImageUri = imageUri;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("functionalKeyBackgroundImageURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "functionalKeyBackgroundImageURL");
                        themeResponse.functionalKeyBackgroundImageUri = imageUri;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("themeBackgroundImageXXHDPIURL")) {
                        // The XXHDPI background row goes into the theme's general preview image
                        // setter, while the XXHDPI preview row just below has a setter of its own.
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "themeBackgroundImageXXHDPIURL");
                        themeResponse.setThemePreviewImage(imageUri);
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("themePreviewImageXXHDPIURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "themePreviewImageXXHDPIURL");
                        themeResponse.setThemePreviewImageXXHDPIURL(imageUri);
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("themePreviewImageXHDPIURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "themePreviewImageXHDPIURL");
                        themeResponse.setThemePreviewImageXHDPIURL(imageUri);
                        // The XHDPI preview bitmap is saved a second time through
                        // applyBackgroundImage, so this one image serves as both the XHDPI preview
                        // and the stored background image.
                        applyBackgroundImage(themeResponse, bitmap, cxt);
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("themePreviewImageHDPIURL")) {
                        String imageUri;// Get Uri of stored image
                        imageUri = ViewUtils.saveBitmapToTempFile(bitmap, "themePreviewImageHDPIURL");
                        themeResponse.setThemePreviewImageHDPIURL(imageUri);
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("themeId")) {
                        // Numeric rows parse colorCode with Integer.parseInt. Text that isn't a
                        // plain integer, or a null value, throws NumberFormatException, which ends
                        // the loop and skips the preference updates, while the cursor is still
                        // closed in finally.
                        themeResponse.setThemeId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("colorCode"))));
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("themeName")) {
                        // From here on most branches copy the colorCode text straight into a Theme
                        // setter without parsing, so these values reach the theme in exactly the
                        // form the provider stored them.
                        themeResponse.setThemeName(cursor.getString(cursor.getColumnIndex("colorCode")));
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("themeType")) {
                        themeResponse.setThemeType(cursor.getString(cursor.getColumnIndex("colorCode")));
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("priority")) {
                        themeResponse.setPriority(cursor.getString(cursor.getColumnIndex("colorCode")));
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("isLightTheme")) {
                        // Boolean.valueOf yields true only for the text true in any letter case;
                        // every other value, null included, gives false.
                        themeResponse.setLightTheme(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("colorCode"))));
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("keyboardOverlayOpacity")) {
                        themeResponse.setKeyboardOverlayOpacity(cursor.getString(cursor.getColumnIndex("colorCode")));
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("themeCategoryId")) {
                        // Parsed like themeId, so the category id must be an integer string: "12"
                        // gives 12, while "12a" throws and stops reading.
                        themeResponse.setThemeCategoryId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("colorCode"))));
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("suggestionsColorSuggested")) {
                        themeResponse.setSuggestionsColorSuggested(cursor.getString(cursor.getColumnIndex("colorCode")));
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("suggestionsColorAutoCorrect")) {
                        themeResponse.setSuggestionsColorAutoCorrect(cursor.getString(cursor.getColumnIndex("colorCode")));
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("suggestionsColorValidTypedWord")) {
                        themeResponse.setSuggestionsColorValidTypedWord(cursor.getString(cursor.getColumnIndex("colorCode")));
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("swipeGestureTrailColor")) {
                        themeResponse.setSwipeGestureTrailColor(cursor.getString(cursor.getColumnIndex("colorCode")));
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("topBarBackgroundColor")) {
                        themeResponse.setTopBarBackgroundColor(cursor.getString(cursor.getColumnIndex("colorCode")));
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("topKeyTextColor")) {
                        themeResponse.setTopKeyTextColor(cursor.getString(cursor.getColumnIndex("colorCode")));
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("suggestionsColorTypedWord")) {
                        themeResponse.setSuggestionsColorTypedWord(cursor.getString(cursor.getColumnIndex("colorCode")));
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("selectedIconColor")) {
                        themeResponse.setSelectedIconColor(cursor.getString(cursor.getColumnIndex("colorCode")));
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("keyboardBackgroundColor")) {
                        themeResponse.setKeyboardBackgroundColor(cursor.getString(cursor.getColumnIndex("colorCode")));
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("keyTextColor")) {
                        themeResponse.setKeyTextColor(cursor.getString(cursor.getColumnIndex("colorCode")));
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("keyPopupSelectionColor")) {
                        themeResponse.setKeyPopupSelectionColor(cursor.getString(cursor.getColumnIndex("colorCode")));
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("keyPopupExpandedBackgroundColor")) {
                        themeResponse.setKeyPopupExpandedBackgroundColor(cursor.getString(cursor.getColumnIndex("colorCode")));
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("keyPopUpPreviewBackgroundColor")) {
                        themeResponse.setKeyPopUpPreviewBackgroundColor(cursor.getString(cursor.getColumnIndex("colorCode")));
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("keyBackgroundColor")) {
                        themeResponse.setKeyBackgroundColor(cursor.getString(cursor.getColumnIndex("colorCode")));
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("functionalTextColor")) {
                        themeResponse.setFunctionalTextColor(cursor.getString(cursor.getColumnIndex("colorCode")));
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("functionalKeyBackgroundColor")) {
                        themeResponse.setFunctionalKeyBackgroundColor(cursor.getString(cursor.getColumnIndex("colorCode")));
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("emojiRowBackgroundColor")) {
                        themeResponse.emojiRowBackgroundColor = cursor.getString(cursor.getColumnIndex("colorCode"));
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("contentBarColor")) {
                        themeResponse.setContentBarColor(cursor.getString(cursor.getColumnIndex("colorCode")));
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("actionColor")) {
                        themeResponse.setActionColor(cursor.getString(cursor.getColumnIndex("colorCode")));
                    } else if (cursor.getString(cursor.getColumnIndex("itemName"))
                            .equals("functionalIconColor")) {
                        themeResponse.setFunctionalIconColor(cursor.getString(cursor.getColumnIndex("colorCode")));
                    } else if (cursor.getString(cursor.getColumnIndex("itemName")).equals("[\"space\"]")) {
                        String[] spaceSound = {cursor.getString(cursor.getColumnIndex("itemName")).replaceAll("[^a-zA-Z0-9\\s+]", "")};
                        SoundEffects spaceSoundEffect = new SoundEffects();
                        spaceSoundEffect.setKeys(spaceSound);
                        // The media blob is written as an .mp3 file, with value passed through as
                        // the last argument, and the returned path becomes the sound's local path.
                        String path = ViewUtils.writeBytesToTempFile(cursor.getBlob(cursor.getColumnIndex("media")), "[\"space\"]".replaceAll("[^a-zA-Z0-9\\s+]", ""), ".mp3", value);

                        spaceSoundEffect.setLocalPath(path);
                        // Sounds fill the array in cursor order, not by kind: with delete read
                        // before space, slot 0 holds delete and slot 1 holds space. The same array
                        // goes to the theme after each addition, so the theme holds every sound
                        // stored so far.
                        soundeffects[index] = spaceSoundEffect;
                        themeResponse.setSoundEffects(soundeffects);
                        index++;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName")).equals("[\"delete\"]")) {
                        String[] spaceSound = {cursor.getString(cursor.getColumnIndex("itemName")).replaceAll("[^a-zA-Z0-9\\s+]", "")};
                        SoundEffects spaceSoundEffect = new SoundEffects();
                        spaceSoundEffect.setKeys(spaceSound);
                        String path = ViewUtils.writeBytesToTempFile(cursor.getBlob(cursor.getColumnIndex("media")), "[\"delete\"]".replaceAll("[^a-zA-Z0-9\\s+]", ""), ".mp3", value);
                        spaceSoundEffect.setLocalPath(path);
                        soundeffects[index] = spaceSoundEffect;
                        themeResponse.setSoundEffects(soundeffects);
                        index++;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName")).equals("[\"default\"]")) {
                        String[] spaceSound = {cursor.getString(cursor.getColumnIndex("itemName")).replaceAll("[^a-zA-Z0-9\\s+]", "")};
                        SoundEffects spaceSoundEffect = new SoundEffects();
                        spaceSoundEffect.setKeys(spaceSound);
                        String path = ViewUtils.writeBytesToTempFile(cursor.getBlob(cursor.getColumnIndex("media")), "[\"default\"]".replaceAll("[^a-zA-Z0-9\\s+]", ""), ".mp3", value);
                        spaceSoundEffect.setLocalPath(path);
                        soundeffects[index] = spaceSoundEffect;
                        themeResponse.setSoundEffects(soundeffects);
                        index++;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName")).equals("animationEffects")) {
                        // animationEffects and newAnimation are the same object, so setting keys
                        // through one name and the path through the other changes a single
                        // instance; its keys are fixed to space whatever the row holds.
                        AnimationEffects animationEffects = newAnimation;
                        String[] spaceSound = {"space"};
                        animationEffects.setKeys(spaceSound);
                        // The animation bytes are saved as a .gif file labelled animationEffects,
                        // which the regex leaves unchanged because the label holds only letters.
                        String path = ViewUtils.writeBytesToTempFile(cursor.getBlob(cursor.getColumnIndex("media")), "animationEffects".replaceAll("[^a-zA-Z0-9\\s+]", ""), ".gif", value);
                        newAnimation.setLocalPath(path);

                        // With one slot, the first animation row fills index 0 and moves
                        // animationIndex to 1.
                        animations[animationIndex] = newAnimation;
                        themeResponse.setAnimationEffects(animations);
                        animationIndex++;
                    } else if (cursor.getString(cursor.getColumnIndex("itemName")).equals("enableKeyboardKeypressSound")) {
                        // Setting flags are kept as raw colorCode text. Each of the four rows
                        // fills one field of the shared settings object and attaches that same
                        // instance again, so flags from earlier rows stay in place.
                        keyboardSettings.setEnableKeyboardKeypressSound(cursor.getString(cursor.getColumnIndex("colorCode")));
                        themeResponse.setKeyboardSettings(keyboardSettings);
                    } else if (cursor.getString(cursor.getColumnIndex("itemName")).equals("enableKeyboardKeyBorder")) {
                        keyboardSettings.setEnableKeyboardKeyBorder(cursor.getString(cursor.getColumnIndex("colorCode")));
                        themeResponse.setKeyboardSettings(keyboardSettings);
                    } else if (cursor.getString(cursor.getColumnIndex("itemName")).equals("enableKeyboardTopKeys")) {
                        keyboardSettings.setEnableKeyboardTopKeys(cursor.getString(cursor.getColumnIndex("colorCode")));
                        themeResponse.setKeyboardSettings(keyboardSettings);
                    } else if (cursor.getString(cursor.getColumnIndex("itemName")).equals("enableKeyboardKeyPopup")) {
                        keyboardSettings.setEnableKeyboardKeyPopup(cursor.getString(cursor.getColumnIndex("colorCode")));
                        themeResponse.setKeyboardSettings(keyboardSettings);
                    }
                }
            }
            // Stores the theme currently held by ThemeIconManager, not the one built above, in
            // ThemeActivity's static lastTheme. It then turns on live theme fetch mode and calls
            // applyChanges on the preferences. All three steps run only when the loop finished
            // without an exception.
            ThemeActivity.lastTheme = ThemeIconManager.getInstance().getTheme();
            AiUiPrefs.getInstance().setLiveThemeGetMode(true);
            AiUiPrefs.getInstance().applyChanges();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on both the normal and the exception path, and the isClosed
            // check keeps it from being closed twice.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // The theme is returned whether or not reading completed, holding every field set before
        // any failure.
        return themeResponse;
    }
}
