package app.database.dao;

import android.database.Cursor;

import com.lorlemex.keyboard.database.room.model.ThemeModel;

import json2.JsonConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the ThemeModel table. Writes run in their own transaction, and reads fill a
 * ThemeModel from every column. The SQL column order, the bind positions and the column names used
 * when reading must all agree.
 */
public final class ThemeDao_Impl implements ThemeDao {
  /**
   * All statements and transactions in this class go through this single database instance, which
   * is passed in from outside.
   */
  private final androidx.room.RoomDatabase __db;

  /**
   * INSERT OR REPLACE statement, bound field by field from a ThemeModel.
   */
  private final androidx.room.EntityInsertionAdapter<ThemeModel> __insertionAdapterOfThemeModel;

  /**
   * The same converter instance serves writing (impressionTrackersToJson) and reading
   * (jsonToImpressionTrackers), so both directions use one format.
   */
  private final JsonConverter __converters = new JsonConverter();

  /**
   * DELETE by id, bound with the id only.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter<ThemeModel> __deletionAdapterOfThemeModel;

  /**
   * UPDATE of all columns, keyed by id.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter<ThemeModel> __updateAdapterOfThemeModel;

  /**
   * All three adapters are built here against the given database. The read methods create their
   * queries on each call instead.
   */
  public ThemeDao_Impl(androidx.room.RoomDatabase __db) {
    this.__db = __db;
    // One insert adapter is created per DAO and reused for every insert, so the SQL string below
    // is set up once rather than built on every call.
    this.__insertionAdapterOfThemeModel = new androidx.room.EntityInsertionAdapter<ThemeModel>(__db) {
      // Binds the 91 INSERT columns in the order of the column list in createQuery.
      @Override
      protected void bind(b2.m_2 statement, ThemeModel entity) {
        // Position 1 is the key. On insert the nullif in the SQL turns 0 into NULL, so this value
        // only matters when it is nonzero.
        statement.P0(1, entity.id);
        statement.P0(2, entity.serverThemeId);
        // The boolean is stored as 1 for true and 0 for false. The read side treats any nonzero
        // value as true.
        statement.P0(3, entity.isLightTheme ? 1L : 0L);
        // Every nullable string follows this pattern: a null field becomes SQL NULL, and anything
        // else is stored as text. An empty string is therefore stored as an empty string, not as
        // NULL, and reads back as an empty string.
        if (entity.themeName == null) {
          statement.f1(4);
        } else {
          statement.D0(4, entity.themeName);
        }
        if (entity.themeType == null) {
          statement.f1(5);
        } else {
          statement.D0(5, entity.themeType);
        }
        if (entity.keyboardBackgroundColor == null) {
          statement.f1(6);
        } else {
          statement.D0(6, entity.keyboardBackgroundColor);
        }
        // keyboardOverlayOpacity has no null branch, unlike the string columns around it, so
        // column 7 always gets a value from the model.
        statement.D(7, entity.keyboardOverlayOpacity);
        if (entity.contentBarColor == null) {
          statement.f1(8);
        } else {
          statement.D0(8, entity.contentBarColor);
        }
        if (entity.keyBackgroundColor == null) {
          statement.f1(9);
        } else {
          statement.D0(9, entity.keyBackgroundColor);
        }
        if (entity.functionalKeyBackgroundColor == null) {
          statement.f1(10);
        } else {
          statement.D0(10, entity.functionalKeyBackgroundColor);
        }
        if (entity.keyPopUpPreviewBackgroundColor == null) {
          statement.f1(11);
        } else {
          statement.D0(11, entity.keyPopUpPreviewBackgroundColor);
        }
        if (entity.keyPopupExpandedBackgroundColor == null) {
          statement.f1(12);
        } else {
          statement.D0(12, entity.keyPopupExpandedBackgroundColor);
        }
        if (entity.keyPopupSelectionColor == null) {
          statement.f1(13);
        } else {
          statement.D0(13, entity.keyPopupSelectionColor);
        }
        if (entity.topBarBackgroundColor == null) {
          statement.f1(14);
        } else {
          statement.D0(14, entity.topBarBackgroundColor);
        }
        if (entity.suggestionsColorTypedWord == null) {
          statement.f1(15);
        } else {
          statement.D0(15, entity.suggestionsColorTypedWord);
        }
        if (entity.suggestionsColorValidTypedWord == null) {
          statement.f1(16);
        } else {
          statement.D0(16, entity.suggestionsColorValidTypedWord);
        }
        if (entity.suggestionsColorAutoCorrect == null) {
          statement.f1(17);
        } else {
          statement.D0(17, entity.suggestionsColorAutoCorrect);
        }
        if (entity.suggestionsColorSuggested == null) {
          statement.f1(18);
        } else {
          statement.D0(18, entity.suggestionsColorSuggested);
        }
        if (entity.keyTextColor == null) {
          statement.f1(19);
        } else {
          statement.D0(19, entity.keyTextColor);
        }
        if (entity.functionalTextColor == null) {
          statement.f1(20);
        } else {
          statement.D0(20, entity.functionalTextColor);
        }
        if (entity.swipeGestureTrailColor == null) {
          statement.f1(21);
        } else {
          statement.D0(21, entity.swipeGestureTrailColor);
        }
        if (entity.topKeyTextColor == null) {
          statement.f1(22);
        } else {
          statement.D0(22, entity.topKeyTextColor);
        }
        if (entity.actionColor == null) {
          statement.f1(23);
        } else {
          statement.D0(23, entity.actionColor);
        }
        if (entity.selectedIconColor == null) {
          statement.f1(24);
        } else {
          statement.D0(24, entity.selectedIconColor);
        }
        if (entity.previewDownloadURI == null) {
          statement.f1(25);
        } else {
          statement.D0(25, entity.previewDownloadURI);
        }
        if (entity.imageDownloadedURI == null) {
          statement.f1(26);
        } else {
          statement.D0(26, entity.imageDownloadedURI);
        }
        if (entity.galleryImageId == null) {
          statement.f1(27);
        } else {
          statement.D0(27, entity.galleryImageId);
        }
        if (entity.animationEffects == null) {
          statement.f1(28);
        } else {
          statement.D0(28, entity.animationEffects);
        }
        if (entity.soundEffects == null) {
          statement.f1(29);
        } else {
          statement.D0(29, entity.soundEffects);
        }
        if (entity.keyboardSettings == null) {
          statement.f1(30);
        } else {
          statement.D0(30, entity.keyboardSettings);
        }
        if (entity.moreSettingsIconImageUri == null) {
          statement.f1(31);
        } else {
          statement.D0(31, entity.moreSettingsIconImageUri);
        }
        if (entity.voiceInputIconUri == null) {
          statement.f1(32);
        } else {
          statement.D0(32, entity.voiceInputIconUri);
        }
        if (entity.clipboardIconImageUri == null) {
          statement.f1(33);
        } else {
          statement.D0(33, entity.clipboardIconImageUri);
        }
        if (entity.fontsIconUri == null) {
          statement.f1(34);
        } else {
          statement.D0(34, entity.fontsIconUri);
        }
        if (entity.searchIconUri == null) {
          statement.f1(35);
        } else {
          statement.D0(35, entity.searchIconUri);
        }
        if (entity.updateIconUri == null) {
          statement.f1(36);
        } else {
          statement.D0(36, entity.updateIconUri);
        }
        if (entity.settingsIconUri == null) {
          statement.f1(37);
        } else {
          statement.D0(37, entity.settingsIconUri);
        }
        if (entity.themesIconUri == null) {
          statement.f1(38);
        } else {
          statement.D0(38, entity.themesIconUri);
        }
        if (entity.stickersIconUri == null) {
          statement.f1(39);
        } else {
          statement.D0(39, entity.stickersIconUri);
        }
        if (entity.fontSelectedIconUri == null) {
          statement.f1(40);
        } else {
          statement.D0(40, entity.fontSelectedIconUri);
        }
        if (entity.clipboardSelectedIconImageUri == null) {
          statement.f1(41);
        } else {
          statement.D0(41, entity.clipboardSelectedIconImageUri);
        }
        if (entity.settingsSelectedIconImageUri == null) {
          statement.f1(42);
        } else {
          statement.D0(42, entity.settingsSelectedIconImageUri);
        }
        if (entity.languagesIconUri == null) {
          statement.f1(43);
        } else {
          statement.D0(43, entity.languagesIconUri);
        }
        if (entity.contentIconImageUri == null) {
          statement.f1(44);
        } else {
          statement.D0(44, entity.contentIconImageUri);
        }
        if (entity.keyBackgroundImageUri == null) {
          statement.f1(45);
        } else {
          statement.D0(45, entity.keyBackgroundImageUri);
        }
        if (entity.languagesGlobeIconImageUri == null) {
          statement.f1(46);
        } else {
          statement.D0(46, entity.languagesGlobeIconImageUri);
        }
        if (entity.spaceBarBackgroundImageUri == null) {
          statement.f1(47);
        } else {
          statement.D0(47, entity.spaceBarBackgroundImageUri);
        }
        if (entity.backspaceKeyBackgroundImageUri == null) {
          statement.f1(48);
        } else {
          statement.D0(48, entity.backspaceKeyBackgroundImageUri);
        }
        if (entity.backspaceKeyIconImageUri == null) {
          statement.f1(49);
        } else {
          statement.D0(49, entity.backspaceKeyIconImageUri);
        }
        if (entity.shiftKeyBackgroundImageUri == null) {
          statement.f1(50);
        } else {
          statement.D0(50, entity.shiftKeyBackgroundImageUri);
        }
        if (entity.shiftKeyIconImageUri == null) {
          statement.f1(51);
        } else {
          statement.D0(51, entity.shiftKeyIconImageUri);
        }
        if (entity.shiftKeyCapsIconImageUri == null) {
          statement.f1(52);
        } else {
          statement.D0(52, entity.shiftKeyCapsIconImageUri);
        }
        if (entity.shiftKeyCapsPermanentIconImageUri == null) {
          statement.f1(53);
        } else {
          statement.D0(53, entity.shiftKeyCapsPermanentIconImageUri);
        }
        if (entity.functionalKeyBackgroundImageUri == null) {
          statement.f1(54);
        } else {
          statement.D0(54, entity.functionalKeyBackgroundImageUri);
        }
        if (entity.enterKeyBackgroundImageUri == null) {
          statement.f1(55);
        } else {
          statement.D0(55, entity.enterKeyBackgroundImageUri);
        }
        if (entity.enterKeyIconImageUri == null) {
          statement.f1(56);
        } else {
          statement.D0(56, entity.enterKeyIconImageUri);
        }
        if (entity.enterKeySendIconImageUri == null) {
          statement.f1(57);
        } else {
          statement.D0(57, entity.enterKeySendIconImageUri);
        }
        if (entity.enterKeyOkIconImageUri == null) {
          statement.f1(58);
        } else {
          statement.D0(58, entity.enterKeyOkIconImageUri);
        }
        if (entity.enterKeySearchIconImageUri == null) {
          statement.f1(59);
        } else {
          statement.D0(59, entity.enterKeySearchIconImageUri);
        }
        if (entity.t9LayoutSwitcherIconColor == null) {
          statement.f1(60);
        } else {
          statement.D0(60, entity.t9LayoutSwitcherIconColor);
        }
        if (entity.spaceKeyBackgroundColor == null) {
          statement.f1(61);
        } else {
          statement.D0(61, entity.spaceKeyBackgroundColor);
        }
        if (entity.settingsIconColor == null) {
          statement.f1(62);
        } else {
          statement.D0(62, entity.settingsIconColor);
        }
        if (entity.settingsSelectedIconColor == null) {
          statement.f1(63);
        } else {
          statement.D0(63, entity.settingsSelectedIconColor);
        }
        if (entity.shiftKeyBackgroundColor == null) {
          statement.f1(64);
        } else {
          statement.D0(64, entity.shiftKeyBackgroundColor);
        }
        if (entity.backspaceKeyBackgroundColor == null) {
          statement.f1(65);
        } else {
          statement.D0(65, entity.backspaceKeyBackgroundColor);
        }
        if (entity.enterKeyBackgroundColor == null) {
          statement.f1(66);
        } else {
          statement.D0(66, entity.enterKeyBackgroundColor);
        }
        if (entity.voiceInputIconColor == null) {
          statement.f1(67);
        } else {
          statement.D0(67, entity.voiceInputIconColor);
        }
        if (entity.clipboardIconColor == null) {
          statement.f1(68);
        } else {
          statement.D0(68, entity.clipboardIconColor);
        }
        if (entity.clipboardSelectedIconColor == null) {
          statement.f1(69);
        } else {
          statement.D0(69, entity.clipboardSelectedIconColor);
        }
        if (entity.fontIconColor == null) {
          statement.f1(70);
        } else {
          statement.D0(70, entity.fontIconColor);
        }
        if (entity.fontSelectedIconColor == null) {
          statement.f1(71);
        } else {
          statement.D0(71, entity.fontSelectedIconColor);
        }
        if (entity.searchIconColor == null) {
          statement.f1(72);
        } else {
          statement.D0(72, entity.searchIconColor);
        }
        if (entity.shiftKeyIconColor == null) {
          statement.f1(73);
        } else {
          statement.D0(73, entity.shiftKeyIconColor);
        }
        if (entity.shiftKeyCapsIconColor == null) {
          statement.f1(74);
        } else {
          statement.D0(74, entity.shiftKeyCapsIconColor);
        }
        if (entity.shiftKeyPermamentCapsIconColor == null) {
          statement.f1(75);
        } else {
          statement.D0(75, entity.shiftKeyPermamentCapsIconColor);
        }
        if (entity.backspaceKeyIconColor == null) {
          statement.f1(76);
        } else {
          statement.D0(76, entity.backspaceKeyIconColor);
        }
        if (entity.languageGlobeIconColor == null) {
          statement.f1(77);
        } else {
          statement.D0(77, entity.languageGlobeIconColor);
        }
        if (entity.languageSwitcherIconColor == null) {
          statement.f1(78);
        } else {
          statement.D0(78, entity.languageSwitcherIconColor);
        }
        if (entity.emojiShortcutIconColor == null) {
          statement.f1(79);
        } else {
          statement.D0(79, entity.emojiShortcutIconColor);
        }
        if (entity._200CIconColor == null) {
          statement.f1(80);
        } else {
          statement.D0(80, entity._200CIconColor);
        }
        if (entity._200DIconColor == null) {
          statement.f1(81);
        } else {
          statement.D0(81, entity._200DIconColor);
        }
        if (entity.functionalIconColor == null) {
          statement.f1(82);
        } else {
          statement.D0(82, entity.functionalIconColor);
        }
        if (entity.appDownloadURL == null) {
          statement.f1(83);
        } else {
          statement.D0(83, entity.appDownloadURL);
        }
        if (entity.appPackageName == null) {
          statement.f1(84);
        } else {
          statement.D0(84, entity.appPackageName);
        }
        // timeStampVisited is bound with no null branch, so column 85 always holds the model's
        // value, including 0.
        statement.P0(85, entity.timeStampVisited);
        // isThemeViewed is bound from the getter rather than a field, so any logic in
        // getIsThemeViewed decides what is stored.
        statement.P0(86, entity.getIsThemeViewed());
        if (entity.featureSubscriptions == null) {
          statement.f1(87);
        } else {
          statement.D0(87, entity.featureSubscriptions);
        }
        // impressionTrackers is the only field that goes through the converter before binding. If
        // the converter returns null, column 88 is stored as NULL, the same way a null string
        // field is.
        final String _tmp = __converters.impressionTrackersToJson(entity.impressionTrackers);
        if (_tmp == null) {
          statement.f1(88);
        } else {
          statement.D0(88, _tmp);
        }
        // brandCampaignId is the only nullable numeric field. A null model value becomes NULL in
        // column 89; otherwise the number itself is stored.
        if (entity.brandCampaignId == null) {
          statement.f1(89);
        } else {
          statement.P0(89, entity.brandCampaignId);
        }
        if (entity.selectionPromptDetails == null) {
          statement.f1(90);
        } else {
          statement.D0(90, entity.selectionPromptDetails);
        }
        if (entity.sku == null) {
          statement.f1(91);
        } else {
          statement.D0(91, entity.sku);
        }
      }

      // This SQL is fixed; only the bound values change between calls.
      @Override
      protected String createQuery() {
        // The first placeholder is wrapped in nullif(?, 0), so an id of 0 is written as NULL
        // instead of 0. The database then picks the key, and insertAndReturnId reports it. For
        // example, a model built with id 0 may be stored under 12, and insert returns 12. This
        // class never writes that 12 back into the model, so its id field stays 0 until the caller
        // sets it.
        return "INSERT OR REPLACE INTO `ThemeModel` (`id`,`serverThemeId`,`isLightTheme`,`themeName`,`themeType`,`keyboardBackgroundColor`,`keyboardOverlayOpacity`,`contentBarColor`,`keyBackgroundColor`,`functionalKeyBackgroundColor`,`keyPopUpPreviewBackgroundColor`,`keyPopupExpandedBackgroundColor`,`keyPopupSelectionColor`,`topBarBackgroundColor`,`suggestionsColorTypedWord`,`suggestionsColorValidTypedWord`,`suggestionsColorAutoCorrect`,`suggestionsColorSuggested`,`keyTextColor`,`functionalTextColor`,`swipeGestureTrailColor`,`topKeyTextColor`,`actionColor`,`selectedIconColor`,`previewDownloadURI`,`imageDownloadedURI`,`galleryImageId`,`animationEffects`,`soundEffects`,`keyboardSettings`,`moreSettingsIconImageUri`,`voiceInputIconUri`,`clipboardIconImageUri`,`fontsIconUri`,`searchIconUri`,`updateIconUri`,`settingsIconUri`,`themesIconUri`,`stickersIconUri`,`fontSelectedIconUri`,`clipboardSelectedIconImageUri`,`settingsSelectedIconImageUri`,`languagesIconUri`,`contentIconImageUri`,`keyBackgroundImageUri`,`languagesGlobeIconImageUri`,`spaceBarBackgroundImageUri`,`backspaceKeyBackgroundImageUri`,`backspaceKeyIconImageUri`,`shiftKeyBackgroundImageUri`,`shiftKeyIconImageUri`,`shiftKeyCapsIconImageUri`,`shiftKeyCapsPermanentIconImageUri`,`functionalKeyBackgroundImageUri`,`enterKeyBackgroundImageUri`,`enterKeyIconImageUri`,`enterKeySendIconImageUri`,`enterKeyOkIconImageUri`,`enterKeySearchIconImageUri`,`t9LayoutSwitcherIconColor`,`spaceKeyBackgroundColor`,`settingsIconColor`,`settingsSelectedIconColor`,`shiftKeyBackgroundColor`,`backspaceKeyBackgroundColor`,`enterKeyBackgroundColor`,`voiceInputIconColor`,`clipboardIconColor`,`clipboardSelectedIconColor`,`fontIconColor`,`fontSelectedIconColor`,`searchIconColor`,`shiftKeyIconColor`,`shiftKeyCapsIconColor`,`shiftKeyPermamentCapsIconColor`,`backspaceKeyIconColor`,`languageGlobeIconColor`,`languageSwitcherIconColor`,`emojiShortcutIconColor`,`_200CIconColor`,`_200DIconColor`,`functionalIconColor`,`appDownloadURL`,`appPackageName`,`timeStampVisited`,`isThemeViewed`,`featureSubscriptions`,`impressionTrackers`,`brandCampaignId`,`selectionPromptDetails`,`sku`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // The delete adapter binds just one value, the id, at position 1.
    this.__deletionAdapterOfThemeModel = new androidx.room.EntityDeletionOrUpdateAdapter<ThemeModel>(__db) {
      @Override
      protected void bind(b2.m_2 statement, ThemeModel entity) {
        // Only the key is bound. Every other field of the model is ignored, so a model holding
        // just the right id is enough to delete the row.
        statement.P0(1, entity.id);
      }

      @Override
      protected String createQuery() {
        // Matches at most one row because it filters on the key. A model whose id is not in the
        // table deletes nothing.
        return "DELETE FROM `ThemeModel` WHERE `id` = ?";
      }
    };
    // The update adapter binds 92 values: 91 for the SET list and one more for the WHERE key.
    this.__updateAdapterOfThemeModel = new androidx.room.EntityDeletionOrUpdateAdapter<ThemeModel>(__db) {
      @Override
      protected void bind(b2.m_2 statement, ThemeModel entity) {
        // Position 1 is SET id. It gets the same value as position 92, the WHERE key, so the row
        // keeps its key.
        statement.P0(1, entity.id);
        statement.P0(2, entity.serverThemeId);
        // Same 1/0 encoding as on insert, so insert and update store a light theme the same way.
        statement.P0(3, entity.isLightTheme ? 1L : 0L);
        // Same pattern as on insert. Because every column is written, a field that is null in the
        // model clears the stored value, so update is not a partial update.
        if (entity.themeName == null) {
          statement.f1(4);
        } else {
          statement.D0(4, entity.themeName);
        }
        if (entity.themeType == null) {
          statement.f1(5);
        } else {
          statement.D0(5, entity.themeType);
        }
        if (entity.keyboardBackgroundColor == null) {
          statement.f1(6);
        } else {
          statement.D0(6, entity.keyboardBackgroundColor);
        }
        // As on insert, column 7 is always given a value; there is no NULL case for the opacity.
        statement.D(7, entity.keyboardOverlayOpacity);
        if (entity.contentBarColor == null) {
          statement.f1(8);
        } else {
          statement.D0(8, entity.contentBarColor);
        }
        if (entity.keyBackgroundColor == null) {
          statement.f1(9);
        } else {
          statement.D0(9, entity.keyBackgroundColor);
        }
        if (entity.functionalKeyBackgroundColor == null) {
          statement.f1(10);
        } else {
          statement.D0(10, entity.functionalKeyBackgroundColor);
        }
        if (entity.keyPopUpPreviewBackgroundColor == null) {
          statement.f1(11);
        } else {
          statement.D0(11, entity.keyPopUpPreviewBackgroundColor);
        }
        if (entity.keyPopupExpandedBackgroundColor == null) {
          statement.f1(12);
        } else {
          statement.D0(12, entity.keyPopupExpandedBackgroundColor);
        }
        if (entity.keyPopupSelectionColor == null) {
          statement.f1(13);
        } else {
          statement.D0(13, entity.keyPopupSelectionColor);
        }
        if (entity.topBarBackgroundColor == null) {
          statement.f1(14);
        } else {
          statement.D0(14, entity.topBarBackgroundColor);
        }
        if (entity.suggestionsColorTypedWord == null) {
          statement.f1(15);
        } else {
          statement.D0(15, entity.suggestionsColorTypedWord);
        }
        if (entity.suggestionsColorValidTypedWord == null) {
          statement.f1(16);
        } else {
          statement.D0(16, entity.suggestionsColorValidTypedWord);
        }
        if (entity.suggestionsColorAutoCorrect == null) {
          statement.f1(17);
        } else {
          statement.D0(17, entity.suggestionsColorAutoCorrect);
        }
        if (entity.suggestionsColorSuggested == null) {
          statement.f1(18);
        } else {
          statement.D0(18, entity.suggestionsColorSuggested);
        }
        if (entity.keyTextColor == null) {
          statement.f1(19);
        } else {
          statement.D0(19, entity.keyTextColor);
        }
        if (entity.functionalTextColor == null) {
          statement.f1(20);
        } else {
          statement.D0(20, entity.functionalTextColor);
        }
        if (entity.swipeGestureTrailColor == null) {
          statement.f1(21);
        } else {
          statement.D0(21, entity.swipeGestureTrailColor);
        }
        if (entity.topKeyTextColor == null) {
          statement.f1(22);
        } else {
          statement.D0(22, entity.topKeyTextColor);
        }
        if (entity.actionColor == null) {
          statement.f1(23);
        } else {
          statement.D0(23, entity.actionColor);
        }
        if (entity.selectedIconColor == null) {
          statement.f1(24);
        } else {
          statement.D0(24, entity.selectedIconColor);
        }
        if (entity.previewDownloadURI == null) {
          statement.f1(25);
        } else {
          statement.D0(25, entity.previewDownloadURI);
        }
        if (entity.imageDownloadedURI == null) {
          statement.f1(26);
        } else {
          statement.D0(26, entity.imageDownloadedURI);
        }
        if (entity.galleryImageId == null) {
          statement.f1(27);
        } else {
          statement.D0(27, entity.galleryImageId);
        }
        if (entity.animationEffects == null) {
          statement.f1(28);
        } else {
          statement.D0(28, entity.animationEffects);
        }
        if (entity.soundEffects == null) {
          statement.f1(29);
        } else {
          statement.D0(29, entity.soundEffects);
        }
        if (entity.keyboardSettings == null) {
          statement.f1(30);
        } else {
          statement.D0(30, entity.keyboardSettings);
        }
        if (entity.moreSettingsIconImageUri == null) {
          statement.f1(31);
        } else {
          statement.D0(31, entity.moreSettingsIconImageUri);
        }
        if (entity.voiceInputIconUri == null) {
          statement.f1(32);
        } else {
          statement.D0(32, entity.voiceInputIconUri);
        }
        if (entity.clipboardIconImageUri == null) {
          statement.f1(33);
        } else {
          statement.D0(33, entity.clipboardIconImageUri);
        }
        if (entity.fontsIconUri == null) {
          statement.f1(34);
        } else {
          statement.D0(34, entity.fontsIconUri);
        }
        if (entity.searchIconUri == null) {
          statement.f1(35);
        } else {
          statement.D0(35, entity.searchIconUri);
        }
        if (entity.updateIconUri == null) {
          statement.f1(36);
        } else {
          statement.D0(36, entity.updateIconUri);
        }
        if (entity.settingsIconUri == null) {
          statement.f1(37);
        } else {
          statement.D0(37, entity.settingsIconUri);
        }
        if (entity.themesIconUri == null) {
          statement.f1(38);
        } else {
          statement.D0(38, entity.themesIconUri);
        }
        if (entity.stickersIconUri == null) {
          statement.f1(39);
        } else {
          statement.D0(39, entity.stickersIconUri);
        }
        if (entity.fontSelectedIconUri == null) {
          statement.f1(40);
        } else {
          statement.D0(40, entity.fontSelectedIconUri);
        }
        if (entity.clipboardSelectedIconImageUri == null) {
          statement.f1(41);
        } else {
          statement.D0(41, entity.clipboardSelectedIconImageUri);
        }
        if (entity.settingsSelectedIconImageUri == null) {
          statement.f1(42);
        } else {
          statement.D0(42, entity.settingsSelectedIconImageUri);
        }
        if (entity.languagesIconUri == null) {
          statement.f1(43);
        } else {
          statement.D0(43, entity.languagesIconUri);
        }
        if (entity.contentIconImageUri == null) {
          statement.f1(44);
        } else {
          statement.D0(44, entity.contentIconImageUri);
        }
        if (entity.keyBackgroundImageUri == null) {
          statement.f1(45);
        } else {
          statement.D0(45, entity.keyBackgroundImageUri);
        }
        if (entity.languagesGlobeIconImageUri == null) {
          statement.f1(46);
        } else {
          statement.D0(46, entity.languagesGlobeIconImageUri);
        }
        if (entity.spaceBarBackgroundImageUri == null) {
          statement.f1(47);
        } else {
          statement.D0(47, entity.spaceBarBackgroundImageUri);
        }
        if (entity.backspaceKeyBackgroundImageUri == null) {
          statement.f1(48);
        } else {
          statement.D0(48, entity.backspaceKeyBackgroundImageUri);
        }
        if (entity.backspaceKeyIconImageUri == null) {
          statement.f1(49);
        } else {
          statement.D0(49, entity.backspaceKeyIconImageUri);
        }
        if (entity.shiftKeyBackgroundImageUri == null) {
          statement.f1(50);
        } else {
          statement.D0(50, entity.shiftKeyBackgroundImageUri);
        }
        if (entity.shiftKeyIconImageUri == null) {
          statement.f1(51);
        } else {
          statement.D0(51, entity.shiftKeyIconImageUri);
        }
        if (entity.shiftKeyCapsIconImageUri == null) {
          statement.f1(52);
        } else {
          statement.D0(52, entity.shiftKeyCapsIconImageUri);
        }
        if (entity.shiftKeyCapsPermanentIconImageUri == null) {
          statement.f1(53);
        } else {
          statement.D0(53, entity.shiftKeyCapsPermanentIconImageUri);
        }
        if (entity.functionalKeyBackgroundImageUri == null) {
          statement.f1(54);
        } else {
          statement.D0(54, entity.functionalKeyBackgroundImageUri);
        }
        if (entity.enterKeyBackgroundImageUri == null) {
          statement.f1(55);
        } else {
          statement.D0(55, entity.enterKeyBackgroundImageUri);
        }
        if (entity.enterKeyIconImageUri == null) {
          statement.f1(56);
        } else {
          statement.D0(56, entity.enterKeyIconImageUri);
        }
        if (entity.enterKeySendIconImageUri == null) {
          statement.f1(57);
        } else {
          statement.D0(57, entity.enterKeySendIconImageUri);
        }
        if (entity.enterKeyOkIconImageUri == null) {
          statement.f1(58);
        } else {
          statement.D0(58, entity.enterKeyOkIconImageUri);
        }
        if (entity.enterKeySearchIconImageUri == null) {
          statement.f1(59);
        } else {
          statement.D0(59, entity.enterKeySearchIconImageUri);
        }
        if (entity.t9LayoutSwitcherIconColor == null) {
          statement.f1(60);
        } else {
          statement.D0(60, entity.t9LayoutSwitcherIconColor);
        }
        if (entity.spaceKeyBackgroundColor == null) {
          statement.f1(61);
        } else {
          statement.D0(61, entity.spaceKeyBackgroundColor);
        }
        if (entity.settingsIconColor == null) {
          statement.f1(62);
        } else {
          statement.D0(62, entity.settingsIconColor);
        }
        if (entity.settingsSelectedIconColor == null) {
          statement.f1(63);
        } else {
          statement.D0(63, entity.settingsSelectedIconColor);
        }
        if (entity.shiftKeyBackgroundColor == null) {
          statement.f1(64);
        } else {
          statement.D0(64, entity.shiftKeyBackgroundColor);
        }
        if (entity.backspaceKeyBackgroundColor == null) {
          statement.f1(65);
        } else {
          statement.D0(65, entity.backspaceKeyBackgroundColor);
        }
        if (entity.enterKeyBackgroundColor == null) {
          statement.f1(66);
        } else {
          statement.D0(66, entity.enterKeyBackgroundColor);
        }
        if (entity.voiceInputIconColor == null) {
          statement.f1(67);
        } else {
          statement.D0(67, entity.voiceInputIconColor);
        }
        if (entity.clipboardIconColor == null) {
          statement.f1(68);
        } else {
          statement.D0(68, entity.clipboardIconColor);
        }
        if (entity.clipboardSelectedIconColor == null) {
          statement.f1(69);
        } else {
          statement.D0(69, entity.clipboardSelectedIconColor);
        }
        if (entity.fontIconColor == null) {
          statement.f1(70);
        } else {
          statement.D0(70, entity.fontIconColor);
        }
        if (entity.fontSelectedIconColor == null) {
          statement.f1(71);
        } else {
          statement.D0(71, entity.fontSelectedIconColor);
        }
        if (entity.searchIconColor == null) {
          statement.f1(72);
        } else {
          statement.D0(72, entity.searchIconColor);
        }
        if (entity.shiftKeyIconColor == null) {
          statement.f1(73);
        } else {
          statement.D0(73, entity.shiftKeyIconColor);
        }
        if (entity.shiftKeyCapsIconColor == null) {
          statement.f1(74);
        } else {
          statement.D0(74, entity.shiftKeyCapsIconColor);
        }
        if (entity.shiftKeyPermamentCapsIconColor == null) {
          statement.f1(75);
        } else {
          statement.D0(75, entity.shiftKeyPermamentCapsIconColor);
        }
        if (entity.backspaceKeyIconColor == null) {
          statement.f1(76);
        } else {
          statement.D0(76, entity.backspaceKeyIconColor);
        }
        if (entity.languageGlobeIconColor == null) {
          statement.f1(77);
        } else {
          statement.D0(77, entity.languageGlobeIconColor);
        }
        if (entity.languageSwitcherIconColor == null) {
          statement.f1(78);
        } else {
          statement.D0(78, entity.languageSwitcherIconColor);
        }
        if (entity.emojiShortcutIconColor == null) {
          statement.f1(79);
        } else {
          statement.D0(79, entity.emojiShortcutIconColor);
        }
        if (entity._200CIconColor == null) {
          statement.f1(80);
        } else {
          statement.D0(80, entity._200CIconColor);
        }
        if (entity._200DIconColor == null) {
          statement.f1(81);
        } else {
          statement.D0(81, entity._200DIconColor);
        }
        if (entity.functionalIconColor == null) {
          statement.f1(82);
        } else {
          statement.D0(82, entity.functionalIconColor);
        }
        if (entity.appDownloadURL == null) {
          statement.f1(83);
        } else {
          statement.D0(83, entity.appDownloadURL);
        }
        if (entity.appPackageName == null) {
          statement.f1(84);
        } else {
          statement.D0(84, entity.appPackageName);
        }
        // Always bound with no null branch, matching the insert side.
        statement.P0(85, entity.timeStampVisited);
        // As on insert, the stored value comes from getIsThemeViewed, not from a field read
        // directly.
        statement.P0(86, entity.getIsThemeViewed());
        if (entity.featureSubscriptions == null) {
          statement.f1(87);
        } else {
          statement.D0(87, entity.featureSubscriptions);
        }
        // The JSON conversion runs again here for every update, so a change to the converter's
        // output format also changes what update writes, not just insert.
        final String _tmp = __converters.impressionTrackersToJson(entity.impressionTrackers);
        if (_tmp == null) {
          statement.f1(88);
        } else {
          statement.D0(88, _tmp);
        }
        // Same null handling as on insert: a null brandCampaignId leaves column 89 NULL, so an
        // update can clear a campaign id that was set before.
        if (entity.brandCampaignId == null) {
          statement.f1(89);
        } else {
          statement.P0(89, entity.brandCampaignId);
        }
        if (entity.selectionPromptDetails == null) {
          statement.f1(90);
        } else {
          statement.D0(90, entity.selectionPromptDetails);
        }
        if (entity.sku == null) {
          statement.f1(91);
        } else {
          statement.D0(91, entity.sku);
        }
        // Position 92 is the WHERE id = ? at the end of the UPDATE. The id is bound twice, once
        // for SET id and once for WHERE, and both get the same value, so an update never moves a
        // row to another key. For a model with id 5, the statement sets id = 5 on the row where id
        // = 5.
        statement.P0(92, entity.id);
      }

      // The UPDATE text is fixed. bind supplies values 1 to 92 in the order written here.
      @Override
      protected String createQuery() {
        // UPDATE OR ABORT stops this statement when a constraint is broken, and the exception ends
        // the surrounding transaction in update without committing. When no row has the model's
        // id, nothing changes and nothing is thrown; update then returns 0.
        return "UPDATE OR ABORT `ThemeModel` SET `id` = ?,`serverThemeId` = ?,`isLightTheme` = ?,`themeName` = ?,`themeType` = ?,`keyboardBackgroundColor` = ?,`keyboardOverlayOpacity` = ?,`contentBarColor` = ?,`keyBackgroundColor` = ?,`functionalKeyBackgroundColor` = ?,`keyPopUpPreviewBackgroundColor` = ?,`keyPopupExpandedBackgroundColor` = ?,`keyPopupSelectionColor` = ?,`topBarBackgroundColor` = ?,`suggestionsColorTypedWord` = ?,`suggestionsColorValidTypedWord` = ?,`suggestionsColorAutoCorrect` = ?,`suggestionsColorSuggested` = ?,`keyTextColor` = ?,`functionalTextColor` = ?,`swipeGestureTrailColor` = ?,`topKeyTextColor` = ?,`actionColor` = ?,`selectedIconColor` = ?,`previewDownloadURI` = ?,`imageDownloadedURI` = ?,`galleryImageId` = ?,`animationEffects` = ?,`soundEffects` = ?,`keyboardSettings` = ?,`moreSettingsIconImageUri` = ?,`voiceInputIconUri` = ?,`clipboardIconImageUri` = ?,`fontsIconUri` = ?,`searchIconUri` = ?,`updateIconUri` = ?,`settingsIconUri` = ?,`themesIconUri` = ?,`stickersIconUri` = ?,`fontSelectedIconUri` = ?,`clipboardSelectedIconImageUri` = ?,`settingsSelectedIconImageUri` = ?,`languagesIconUri` = ?,`contentIconImageUri` = ?,`keyBackgroundImageUri` = ?,`languagesGlobeIconImageUri` = ?,`spaceBarBackgroundImageUri` = ?,`backspaceKeyBackgroundImageUri` = ?,`backspaceKeyIconImageUri` = ?,`shiftKeyBackgroundImageUri` = ?,`shiftKeyIconImageUri` = ?,`shiftKeyCapsIconImageUri` = ?,`shiftKeyCapsPermanentIconImageUri` = ?,`functionalKeyBackgroundImageUri` = ?,`enterKeyBackgroundImageUri` = ?,`enterKeyIconImageUri` = ?,`enterKeySendIconImageUri` = ?,`enterKeyOkIconImageUri` = ?,`enterKeySearchIconImageUri` = ?,`t9LayoutSwitcherIconColor` = ?,`spaceKeyBackgroundColor` = ?,`settingsIconColor` = ?,`settingsSelectedIconColor` = ?,`shiftKeyBackgroundColor` = ?,`backspaceKeyBackgroundColor` = ?,`enterKeyBackgroundColor` = ?,`voiceInputIconColor` = ?,`clipboardIconColor` = ?,`clipboardSelectedIconColor` = ?,`fontIconColor` = ?,`fontSelectedIconColor` = ?,`searchIconColor` = ?,`shiftKeyIconColor` = ?,`shiftKeyCapsIconColor` = ?,`shiftKeyPermamentCapsIconColor` = ?,`backspaceKeyIconColor` = ?,`languageGlobeIconColor` = ?,`languageSwitcherIconColor` = ?,`emojiShortcutIconColor` = ?,`_200CIconColor` = ?,`_200DIconColor` = ?,`functionalIconColor` = ?,`appDownloadURL` = ?,`appPackageName` = ?,`timeStampVisited` = ?,`isThemeViewed` = ?,`featureSubscriptions` = ?,`impressionTrackers` = ?,`brandCampaignId` = ?,`selectionPromptDetails` = ?,`sku` = ? WHERE `id` = ?";
      }
    };
  }

  /**
   * Inserts or replaces one theme and returns the key the database reports for the row. A model
   * with id 0 gets a key chosen by the database.
   */
  @Override
  public long insert(final ThemeModel themeModel) {
    // Room rejects this blocking call when the current thread is inside a coroutine-based
    // transaction. The check comes before beginTransaction so nothing is opened in that case.
    __db.assertNotSuspendingTransaction();
    // The write runs in a transaction so it is committed only if it finishes. If it is called
    // inside an outer transaction, it joins that one, and nothing is committed until the outer one
    // ends.
    __db.beginTransaction();
    try {
      // The key is captured before the transaction is marked successful. If the insert throws,
      // setTransactionSuccessful is never reached.
      final long _result = __insertionAdapterOfThemeModel.insertAndReturnId(themeModel);
      // Without this call, endTransaction in finally rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always runs, and commits or rolls back depending on whether setTransactionSuccessful was
      // reached, so an exception from the insert leaves no half-written row.
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row whose key equals the model's id. Returns 1 when a row was removed and 0 when
   * no row had that id.
   */
  @Override
  public int delete(final ThemeModel themeModel) {
    // The count starts at 0 and adds what the adapter reports, so a missing row returns 0 rather
    // than throwing.
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Only the id of the model is used; see the delete adapter's bind.
      _total +=__deletionAdapterOfThemeModel.handle(themeModel);
      __db.setTransactionSuccessful();
      // The count is returned from inside try, but endTransaction in finally still runs before the
      // caller sees it.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites every column of the row whose key matches the model's id. Returns 1 when that row
   * exists and 0 when it does not; no row is created in that case.
   */
  @Override
  public int update(final ThemeModel themeModel) {
    // Starts at 0, so an update that matches no row returns 0.
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A constraint failure here throws, which skips setTransactionSuccessful and rolls the
      // update back in finally.
      _total +=__updateAdapterOfThemeModel.handle(themeModel);
      __db.setTransactionSuccessful();
      // Committed only after the count is known. endTransaction in finally then closes the
      // transaction.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Number of stored themes. An empty table gives 0.
   */
  @Override
  public int getCount() {
    // The query has no placeholders, hence the 0 argument count.
    final androidx.room.RoomSQLiteQuery _sql = androidx.room.RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM ThemeModel", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = z1.b_2.c(__db, _sql, false, null);
    try {
      final int _result;
      // COUNT(*) normally returns exactly one row, even for an empty table. Returning 0 when there
      // is no row keeps this method from failing if the cursor is empty anyway.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // Cleanup is in finally, so the cursor is closed even when reading the count throws.
      _cursor.close();
      _sql.i();
    }
  }

  /**
   * Every stored theme, one ThemeModel per row. No ORDER BY is given, so the order of the list is
   * not defined. An empty table returns an empty list, never null.
   */
  @Override
  public List<ThemeModel> getAll() {
    // SELECT * is safe here because columns are looked up by name below, not by position.
    final String _sql = "SELECT * FROM ThemeModel";
    // No placeholders, so the argument count is 0.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = z1.b_2.c(__db, _statement, false, null);
    try {
      // Column positions are found by name once, before the loop, and reused for every row. A
      // renamed column has to change here and in both write statements.
      final int _cursorIndexOfId = z1.a_2.e(_cursor, "id");
      final int _cursorIndexOfServerThemeId = z1.a_2.e(_cursor, "serverThemeId");
      final int _cursorIndexOfIsLightTheme = z1.a_2.e(_cursor, "isLightTheme");
      final int _cursorIndexOfThemeName = z1.a_2.e(_cursor, "themeName");
      final int _cursorIndexOfThemeType = z1.a_2.e(_cursor, "themeType");
      final int _cursorIndexOfKeyboardBackgroundColor = z1.a_2.e(_cursor, "keyboardBackgroundColor");
      final int _cursorIndexOfKeyboardOverlayOpacity = z1.a_2.e(_cursor, "keyboardOverlayOpacity");
      final int _cursorIndexOfContentBarColor = z1.a_2.e(_cursor, "contentBarColor");
      final int _cursorIndexOfKeyBackgroundColor = z1.a_2.e(_cursor, "keyBackgroundColor");
      final int _cursorIndexOfFunctionalKeyBackgroundColor = z1.a_2.e(_cursor, "functionalKeyBackgroundColor");
      final int _cursorIndexOfKeyPopUpPreviewBackgroundColor = z1.a_2.e(_cursor, "keyPopUpPreviewBackgroundColor");
      final int _cursorIndexOfKeyPopupExpandedBackgroundColor = z1.a_2.e(_cursor, "keyPopupExpandedBackgroundColor");
      final int _cursorIndexOfKeyPopupSelectionColor = z1.a_2.e(_cursor, "keyPopupSelectionColor");
      final int _cursorIndexOfTopBarBackgroundColor = z1.a_2.e(_cursor, "topBarBackgroundColor");
      final int _cursorIndexOfSuggestionsColorTypedWord = z1.a_2.e(_cursor, "suggestionsColorTypedWord");
      final int _cursorIndexOfSuggestionsColorValidTypedWord = z1.a_2.e(_cursor, "suggestionsColorValidTypedWord");
      final int _cursorIndexOfSuggestionsColorAutoCorrect = z1.a_2.e(_cursor, "suggestionsColorAutoCorrect");
      final int _cursorIndexOfSuggestionsColorSuggested = z1.a_2.e(_cursor, "suggestionsColorSuggested");
      final int _cursorIndexOfKeyTextColor = z1.a_2.e(_cursor, "keyTextColor");
      final int _cursorIndexOfFunctionalTextColor = z1.a_2.e(_cursor, "functionalTextColor");
      final int _cursorIndexOfSwipeGestureTrailColor = z1.a_2.e(_cursor, "swipeGestureTrailColor");
      final int _cursorIndexOfTopKeyTextColor = z1.a_2.e(_cursor, "topKeyTextColor");
      final int _cursorIndexOfActionColor = z1.a_2.e(_cursor, "actionColor");
      final int _cursorIndexOfSelectedIconColor = z1.a_2.e(_cursor, "selectedIconColor");
      final int _cursorIndexOfPreviewDownloadURI = z1.a_2.e(_cursor, "previewDownloadURI");
      final int _cursorIndexOfImageDownloadedURI = z1.a_2.e(_cursor, "imageDownloadedURI");
      final int _cursorIndexOfGalleryImageId = z1.a_2.e(_cursor, "galleryImageId");
      final int _cursorIndexOfAnimationEffects = z1.a_2.e(_cursor, "animationEffects");
      final int _cursorIndexOfSoundEffects = z1.a_2.e(_cursor, "soundEffects");
      final int _cursorIndexOfKeyboardSettings = z1.a_2.e(_cursor, "keyboardSettings");
      final int _cursorIndexOfMoreSettingsIconImageUri = z1.a_2.e(_cursor, "moreSettingsIconImageUri");
      final int _cursorIndexOfVoiceInputIconUri = z1.a_2.e(_cursor, "voiceInputIconUri");
      final int _cursorIndexOfClipboardIconImageUri = z1.a_2.e(_cursor, "clipboardIconImageUri");
      final int _cursorIndexOfFontsIconUri = z1.a_2.e(_cursor, "fontsIconUri");
      final int _cursorIndexOfSearchIconUri = z1.a_2.e(_cursor, "searchIconUri");
      final int _cursorIndexOfUpdateIconUri = z1.a_2.e(_cursor, "updateIconUri");
      final int _cursorIndexOfSettingsIconUri = z1.a_2.e(_cursor, "settingsIconUri");
      final int _cursorIndexOfThemesIconUri = z1.a_2.e(_cursor, "themesIconUri");
      final int _cursorIndexOfStickersIconUri = z1.a_2.e(_cursor, "stickersIconUri");
      final int _cursorIndexOfFontSelectedIconUri = z1.a_2.e(_cursor, "fontSelectedIconUri");
      final int _cursorIndexOfClipboardSelectedIconImageUri = z1.a_2.e(_cursor, "clipboardSelectedIconImageUri");
      final int _cursorIndexOfSettingsSelectedIconImageUri = z1.a_2.e(_cursor, "settingsSelectedIconImageUri");
      final int _cursorIndexOfLanguagesIconUri = z1.a_2.e(_cursor, "languagesIconUri");
      final int _cursorIndexOfContentIconImageUri = z1.a_2.e(_cursor, "contentIconImageUri");
      final int _cursorIndexOfKeyBackgroundImageUri = z1.a_2.e(_cursor, "keyBackgroundImageUri");
      final int _cursorIndexOfLanguagesGlobeIconImageUri = z1.a_2.e(_cursor, "languagesGlobeIconImageUri");
      final int _cursorIndexOfSpaceBarBackgroundImageUri = z1.a_2.e(_cursor, "spaceBarBackgroundImageUri");
      final int _cursorIndexOfBackspaceKeyBackgroundImageUri = z1.a_2.e(_cursor, "backspaceKeyBackgroundImageUri");
      final int _cursorIndexOfBackspaceKeyIconImageUri = z1.a_2.e(_cursor, "backspaceKeyIconImageUri");
      final int _cursorIndexOfShiftKeyBackgroundImageUri = z1.a_2.e(_cursor, "shiftKeyBackgroundImageUri");
      final int _cursorIndexOfShiftKeyIconImageUri = z1.a_2.e(_cursor, "shiftKeyIconImageUri");
      final int _cursorIndexOfShiftKeyCapsIconImageUri = z1.a_2.e(_cursor, "shiftKeyCapsIconImageUri");
      final int _cursorIndexOfShiftKeyCapsPermanentIconImageUri = z1.a_2.e(_cursor, "shiftKeyCapsPermanentIconImageUri");
      final int _cursorIndexOfFunctionalKeyBackgroundImageUri = z1.a_2.e(_cursor, "functionalKeyBackgroundImageUri");
      final int _cursorIndexOfEnterKeyBackgroundImageUri = z1.a_2.e(_cursor, "enterKeyBackgroundImageUri");
      final int _cursorIndexOfEnterKeyIconImageUri = z1.a_2.e(_cursor, "enterKeyIconImageUri");
      final int _cursorIndexOfEnterKeySendIconImageUri = z1.a_2.e(_cursor, "enterKeySendIconImageUri");
      final int _cursorIndexOfEnterKeyOkIconImageUri = z1.a_2.e(_cursor, "enterKeyOkIconImageUri");
      final int _cursorIndexOfEnterKeySearchIconImageUri = z1.a_2.e(_cursor, "enterKeySearchIconImageUri");
      final int _cursorIndexOfT9LayoutSwitcherIconColor = z1.a_2.e(_cursor, "t9LayoutSwitcherIconColor");
      final int _cursorIndexOfSpaceKeyBackgroundColor = z1.a_2.e(_cursor, "spaceKeyBackgroundColor");
      final int _cursorIndexOfSettingsIconColor = z1.a_2.e(_cursor, "settingsIconColor");
      final int _cursorIndexOfSettingsSelectedIconColor = z1.a_2.e(_cursor, "settingsSelectedIconColor");
      final int _cursorIndexOfShiftKeyBackgroundColor = z1.a_2.e(_cursor, "shiftKeyBackgroundColor");
      final int _cursorIndexOfBackspaceKeyBackgroundColor = z1.a_2.e(_cursor, "backspaceKeyBackgroundColor");
      final int _cursorIndexOfEnterKeyBackgroundColor = z1.a_2.e(_cursor, "enterKeyBackgroundColor");
      final int _cursorIndexOfVoiceInputIconColor = z1.a_2.e(_cursor, "voiceInputIconColor");
      final int _cursorIndexOfClipboardIconColor = z1.a_2.e(_cursor, "clipboardIconColor");
      final int _cursorIndexOfClipboardSelectedIconColor = z1.a_2.e(_cursor, "clipboardSelectedIconColor");
      final int _cursorIndexOfFontIconColor = z1.a_2.e(_cursor, "fontIconColor");
      final int _cursorIndexOfFontSelectedIconColor = z1.a_2.e(_cursor, "fontSelectedIconColor");
      final int _cursorIndexOfSearchIconColor = z1.a_2.e(_cursor, "searchIconColor");
      final int _cursorIndexOfShiftKeyIconColor = z1.a_2.e(_cursor, "shiftKeyIconColor");
      final int _cursorIndexOfShiftKeyCapsIconColor = z1.a_2.e(_cursor, "shiftKeyCapsIconColor");
      final int _cursorIndexOfShiftKeyPermamentCapsIconColor = z1.a_2.e(_cursor, "shiftKeyPermamentCapsIconColor");
      final int _cursorIndexOfBackspaceKeyIconColor = z1.a_2.e(_cursor, "backspaceKeyIconColor");
      final int _cursorIndexOfLanguageGlobeIconColor = z1.a_2.e(_cursor, "languageGlobeIconColor");
      final int _cursorIndexOfLanguageSwitcherIconColor = z1.a_2.e(_cursor, "languageSwitcherIconColor");
      final int _cursorIndexOfEmojiShortcutIconColor = z1.a_2.e(_cursor, "emojiShortcutIconColor");
      final int _cursorIndexOf200CIconColor = z1.a_2.e(_cursor, "_200CIconColor");
      final int _cursorIndexOf200DIconColor = z1.a_2.e(_cursor, "_200DIconColor");
      final int _cursorIndexOfFunctionalIconColor = z1.a_2.e(_cursor, "functionalIconColor");
      final int _cursorIndexOfAppDownloadURL = z1.a_2.e(_cursor, "appDownloadURL");
      final int _cursorIndexOfAppPackageName = z1.a_2.e(_cursor, "appPackageName");
      final int _cursorIndexOfTimeStampVisited = z1.a_2.e(_cursor, "timeStampVisited");
      final int _cursorIndexOfIsThemeViewed = z1.a_2.e(_cursor, "isThemeViewed");
      final int _cursorIndexOfFeatureSubscriptions = z1.a_2.e(_cursor, "featureSubscriptions");
      final int _cursorIndexOfImpressionTrackers = z1.a_2.e(_cursor, "impressionTrackers");
      final int _cursorIndexOfBrandCampaignId = z1.a_2.e(_cursor, "brandCampaignId");
      final int _cursorIndexOfSelectionPromptDetails = z1.a_2.e(_cursor, "selectionPromptDetails");
      final int _cursorIndexOfSku = z1.a_2.e(_cursor, "sku");
      // The list is presized to the row count so it does not grow while rows are added.
      final List<ThemeModel> _result = new ArrayList<ThemeModel>(_cursor.getCount());
      // Starts before the first row, so an empty result skips the loop and returns the empty list.
      while (_cursor.moveToNext()) {
        final ThemeModel _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        // The model is constructed with its id only. Every other field is assigned afterwards and
        // keeps whatever the constructor set if a line below is removed.
        _item = new ThemeModel(_tmpId);
        // serverThemeId, like id, is read with no null check. A NULL stored there would not come
        // back as null.
        _item.serverThemeId = _cursor.getInt(_cursorIndexOfServerThemeId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLightTheme);
        // Any nonzero value counts as a light theme. Rows written by this class only hold 1 or 0,
        // but a row holding 2 would also read back as true.
        _item.isLightTheme = _tmp != 0;
        // Each nullable string is checked with isNull first, so a NULL column becomes a Java null
        // instead of relying on getString's behaviour for NULL.
        if (_cursor.isNull(_cursorIndexOfThemeName)) {
          _item.themeName = null;
        } else {
          _item.themeName = _cursor.getString(_cursorIndexOfThemeName);
        }
        if (_cursor.isNull(_cursorIndexOfThemeType)) {
          _item.themeType = null;
        } else {
          _item.themeType = _cursor.getString(_cursorIndexOfThemeType);
        }
        if (_cursor.isNull(_cursorIndexOfKeyboardBackgroundColor)) {
          _item.keyboardBackgroundColor = null;
        } else {
          _item.keyboardBackgroundColor = _cursor.getString(_cursorIndexOfKeyboardBackgroundColor);
        }
        // keyboardOverlayOpacity is read with getFloat and no null check, so the value comes back
        // at float precision whatever was stored.
        _item.keyboardOverlayOpacity = _cursor.getFloat(_cursorIndexOfKeyboardOverlayOpacity);
        if (_cursor.isNull(_cursorIndexOfContentBarColor)) {
          _item.contentBarColor = null;
        } else {
          _item.contentBarColor = _cursor.getString(_cursorIndexOfContentBarColor);
        }
        if (_cursor.isNull(_cursorIndexOfKeyBackgroundColor)) {
          _item.keyBackgroundColor = null;
        } else {
          _item.keyBackgroundColor = _cursor.getString(_cursorIndexOfKeyBackgroundColor);
        }
        if (_cursor.isNull(_cursorIndexOfFunctionalKeyBackgroundColor)) {
          _item.functionalKeyBackgroundColor = null;
        } else {
          _item.functionalKeyBackgroundColor = _cursor.getString(_cursorIndexOfFunctionalKeyBackgroundColor);
        }
        if (_cursor.isNull(_cursorIndexOfKeyPopUpPreviewBackgroundColor)) {
          _item.keyPopUpPreviewBackgroundColor = null;
        } else {
          _item.keyPopUpPreviewBackgroundColor = _cursor.getString(_cursorIndexOfKeyPopUpPreviewBackgroundColor);
        }
        if (_cursor.isNull(_cursorIndexOfKeyPopupExpandedBackgroundColor)) {
          _item.keyPopupExpandedBackgroundColor = null;
        } else {
          _item.keyPopupExpandedBackgroundColor = _cursor.getString(_cursorIndexOfKeyPopupExpandedBackgroundColor);
        }
        if (_cursor.isNull(_cursorIndexOfKeyPopupSelectionColor)) {
          _item.keyPopupSelectionColor = null;
        } else {
          _item.keyPopupSelectionColor = _cursor.getString(_cursorIndexOfKeyPopupSelectionColor);
        }
        if (_cursor.isNull(_cursorIndexOfTopBarBackgroundColor)) {
          _item.topBarBackgroundColor = null;
        } else {
          _item.topBarBackgroundColor = _cursor.getString(_cursorIndexOfTopBarBackgroundColor);
        }
        if (_cursor.isNull(_cursorIndexOfSuggestionsColorTypedWord)) {
          _item.suggestionsColorTypedWord = null;
        } else {
          _item.suggestionsColorTypedWord = _cursor.getString(_cursorIndexOfSuggestionsColorTypedWord);
        }
        if (_cursor.isNull(_cursorIndexOfSuggestionsColorValidTypedWord)) {
          _item.suggestionsColorValidTypedWord = null;
        } else {
          _item.suggestionsColorValidTypedWord = _cursor.getString(_cursorIndexOfSuggestionsColorValidTypedWord);
        }
        if (_cursor.isNull(_cursorIndexOfSuggestionsColorAutoCorrect)) {
          _item.suggestionsColorAutoCorrect = null;
        } else {
          _item.suggestionsColorAutoCorrect = _cursor.getString(_cursorIndexOfSuggestionsColorAutoCorrect);
        }
        if (_cursor.isNull(_cursorIndexOfSuggestionsColorSuggested)) {
          _item.suggestionsColorSuggested = null;
        } else {
          _item.suggestionsColorSuggested = _cursor.getString(_cursorIndexOfSuggestionsColorSuggested);
        }
        if (_cursor.isNull(_cursorIndexOfKeyTextColor)) {
          _item.keyTextColor = null;
        } else {
          _item.keyTextColor = _cursor.getString(_cursorIndexOfKeyTextColor);
        }
        if (_cursor.isNull(_cursorIndexOfFunctionalTextColor)) {
          _item.functionalTextColor = null;
        } else {
          _item.functionalTextColor = _cursor.getString(_cursorIndexOfFunctionalTextColor);
        }
        if (_cursor.isNull(_cursorIndexOfSwipeGestureTrailColor)) {
          _item.swipeGestureTrailColor = null;
        } else {
          _item.swipeGestureTrailColor = _cursor.getString(_cursorIndexOfSwipeGestureTrailColor);
        }
        if (_cursor.isNull(_cursorIndexOfTopKeyTextColor)) {
          _item.topKeyTextColor = null;
        } else {
          _item.topKeyTextColor = _cursor.getString(_cursorIndexOfTopKeyTextColor);
        }
        if (_cursor.isNull(_cursorIndexOfActionColor)) {
          _item.actionColor = null;
        } else {
          _item.actionColor = _cursor.getString(_cursorIndexOfActionColor);
        }
        if (_cursor.isNull(_cursorIndexOfSelectedIconColor)) {
          _item.selectedIconColor = null;
        } else {
          _item.selectedIconColor = _cursor.getString(_cursorIndexOfSelectedIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfPreviewDownloadURI)) {
          _item.previewDownloadURI = null;
        } else {
          _item.previewDownloadURI = _cursor.getString(_cursorIndexOfPreviewDownloadURI);
        }
        if (_cursor.isNull(_cursorIndexOfImageDownloadedURI)) {
          _item.imageDownloadedURI = null;
        } else {
          _item.imageDownloadedURI = _cursor.getString(_cursorIndexOfImageDownloadedURI);
        }
        if (_cursor.isNull(_cursorIndexOfGalleryImageId)) {
          _item.galleryImageId = null;
        } else {
          _item.galleryImageId = _cursor.getString(_cursorIndexOfGalleryImageId);
        }
        if (_cursor.isNull(_cursorIndexOfAnimationEffects)) {
          _item.animationEffects = null;
        } else {
          _item.animationEffects = _cursor.getString(_cursorIndexOfAnimationEffects);
        }
        if (_cursor.isNull(_cursorIndexOfSoundEffects)) {
          _item.soundEffects = null;
        } else {
          _item.soundEffects = _cursor.getString(_cursorIndexOfSoundEffects);
        }
        if (_cursor.isNull(_cursorIndexOfKeyboardSettings)) {
          _item.keyboardSettings = null;
        } else {
          _item.keyboardSettings = _cursor.getString(_cursorIndexOfKeyboardSettings);
        }
        if (_cursor.isNull(_cursorIndexOfMoreSettingsIconImageUri)) {
          _item.moreSettingsIconImageUri = null;
        } else {
          _item.moreSettingsIconImageUri = _cursor.getString(_cursorIndexOfMoreSettingsIconImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfVoiceInputIconUri)) {
          _item.voiceInputIconUri = null;
        } else {
          _item.voiceInputIconUri = _cursor.getString(_cursorIndexOfVoiceInputIconUri);
        }
        if (_cursor.isNull(_cursorIndexOfClipboardIconImageUri)) {
          _item.clipboardIconImageUri = null;
        } else {
          _item.clipboardIconImageUri = _cursor.getString(_cursorIndexOfClipboardIconImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfFontsIconUri)) {
          _item.fontsIconUri = null;
        } else {
          _item.fontsIconUri = _cursor.getString(_cursorIndexOfFontsIconUri);
        }
        if (_cursor.isNull(_cursorIndexOfSearchIconUri)) {
          _item.searchIconUri = null;
        } else {
          _item.searchIconUri = _cursor.getString(_cursorIndexOfSearchIconUri);
        }
        if (_cursor.isNull(_cursorIndexOfUpdateIconUri)) {
          _item.updateIconUri = null;
        } else {
          _item.updateIconUri = _cursor.getString(_cursorIndexOfUpdateIconUri);
        }
        if (_cursor.isNull(_cursorIndexOfSettingsIconUri)) {
          _item.settingsIconUri = null;
        } else {
          _item.settingsIconUri = _cursor.getString(_cursorIndexOfSettingsIconUri);
        }
        if (_cursor.isNull(_cursorIndexOfThemesIconUri)) {
          _item.themesIconUri = null;
        } else {
          _item.themesIconUri = _cursor.getString(_cursorIndexOfThemesIconUri);
        }
        if (_cursor.isNull(_cursorIndexOfStickersIconUri)) {
          _item.stickersIconUri = null;
        } else {
          _item.stickersIconUri = _cursor.getString(_cursorIndexOfStickersIconUri);
        }
        if (_cursor.isNull(_cursorIndexOfFontSelectedIconUri)) {
          _item.fontSelectedIconUri = null;
        } else {
          _item.fontSelectedIconUri = _cursor.getString(_cursorIndexOfFontSelectedIconUri);
        }
        if (_cursor.isNull(_cursorIndexOfClipboardSelectedIconImageUri)) {
          _item.clipboardSelectedIconImageUri = null;
        } else {
          _item.clipboardSelectedIconImageUri = _cursor.getString(_cursorIndexOfClipboardSelectedIconImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfSettingsSelectedIconImageUri)) {
          _item.settingsSelectedIconImageUri = null;
        } else {
          _item.settingsSelectedIconImageUri = _cursor.getString(_cursorIndexOfSettingsSelectedIconImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfLanguagesIconUri)) {
          _item.languagesIconUri = null;
        } else {
          _item.languagesIconUri = _cursor.getString(_cursorIndexOfLanguagesIconUri);
        }
        if (_cursor.isNull(_cursorIndexOfContentIconImageUri)) {
          _item.contentIconImageUri = null;
        } else {
          _item.contentIconImageUri = _cursor.getString(_cursorIndexOfContentIconImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfKeyBackgroundImageUri)) {
          _item.keyBackgroundImageUri = null;
        } else {
          _item.keyBackgroundImageUri = _cursor.getString(_cursorIndexOfKeyBackgroundImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfLanguagesGlobeIconImageUri)) {
          _item.languagesGlobeIconImageUri = null;
        } else {
          _item.languagesGlobeIconImageUri = _cursor.getString(_cursorIndexOfLanguagesGlobeIconImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfSpaceBarBackgroundImageUri)) {
          _item.spaceBarBackgroundImageUri = null;
        } else {
          _item.spaceBarBackgroundImageUri = _cursor.getString(_cursorIndexOfSpaceBarBackgroundImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfBackspaceKeyBackgroundImageUri)) {
          _item.backspaceKeyBackgroundImageUri = null;
        } else {
          _item.backspaceKeyBackgroundImageUri = _cursor.getString(_cursorIndexOfBackspaceKeyBackgroundImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfBackspaceKeyIconImageUri)) {
          _item.backspaceKeyIconImageUri = null;
        } else {
          _item.backspaceKeyIconImageUri = _cursor.getString(_cursorIndexOfBackspaceKeyIconImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfShiftKeyBackgroundImageUri)) {
          _item.shiftKeyBackgroundImageUri = null;
        } else {
          _item.shiftKeyBackgroundImageUri = _cursor.getString(_cursorIndexOfShiftKeyBackgroundImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfShiftKeyIconImageUri)) {
          _item.shiftKeyIconImageUri = null;
        } else {
          _item.shiftKeyIconImageUri = _cursor.getString(_cursorIndexOfShiftKeyIconImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfShiftKeyCapsIconImageUri)) {
          _item.shiftKeyCapsIconImageUri = null;
        } else {
          _item.shiftKeyCapsIconImageUri = _cursor.getString(_cursorIndexOfShiftKeyCapsIconImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfShiftKeyCapsPermanentIconImageUri)) {
          _item.shiftKeyCapsPermanentIconImageUri = null;
        } else {
          _item.shiftKeyCapsPermanentIconImageUri = _cursor.getString(_cursorIndexOfShiftKeyCapsPermanentIconImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfFunctionalKeyBackgroundImageUri)) {
          _item.functionalKeyBackgroundImageUri = null;
        } else {
          _item.functionalKeyBackgroundImageUri = _cursor.getString(_cursorIndexOfFunctionalKeyBackgroundImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfEnterKeyBackgroundImageUri)) {
          _item.enterKeyBackgroundImageUri = null;
        } else {
          _item.enterKeyBackgroundImageUri = _cursor.getString(_cursorIndexOfEnterKeyBackgroundImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfEnterKeyIconImageUri)) {
          _item.enterKeyIconImageUri = null;
        } else {
          _item.enterKeyIconImageUri = _cursor.getString(_cursorIndexOfEnterKeyIconImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfEnterKeySendIconImageUri)) {
          _item.enterKeySendIconImageUri = null;
        } else {
          _item.enterKeySendIconImageUri = _cursor.getString(_cursorIndexOfEnterKeySendIconImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfEnterKeyOkIconImageUri)) {
          _item.enterKeyOkIconImageUri = null;
        } else {
          _item.enterKeyOkIconImageUri = _cursor.getString(_cursorIndexOfEnterKeyOkIconImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfEnterKeySearchIconImageUri)) {
          _item.enterKeySearchIconImageUri = null;
        } else {
          _item.enterKeySearchIconImageUri = _cursor.getString(_cursorIndexOfEnterKeySearchIconImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfT9LayoutSwitcherIconColor)) {
          _item.t9LayoutSwitcherIconColor = null;
        } else {
          _item.t9LayoutSwitcherIconColor = _cursor.getString(_cursorIndexOfT9LayoutSwitcherIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfSpaceKeyBackgroundColor)) {
          _item.spaceKeyBackgroundColor = null;
        } else {
          _item.spaceKeyBackgroundColor = _cursor.getString(_cursorIndexOfSpaceKeyBackgroundColor);
        }
        if (_cursor.isNull(_cursorIndexOfSettingsIconColor)) {
          _item.settingsIconColor = null;
        } else {
          _item.settingsIconColor = _cursor.getString(_cursorIndexOfSettingsIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfSettingsSelectedIconColor)) {
          _item.settingsSelectedIconColor = null;
        } else {
          _item.settingsSelectedIconColor = _cursor.getString(_cursorIndexOfSettingsSelectedIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfShiftKeyBackgroundColor)) {
          _item.shiftKeyBackgroundColor = null;
        } else {
          _item.shiftKeyBackgroundColor = _cursor.getString(_cursorIndexOfShiftKeyBackgroundColor);
        }
        if (_cursor.isNull(_cursorIndexOfBackspaceKeyBackgroundColor)) {
          _item.backspaceKeyBackgroundColor = null;
        } else {
          _item.backspaceKeyBackgroundColor = _cursor.getString(_cursorIndexOfBackspaceKeyBackgroundColor);
        }
        if (_cursor.isNull(_cursorIndexOfEnterKeyBackgroundColor)) {
          _item.enterKeyBackgroundColor = null;
        } else {
          _item.enterKeyBackgroundColor = _cursor.getString(_cursorIndexOfEnterKeyBackgroundColor);
        }
        if (_cursor.isNull(_cursorIndexOfVoiceInputIconColor)) {
          _item.voiceInputIconColor = null;
        } else {
          _item.voiceInputIconColor = _cursor.getString(_cursorIndexOfVoiceInputIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfClipboardIconColor)) {
          _item.clipboardIconColor = null;
        } else {
          _item.clipboardIconColor = _cursor.getString(_cursorIndexOfClipboardIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfClipboardSelectedIconColor)) {
          _item.clipboardSelectedIconColor = null;
        } else {
          _item.clipboardSelectedIconColor = _cursor.getString(_cursorIndexOfClipboardSelectedIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfFontIconColor)) {
          _item.fontIconColor = null;
        } else {
          _item.fontIconColor = _cursor.getString(_cursorIndexOfFontIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfFontSelectedIconColor)) {
          _item.fontSelectedIconColor = null;
        } else {
          _item.fontSelectedIconColor = _cursor.getString(_cursorIndexOfFontSelectedIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfSearchIconColor)) {
          _item.searchIconColor = null;
        } else {
          _item.searchIconColor = _cursor.getString(_cursorIndexOfSearchIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfShiftKeyIconColor)) {
          _item.shiftKeyIconColor = null;
        } else {
          _item.shiftKeyIconColor = _cursor.getString(_cursorIndexOfShiftKeyIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfShiftKeyCapsIconColor)) {
          _item.shiftKeyCapsIconColor = null;
        } else {
          _item.shiftKeyCapsIconColor = _cursor.getString(_cursorIndexOfShiftKeyCapsIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfShiftKeyPermamentCapsIconColor)) {
          _item.shiftKeyPermamentCapsIconColor = null;
        } else {
          _item.shiftKeyPermamentCapsIconColor = _cursor.getString(_cursorIndexOfShiftKeyPermamentCapsIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfBackspaceKeyIconColor)) {
          _item.backspaceKeyIconColor = null;
        } else {
          _item.backspaceKeyIconColor = _cursor.getString(_cursorIndexOfBackspaceKeyIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfLanguageGlobeIconColor)) {
          _item.languageGlobeIconColor = null;
        } else {
          _item.languageGlobeIconColor = _cursor.getString(_cursorIndexOfLanguageGlobeIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfLanguageSwitcherIconColor)) {
          _item.languageSwitcherIconColor = null;
        } else {
          _item.languageSwitcherIconColor = _cursor.getString(_cursorIndexOfLanguageSwitcherIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfEmojiShortcutIconColor)) {
          _item.emojiShortcutIconColor = null;
        } else {
          _item.emojiShortcutIconColor = _cursor.getString(_cursorIndexOfEmojiShortcutIconColor);
        }
        if (_cursor.isNull(_cursorIndexOf200CIconColor)) {
          _item._200CIconColor = null;
        } else {
          _item._200CIconColor = _cursor.getString(_cursorIndexOf200CIconColor);
        }
        if (_cursor.isNull(_cursorIndexOf200DIconColor)) {
          _item._200DIconColor = null;
        } else {
          _item._200DIconColor = _cursor.getString(_cursorIndexOf200DIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfFunctionalIconColor)) {
          _item.functionalIconColor = null;
        } else {
          _item.functionalIconColor = _cursor.getString(_cursorIndexOfFunctionalIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfAppDownloadURL)) {
          _item.appDownloadURL = null;
        } else {
          _item.appDownloadURL = _cursor.getString(_cursorIndexOfAppDownloadURL);
        }
        if (_cursor.isNull(_cursorIndexOfAppPackageName)) {
          _item.appPackageName = null;
        } else {
          _item.appPackageName = _cursor.getString(_cursorIndexOfAppPackageName);
        }
        // Read with getLong and no null check, the counterpart of the unconditional bind on the
        // write side.
        _item.timeStampVisited = _cursor.getLong(_cursorIndexOfTimeStampVisited);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsThemeViewed);
        // isThemeViewed is set through setIsThemeViewed with the raw int from the column. Whatever
        // the getter returned when binding position 86 is what comes back here.
        _item.setIsThemeViewed(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfFeatureSubscriptions)) {
          _item.featureSubscriptions = null;
        } else {
          _item.featureSubscriptions = _cursor.getString(_cursorIndexOfFeatureSubscriptions);
        }
        // The stored JSON text is read into a local first, because the converter, not a field
        // assignment, produces the model's value.
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfImpressionTrackers)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfImpressionTrackers);
        }
        // The converter is called even when the column is NULL, with a null argument.
        // jsonToImpressionTrackers therefore has to accept null, and whatever it returns for null
        // becomes the model's value.
        _item.impressionTrackers = __converters.jsonToImpressionTrackers(_tmp_2);
        // brandCampaignId keeps the difference between NULL and 0. An absent value comes back as
        // null, never as 0.
        if (_cursor.isNull(_cursorIndexOfBrandCampaignId)) {
          _item.brandCampaignId = null;
        } else {
          _item.brandCampaignId = _cursor.getInt(_cursorIndexOfBrandCampaignId);
        }
        if (_cursor.isNull(_cursorIndexOfSelectionPromptDetails)) {
          _item.selectionPromptDetails = null;
        } else {
          _item.selectionPromptDetails = _cursor.getString(_cursorIndexOfSelectionPromptDetails);
        }
        if (_cursor.isNull(_cursorIndexOfSku)) {
          _item.sku = null;
        } else {
          _item.sku = _cursor.getString(_cursorIndexOfSku);
        }
        // The item is added only after all 91 columns are filled, so the list never holds a
        // half-filled model unless a read throws, and then the whole call fails.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closed in finally, so an exception while filling a row still releases the cursor.
      _cursor.close();
      _statement.i();
    }
  }

  /**
   * Themes whose serverThemeId equals the argument. It reads the same columns as getAll, so an
   * unknown id returns an empty list, not null.
   */
  @Override
  public List<ThemeModel> getByType(final int serverThemeId) {
    // Despite the method name, the filter is on serverThemeId, not on the themeType column.
    // Callers pass a server theme id here.
    final String _sql = "SELECT * FROM ThemeModel WHERE serverThemeId = ?";
    // The 1 is the number of ? placeholders in the SQL above.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Position 1 is the only placeholder, the serverThemeId filter.
    _statement.P0(_argIndex, serverThemeId);
    __db.assertNotSuspendingTransaction();
    // The argument is bound before the query runs; the cursor below already reflects the filter.
    final Cursor _cursor = z1.b_2.c(__db, _statement, false, null);
    try {
      // Looked up by name, as in getAll. The two methods must be kept in step when a column
      // changes.
      final int _cursorIndexOfId = z1.a_2.e(_cursor, "id");
      final int _cursorIndexOfServerThemeId = z1.a_2.e(_cursor, "serverThemeId");
      final int _cursorIndexOfIsLightTheme = z1.a_2.e(_cursor, "isLightTheme");
      final int _cursorIndexOfThemeName = z1.a_2.e(_cursor, "themeName");
      final int _cursorIndexOfThemeType = z1.a_2.e(_cursor, "themeType");
      final int _cursorIndexOfKeyboardBackgroundColor = z1.a_2.e(_cursor, "keyboardBackgroundColor");
      final int _cursorIndexOfKeyboardOverlayOpacity = z1.a_2.e(_cursor, "keyboardOverlayOpacity");
      final int _cursorIndexOfContentBarColor = z1.a_2.e(_cursor, "contentBarColor");
      final int _cursorIndexOfKeyBackgroundColor = z1.a_2.e(_cursor, "keyBackgroundColor");
      final int _cursorIndexOfFunctionalKeyBackgroundColor = z1.a_2.e(_cursor, "functionalKeyBackgroundColor");
      final int _cursorIndexOfKeyPopUpPreviewBackgroundColor = z1.a_2.e(_cursor, "keyPopUpPreviewBackgroundColor");
      final int _cursorIndexOfKeyPopupExpandedBackgroundColor = z1.a_2.e(_cursor, "keyPopupExpandedBackgroundColor");
      final int _cursorIndexOfKeyPopupSelectionColor = z1.a_2.e(_cursor, "keyPopupSelectionColor");
      final int _cursorIndexOfTopBarBackgroundColor = z1.a_2.e(_cursor, "topBarBackgroundColor");
      final int _cursorIndexOfSuggestionsColorTypedWord = z1.a_2.e(_cursor, "suggestionsColorTypedWord");
      final int _cursorIndexOfSuggestionsColorValidTypedWord = z1.a_2.e(_cursor, "suggestionsColorValidTypedWord");
      final int _cursorIndexOfSuggestionsColorAutoCorrect = z1.a_2.e(_cursor, "suggestionsColorAutoCorrect");
      final int _cursorIndexOfSuggestionsColorSuggested = z1.a_2.e(_cursor, "suggestionsColorSuggested");
      final int _cursorIndexOfKeyTextColor = z1.a_2.e(_cursor, "keyTextColor");
      final int _cursorIndexOfFunctionalTextColor = z1.a_2.e(_cursor, "functionalTextColor");
      final int _cursorIndexOfSwipeGestureTrailColor = z1.a_2.e(_cursor, "swipeGestureTrailColor");
      final int _cursorIndexOfTopKeyTextColor = z1.a_2.e(_cursor, "topKeyTextColor");
      final int _cursorIndexOfActionColor = z1.a_2.e(_cursor, "actionColor");
      final int _cursorIndexOfSelectedIconColor = z1.a_2.e(_cursor, "selectedIconColor");
      final int _cursorIndexOfPreviewDownloadURI = z1.a_2.e(_cursor, "previewDownloadURI");
      final int _cursorIndexOfImageDownloadedURI = z1.a_2.e(_cursor, "imageDownloadedURI");
      final int _cursorIndexOfGalleryImageId = z1.a_2.e(_cursor, "galleryImageId");
      final int _cursorIndexOfAnimationEffects = z1.a_2.e(_cursor, "animationEffects");
      final int _cursorIndexOfSoundEffects = z1.a_2.e(_cursor, "soundEffects");
      final int _cursorIndexOfKeyboardSettings = z1.a_2.e(_cursor, "keyboardSettings");
      final int _cursorIndexOfMoreSettingsIconImageUri = z1.a_2.e(_cursor, "moreSettingsIconImageUri");
      final int _cursorIndexOfVoiceInputIconUri = z1.a_2.e(_cursor, "voiceInputIconUri");
      final int _cursorIndexOfClipboardIconImageUri = z1.a_2.e(_cursor, "clipboardIconImageUri");
      final int _cursorIndexOfFontsIconUri = z1.a_2.e(_cursor, "fontsIconUri");
      final int _cursorIndexOfSearchIconUri = z1.a_2.e(_cursor, "searchIconUri");
      final int _cursorIndexOfUpdateIconUri = z1.a_2.e(_cursor, "updateIconUri");
      final int _cursorIndexOfSettingsIconUri = z1.a_2.e(_cursor, "settingsIconUri");
      final int _cursorIndexOfThemesIconUri = z1.a_2.e(_cursor, "themesIconUri");
      final int _cursorIndexOfStickersIconUri = z1.a_2.e(_cursor, "stickersIconUri");
      final int _cursorIndexOfFontSelectedIconUri = z1.a_2.e(_cursor, "fontSelectedIconUri");
      final int _cursorIndexOfClipboardSelectedIconImageUri = z1.a_2.e(_cursor, "clipboardSelectedIconImageUri");
      final int _cursorIndexOfSettingsSelectedIconImageUri = z1.a_2.e(_cursor, "settingsSelectedIconImageUri");
      final int _cursorIndexOfLanguagesIconUri = z1.a_2.e(_cursor, "languagesIconUri");
      final int _cursorIndexOfContentIconImageUri = z1.a_2.e(_cursor, "contentIconImageUri");
      final int _cursorIndexOfKeyBackgroundImageUri = z1.a_2.e(_cursor, "keyBackgroundImageUri");
      final int _cursorIndexOfLanguagesGlobeIconImageUri = z1.a_2.e(_cursor, "languagesGlobeIconImageUri");
      final int _cursorIndexOfSpaceBarBackgroundImageUri = z1.a_2.e(_cursor, "spaceBarBackgroundImageUri");
      final int _cursorIndexOfBackspaceKeyBackgroundImageUri = z1.a_2.e(_cursor, "backspaceKeyBackgroundImageUri");
      final int _cursorIndexOfBackspaceKeyIconImageUri = z1.a_2.e(_cursor, "backspaceKeyIconImageUri");
      final int _cursorIndexOfShiftKeyBackgroundImageUri = z1.a_2.e(_cursor, "shiftKeyBackgroundImageUri");
      final int _cursorIndexOfShiftKeyIconImageUri = z1.a_2.e(_cursor, "shiftKeyIconImageUri");
      final int _cursorIndexOfShiftKeyCapsIconImageUri = z1.a_2.e(_cursor, "shiftKeyCapsIconImageUri");
      final int _cursorIndexOfShiftKeyCapsPermanentIconImageUri = z1.a_2.e(_cursor, "shiftKeyCapsPermanentIconImageUri");
      final int _cursorIndexOfFunctionalKeyBackgroundImageUri = z1.a_2.e(_cursor, "functionalKeyBackgroundImageUri");
      final int _cursorIndexOfEnterKeyBackgroundImageUri = z1.a_2.e(_cursor, "enterKeyBackgroundImageUri");
      final int _cursorIndexOfEnterKeyIconImageUri = z1.a_2.e(_cursor, "enterKeyIconImageUri");
      final int _cursorIndexOfEnterKeySendIconImageUri = z1.a_2.e(_cursor, "enterKeySendIconImageUri");
      final int _cursorIndexOfEnterKeyOkIconImageUri = z1.a_2.e(_cursor, "enterKeyOkIconImageUri");
      final int _cursorIndexOfEnterKeySearchIconImageUri = z1.a_2.e(_cursor, "enterKeySearchIconImageUri");
      final int _cursorIndexOfT9LayoutSwitcherIconColor = z1.a_2.e(_cursor, "t9LayoutSwitcherIconColor");
      final int _cursorIndexOfSpaceKeyBackgroundColor = z1.a_2.e(_cursor, "spaceKeyBackgroundColor");
      final int _cursorIndexOfSettingsIconColor = z1.a_2.e(_cursor, "settingsIconColor");
      final int _cursorIndexOfSettingsSelectedIconColor = z1.a_2.e(_cursor, "settingsSelectedIconColor");
      final int _cursorIndexOfShiftKeyBackgroundColor = z1.a_2.e(_cursor, "shiftKeyBackgroundColor");
      final int _cursorIndexOfBackspaceKeyBackgroundColor = z1.a_2.e(_cursor, "backspaceKeyBackgroundColor");
      final int _cursorIndexOfEnterKeyBackgroundColor = z1.a_2.e(_cursor, "enterKeyBackgroundColor");
      final int _cursorIndexOfVoiceInputIconColor = z1.a_2.e(_cursor, "voiceInputIconColor");
      final int _cursorIndexOfClipboardIconColor = z1.a_2.e(_cursor, "clipboardIconColor");
      final int _cursorIndexOfClipboardSelectedIconColor = z1.a_2.e(_cursor, "clipboardSelectedIconColor");
      final int _cursorIndexOfFontIconColor = z1.a_2.e(_cursor, "fontIconColor");
      final int _cursorIndexOfFontSelectedIconColor = z1.a_2.e(_cursor, "fontSelectedIconColor");
      final int _cursorIndexOfSearchIconColor = z1.a_2.e(_cursor, "searchIconColor");
      final int _cursorIndexOfShiftKeyIconColor = z1.a_2.e(_cursor, "shiftKeyIconColor");
      final int _cursorIndexOfShiftKeyCapsIconColor = z1.a_2.e(_cursor, "shiftKeyCapsIconColor");
      final int _cursorIndexOfShiftKeyPermamentCapsIconColor = z1.a_2.e(_cursor, "shiftKeyPermamentCapsIconColor");
      final int _cursorIndexOfBackspaceKeyIconColor = z1.a_2.e(_cursor, "backspaceKeyIconColor");
      final int _cursorIndexOfLanguageGlobeIconColor = z1.a_2.e(_cursor, "languageGlobeIconColor");
      final int _cursorIndexOfLanguageSwitcherIconColor = z1.a_2.e(_cursor, "languageSwitcherIconColor");
      final int _cursorIndexOfEmojiShortcutIconColor = z1.a_2.e(_cursor, "emojiShortcutIconColor");
      final int _cursorIndexOf200CIconColor = z1.a_2.e(_cursor, "_200CIconColor");
      final int _cursorIndexOf200DIconColor = z1.a_2.e(_cursor, "_200DIconColor");
      final int _cursorIndexOfFunctionalIconColor = z1.a_2.e(_cursor, "functionalIconColor");
      final int _cursorIndexOfAppDownloadURL = z1.a_2.e(_cursor, "appDownloadURL");
      final int _cursorIndexOfAppPackageName = z1.a_2.e(_cursor, "appPackageName");
      final int _cursorIndexOfTimeStampVisited = z1.a_2.e(_cursor, "timeStampVisited");
      final int _cursorIndexOfIsThemeViewed = z1.a_2.e(_cursor, "isThemeViewed");
      final int _cursorIndexOfFeatureSubscriptions = z1.a_2.e(_cursor, "featureSubscriptions");
      final int _cursorIndexOfImpressionTrackers = z1.a_2.e(_cursor, "impressionTrackers");
      final int _cursorIndexOfBrandCampaignId = z1.a_2.e(_cursor, "brandCampaignId");
      final int _cursorIndexOfSelectionPromptDetails = z1.a_2.e(_cursor, "selectionPromptDetails");
      final int _cursorIndexOfSku = z1.a_2.e(_cursor, "sku");
      // Presized to the number of matching rows.
      final List<ThemeModel> _result = new ArrayList<ThemeModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ThemeModel _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        // As in getAll, only the id goes through the constructor and the rest is assigned field by
        // field.
        _item = new ThemeModel(_tmpId);
        // Read with no null check, the same as in getAll.
        _item.serverThemeId = _cursor.getInt(_cursorIndexOfServerThemeId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLightTheme);
        // Nonzero reads as a light theme, the same rule as in getAll.
        _item.isLightTheme = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfThemeName)) {
          _item.themeName = null;
        } else {
          _item.themeName = _cursor.getString(_cursorIndexOfThemeName);
        }
        if (_cursor.isNull(_cursorIndexOfThemeType)) {
          _item.themeType = null;
        } else {
          _item.themeType = _cursor.getString(_cursorIndexOfThemeType);
        }
        if (_cursor.isNull(_cursorIndexOfKeyboardBackgroundColor)) {
          _item.keyboardBackgroundColor = null;
        } else {
          _item.keyboardBackgroundColor = _cursor.getString(_cursorIndexOfKeyboardBackgroundColor);
        }
        // Read without a null check, as in getAll; this column is expected to always hold a
        // number.
        _item.keyboardOverlayOpacity = _cursor.getFloat(_cursorIndexOfKeyboardOverlayOpacity);
        if (_cursor.isNull(_cursorIndexOfContentBarColor)) {
          _item.contentBarColor = null;
        } else {
          _item.contentBarColor = _cursor.getString(_cursorIndexOfContentBarColor);
        }
        if (_cursor.isNull(_cursorIndexOfKeyBackgroundColor)) {
          _item.keyBackgroundColor = null;
        } else {
          _item.keyBackgroundColor = _cursor.getString(_cursorIndexOfKeyBackgroundColor);
        }
        if (_cursor.isNull(_cursorIndexOfFunctionalKeyBackgroundColor)) {
          _item.functionalKeyBackgroundColor = null;
        } else {
          _item.functionalKeyBackgroundColor = _cursor.getString(_cursorIndexOfFunctionalKeyBackgroundColor);
        }
        if (_cursor.isNull(_cursorIndexOfKeyPopUpPreviewBackgroundColor)) {
          _item.keyPopUpPreviewBackgroundColor = null;
        } else {
          _item.keyPopUpPreviewBackgroundColor = _cursor.getString(_cursorIndexOfKeyPopUpPreviewBackgroundColor);
        }
        if (_cursor.isNull(_cursorIndexOfKeyPopupExpandedBackgroundColor)) {
          _item.keyPopupExpandedBackgroundColor = null;
        } else {
          _item.keyPopupExpandedBackgroundColor = _cursor.getString(_cursorIndexOfKeyPopupExpandedBackgroundColor);
        }
        if (_cursor.isNull(_cursorIndexOfKeyPopupSelectionColor)) {
          _item.keyPopupSelectionColor = null;
        } else {
          _item.keyPopupSelectionColor = _cursor.getString(_cursorIndexOfKeyPopupSelectionColor);
        }
        if (_cursor.isNull(_cursorIndexOfTopBarBackgroundColor)) {
          _item.topBarBackgroundColor = null;
        } else {
          _item.topBarBackgroundColor = _cursor.getString(_cursorIndexOfTopBarBackgroundColor);
        }
        if (_cursor.isNull(_cursorIndexOfSuggestionsColorTypedWord)) {
          _item.suggestionsColorTypedWord = null;
        } else {
          _item.suggestionsColorTypedWord = _cursor.getString(_cursorIndexOfSuggestionsColorTypedWord);
        }
        if (_cursor.isNull(_cursorIndexOfSuggestionsColorValidTypedWord)) {
          _item.suggestionsColorValidTypedWord = null;
        } else {
          _item.suggestionsColorValidTypedWord = _cursor.getString(_cursorIndexOfSuggestionsColorValidTypedWord);
        }
        if (_cursor.isNull(_cursorIndexOfSuggestionsColorAutoCorrect)) {
          _item.suggestionsColorAutoCorrect = null;
        } else {
          _item.suggestionsColorAutoCorrect = _cursor.getString(_cursorIndexOfSuggestionsColorAutoCorrect);
        }
        if (_cursor.isNull(_cursorIndexOfSuggestionsColorSuggested)) {
          _item.suggestionsColorSuggested = null;
        } else {
          _item.suggestionsColorSuggested = _cursor.getString(_cursorIndexOfSuggestionsColorSuggested);
        }
        if (_cursor.isNull(_cursorIndexOfKeyTextColor)) {
          _item.keyTextColor = null;
        } else {
          _item.keyTextColor = _cursor.getString(_cursorIndexOfKeyTextColor);
        }
        if (_cursor.isNull(_cursorIndexOfFunctionalTextColor)) {
          _item.functionalTextColor = null;
        } else {
          _item.functionalTextColor = _cursor.getString(_cursorIndexOfFunctionalTextColor);
        }
        if (_cursor.isNull(_cursorIndexOfSwipeGestureTrailColor)) {
          _item.swipeGestureTrailColor = null;
        } else {
          _item.swipeGestureTrailColor = _cursor.getString(_cursorIndexOfSwipeGestureTrailColor);
        }
        if (_cursor.isNull(_cursorIndexOfTopKeyTextColor)) {
          _item.topKeyTextColor = null;
        } else {
          _item.topKeyTextColor = _cursor.getString(_cursorIndexOfTopKeyTextColor);
        }
        if (_cursor.isNull(_cursorIndexOfActionColor)) {
          _item.actionColor = null;
        } else {
          _item.actionColor = _cursor.getString(_cursorIndexOfActionColor);
        }
        if (_cursor.isNull(_cursorIndexOfSelectedIconColor)) {
          _item.selectedIconColor = null;
        } else {
          _item.selectedIconColor = _cursor.getString(_cursorIndexOfSelectedIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfPreviewDownloadURI)) {
          _item.previewDownloadURI = null;
        } else {
          _item.previewDownloadURI = _cursor.getString(_cursorIndexOfPreviewDownloadURI);
        }
        if (_cursor.isNull(_cursorIndexOfImageDownloadedURI)) {
          _item.imageDownloadedURI = null;
        } else {
          _item.imageDownloadedURI = _cursor.getString(_cursorIndexOfImageDownloadedURI);
        }
        if (_cursor.isNull(_cursorIndexOfGalleryImageId)) {
          _item.galleryImageId = null;
        } else {
          _item.galleryImageId = _cursor.getString(_cursorIndexOfGalleryImageId);
        }
        if (_cursor.isNull(_cursorIndexOfAnimationEffects)) {
          _item.animationEffects = null;
        } else {
          _item.animationEffects = _cursor.getString(_cursorIndexOfAnimationEffects);
        }
        if (_cursor.isNull(_cursorIndexOfSoundEffects)) {
          _item.soundEffects = null;
        } else {
          _item.soundEffects = _cursor.getString(_cursorIndexOfSoundEffects);
        }
        if (_cursor.isNull(_cursorIndexOfKeyboardSettings)) {
          _item.keyboardSettings = null;
        } else {
          _item.keyboardSettings = _cursor.getString(_cursorIndexOfKeyboardSettings);
        }
        if (_cursor.isNull(_cursorIndexOfMoreSettingsIconImageUri)) {
          _item.moreSettingsIconImageUri = null;
        } else {
          _item.moreSettingsIconImageUri = _cursor.getString(_cursorIndexOfMoreSettingsIconImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfVoiceInputIconUri)) {
          _item.voiceInputIconUri = null;
        } else {
          _item.voiceInputIconUri = _cursor.getString(_cursorIndexOfVoiceInputIconUri);
        }
        if (_cursor.isNull(_cursorIndexOfClipboardIconImageUri)) {
          _item.clipboardIconImageUri = null;
        } else {
          _item.clipboardIconImageUri = _cursor.getString(_cursorIndexOfClipboardIconImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfFontsIconUri)) {
          _item.fontsIconUri = null;
        } else {
          _item.fontsIconUri = _cursor.getString(_cursorIndexOfFontsIconUri);
        }
        if (_cursor.isNull(_cursorIndexOfSearchIconUri)) {
          _item.searchIconUri = null;
        } else {
          _item.searchIconUri = _cursor.getString(_cursorIndexOfSearchIconUri);
        }
        if (_cursor.isNull(_cursorIndexOfUpdateIconUri)) {
          _item.updateIconUri = null;
        } else {
          _item.updateIconUri = _cursor.getString(_cursorIndexOfUpdateIconUri);
        }
        if (_cursor.isNull(_cursorIndexOfSettingsIconUri)) {
          _item.settingsIconUri = null;
        } else {
          _item.settingsIconUri = _cursor.getString(_cursorIndexOfSettingsIconUri);
        }
        if (_cursor.isNull(_cursorIndexOfThemesIconUri)) {
          _item.themesIconUri = null;
        } else {
          _item.themesIconUri = _cursor.getString(_cursorIndexOfThemesIconUri);
        }
        if (_cursor.isNull(_cursorIndexOfStickersIconUri)) {
          _item.stickersIconUri = null;
        } else {
          _item.stickersIconUri = _cursor.getString(_cursorIndexOfStickersIconUri);
        }
        if (_cursor.isNull(_cursorIndexOfFontSelectedIconUri)) {
          _item.fontSelectedIconUri = null;
        } else {
          _item.fontSelectedIconUri = _cursor.getString(_cursorIndexOfFontSelectedIconUri);
        }
        if (_cursor.isNull(_cursorIndexOfClipboardSelectedIconImageUri)) {
          _item.clipboardSelectedIconImageUri = null;
        } else {
          _item.clipboardSelectedIconImageUri = _cursor.getString(_cursorIndexOfClipboardSelectedIconImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfSettingsSelectedIconImageUri)) {
          _item.settingsSelectedIconImageUri = null;
        } else {
          _item.settingsSelectedIconImageUri = _cursor.getString(_cursorIndexOfSettingsSelectedIconImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfLanguagesIconUri)) {
          _item.languagesIconUri = null;
        } else {
          _item.languagesIconUri = _cursor.getString(_cursorIndexOfLanguagesIconUri);
        }
        if (_cursor.isNull(_cursorIndexOfContentIconImageUri)) {
          _item.contentIconImageUri = null;
        } else {
          _item.contentIconImageUri = _cursor.getString(_cursorIndexOfContentIconImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfKeyBackgroundImageUri)) {
          _item.keyBackgroundImageUri = null;
        } else {
          _item.keyBackgroundImageUri = _cursor.getString(_cursorIndexOfKeyBackgroundImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfLanguagesGlobeIconImageUri)) {
          _item.languagesGlobeIconImageUri = null;
        } else {
          _item.languagesGlobeIconImageUri = _cursor.getString(_cursorIndexOfLanguagesGlobeIconImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfSpaceBarBackgroundImageUri)) {
          _item.spaceBarBackgroundImageUri = null;
        } else {
          _item.spaceBarBackgroundImageUri = _cursor.getString(_cursorIndexOfSpaceBarBackgroundImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfBackspaceKeyBackgroundImageUri)) {
          _item.backspaceKeyBackgroundImageUri = null;
        } else {
          _item.backspaceKeyBackgroundImageUri = _cursor.getString(_cursorIndexOfBackspaceKeyBackgroundImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfBackspaceKeyIconImageUri)) {
          _item.backspaceKeyIconImageUri = null;
        } else {
          _item.backspaceKeyIconImageUri = _cursor.getString(_cursorIndexOfBackspaceKeyIconImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfShiftKeyBackgroundImageUri)) {
          _item.shiftKeyBackgroundImageUri = null;
        } else {
          _item.shiftKeyBackgroundImageUri = _cursor.getString(_cursorIndexOfShiftKeyBackgroundImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfShiftKeyIconImageUri)) {
          _item.shiftKeyIconImageUri = null;
        } else {
          _item.shiftKeyIconImageUri = _cursor.getString(_cursorIndexOfShiftKeyIconImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfShiftKeyCapsIconImageUri)) {
          _item.shiftKeyCapsIconImageUri = null;
        } else {
          _item.shiftKeyCapsIconImageUri = _cursor.getString(_cursorIndexOfShiftKeyCapsIconImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfShiftKeyCapsPermanentIconImageUri)) {
          _item.shiftKeyCapsPermanentIconImageUri = null;
        } else {
          _item.shiftKeyCapsPermanentIconImageUri = _cursor.getString(_cursorIndexOfShiftKeyCapsPermanentIconImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfFunctionalKeyBackgroundImageUri)) {
          _item.functionalKeyBackgroundImageUri = null;
        } else {
          _item.functionalKeyBackgroundImageUri = _cursor.getString(_cursorIndexOfFunctionalKeyBackgroundImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfEnterKeyBackgroundImageUri)) {
          _item.enterKeyBackgroundImageUri = null;
        } else {
          _item.enterKeyBackgroundImageUri = _cursor.getString(_cursorIndexOfEnterKeyBackgroundImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfEnterKeyIconImageUri)) {
          _item.enterKeyIconImageUri = null;
        } else {
          _item.enterKeyIconImageUri = _cursor.getString(_cursorIndexOfEnterKeyIconImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfEnterKeySendIconImageUri)) {
          _item.enterKeySendIconImageUri = null;
        } else {
          _item.enterKeySendIconImageUri = _cursor.getString(_cursorIndexOfEnterKeySendIconImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfEnterKeyOkIconImageUri)) {
          _item.enterKeyOkIconImageUri = null;
        } else {
          _item.enterKeyOkIconImageUri = _cursor.getString(_cursorIndexOfEnterKeyOkIconImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfEnterKeySearchIconImageUri)) {
          _item.enterKeySearchIconImageUri = null;
        } else {
          _item.enterKeySearchIconImageUri = _cursor.getString(_cursorIndexOfEnterKeySearchIconImageUri);
        }
        if (_cursor.isNull(_cursorIndexOfT9LayoutSwitcherIconColor)) {
          _item.t9LayoutSwitcherIconColor = null;
        } else {
          _item.t9LayoutSwitcherIconColor = _cursor.getString(_cursorIndexOfT9LayoutSwitcherIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfSpaceKeyBackgroundColor)) {
          _item.spaceKeyBackgroundColor = null;
        } else {
          _item.spaceKeyBackgroundColor = _cursor.getString(_cursorIndexOfSpaceKeyBackgroundColor);
        }
        if (_cursor.isNull(_cursorIndexOfSettingsIconColor)) {
          _item.settingsIconColor = null;
        } else {
          _item.settingsIconColor = _cursor.getString(_cursorIndexOfSettingsIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfSettingsSelectedIconColor)) {
          _item.settingsSelectedIconColor = null;
        } else {
          _item.settingsSelectedIconColor = _cursor.getString(_cursorIndexOfSettingsSelectedIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfShiftKeyBackgroundColor)) {
          _item.shiftKeyBackgroundColor = null;
        } else {
          _item.shiftKeyBackgroundColor = _cursor.getString(_cursorIndexOfShiftKeyBackgroundColor);
        }
        if (_cursor.isNull(_cursorIndexOfBackspaceKeyBackgroundColor)) {
          _item.backspaceKeyBackgroundColor = null;
        } else {
          _item.backspaceKeyBackgroundColor = _cursor.getString(_cursorIndexOfBackspaceKeyBackgroundColor);
        }
        if (_cursor.isNull(_cursorIndexOfEnterKeyBackgroundColor)) {
          _item.enterKeyBackgroundColor = null;
        } else {
          _item.enterKeyBackgroundColor = _cursor.getString(_cursorIndexOfEnterKeyBackgroundColor);
        }
        if (_cursor.isNull(_cursorIndexOfVoiceInputIconColor)) {
          _item.voiceInputIconColor = null;
        } else {
          _item.voiceInputIconColor = _cursor.getString(_cursorIndexOfVoiceInputIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfClipboardIconColor)) {
          _item.clipboardIconColor = null;
        } else {
          _item.clipboardIconColor = _cursor.getString(_cursorIndexOfClipboardIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfClipboardSelectedIconColor)) {
          _item.clipboardSelectedIconColor = null;
        } else {
          _item.clipboardSelectedIconColor = _cursor.getString(_cursorIndexOfClipboardSelectedIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfFontIconColor)) {
          _item.fontIconColor = null;
        } else {
          _item.fontIconColor = _cursor.getString(_cursorIndexOfFontIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfFontSelectedIconColor)) {
          _item.fontSelectedIconColor = null;
        } else {
          _item.fontSelectedIconColor = _cursor.getString(_cursorIndexOfFontSelectedIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfSearchIconColor)) {
          _item.searchIconColor = null;
        } else {
          _item.searchIconColor = _cursor.getString(_cursorIndexOfSearchIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfShiftKeyIconColor)) {
          _item.shiftKeyIconColor = null;
        } else {
          _item.shiftKeyIconColor = _cursor.getString(_cursorIndexOfShiftKeyIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfShiftKeyCapsIconColor)) {
          _item.shiftKeyCapsIconColor = null;
        } else {
          _item.shiftKeyCapsIconColor = _cursor.getString(_cursorIndexOfShiftKeyCapsIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfShiftKeyPermamentCapsIconColor)) {
          _item.shiftKeyPermamentCapsIconColor = null;
        } else {
          _item.shiftKeyPermamentCapsIconColor = _cursor.getString(_cursorIndexOfShiftKeyPermamentCapsIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfBackspaceKeyIconColor)) {
          _item.backspaceKeyIconColor = null;
        } else {
          _item.backspaceKeyIconColor = _cursor.getString(_cursorIndexOfBackspaceKeyIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfLanguageGlobeIconColor)) {
          _item.languageGlobeIconColor = null;
        } else {
          _item.languageGlobeIconColor = _cursor.getString(_cursorIndexOfLanguageGlobeIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfLanguageSwitcherIconColor)) {
          _item.languageSwitcherIconColor = null;
        } else {
          _item.languageSwitcherIconColor = _cursor.getString(_cursorIndexOfLanguageSwitcherIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfEmojiShortcutIconColor)) {
          _item.emojiShortcutIconColor = null;
        } else {
          _item.emojiShortcutIconColor = _cursor.getString(_cursorIndexOfEmojiShortcutIconColor);
        }
        if (_cursor.isNull(_cursorIndexOf200CIconColor)) {
          _item._200CIconColor = null;
        } else {
          _item._200CIconColor = _cursor.getString(_cursorIndexOf200CIconColor);
        }
        if (_cursor.isNull(_cursorIndexOf200DIconColor)) {
          _item._200DIconColor = null;
        } else {
          _item._200DIconColor = _cursor.getString(_cursorIndexOf200DIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfFunctionalIconColor)) {
          _item.functionalIconColor = null;
        } else {
          _item.functionalIconColor = _cursor.getString(_cursorIndexOfFunctionalIconColor);
        }
        if (_cursor.isNull(_cursorIndexOfAppDownloadURL)) {
          _item.appDownloadURL = null;
        } else {
          _item.appDownloadURL = _cursor.getString(_cursorIndexOfAppDownloadURL);
        }
        if (_cursor.isNull(_cursorIndexOfAppPackageName)) {
          _item.appPackageName = null;
        } else {
          _item.appPackageName = _cursor.getString(_cursorIndexOfAppPackageName);
        }
        // Read with getLong and no null check, as in getAll.
        _item.timeStampVisited = _cursor.getLong(_cursorIndexOfTimeStampVisited);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsThemeViewed);
        // The raw int goes through the setter, as in getAll.
        _item.setIsThemeViewed(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfFeatureSubscriptions)) {
          _item.featureSubscriptions = null;
        } else {
          _item.featureSubscriptions = _cursor.getString(_cursorIndexOfFeatureSubscriptions);
        }
        // Read into a local, then converted below; NULL stays null here.
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfImpressionTrackers)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfImpressionTrackers);
        }
        // Same as in getAll: a NULL column reaches the converter as null, so the stored value and
        // the converter must agree on how "no trackers" is represented.
        _item.impressionTrackers = __converters.jsonToImpressionTrackers(_tmp_2);
        // Null is kept apart from 0 here as well, unlike serverThemeId, which is read without a
        // null check.
        if (_cursor.isNull(_cursorIndexOfBrandCampaignId)) {
          _item.brandCampaignId = null;
        } else {
          _item.brandCampaignId = _cursor.getInt(_cursorIndexOfBrandCampaignId);
        }
        if (_cursor.isNull(_cursorIndexOfSelectionPromptDetails)) {
          _item.selectionPromptDetails = null;
        } else {
          _item.selectionPromptDetails = _cursor.getString(_cursorIndexOfSelectionPromptDetails);
        }
        if (_cursor.isNull(_cursorIndexOfSku)) {
          _item.sku = null;
        } else {
          _item.sku = _cursor.getString(_cursorIndexOfSku);
        }
        _result.add(_item);
      }
      // The rows are in no defined order, since the SQL has no ORDER BY.
      return _result;
    } finally {
      // Runs on both normal return and exception, the same as in getAll.
      _cursor.close();
      _statement.i();
    }
  }

  /**
   * No extra converter classes are listed for this DAO. Collections.emptyList returns an immutable
   * list, so callers cannot add to it.
   */
  public static List<Class<?>> getEmptyClassList() {
    return Collections.emptyList();
  }
}
