/*
 * Stores ThemeModel objects in the ThemeModel table of a Room database and reads them back. The
 * constructor builds three statement adapters once: insert-or-replace, delete by id, and a
 * full-row update by id. insert, delete and update each run their adapter inside a transaction,
 * which commits only if the statement returns without throwing. getAll and getByType look up every
 * column by name and build a fresh ThemeModel per row. While reading, SQL NULL becomes null, 1/0
 * becomes a boolean, and impressionTrackers text becomes an object through the JsonConverter that
 * the writers use in the other direction. getCount runs a plain COUNT(*).
 */
package app.database.dao;

import android.database.Cursor;

import com.lorlemex.keyboard.database.room.model.ThemeModel;

import json2.JsonConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements ThemeDao. Writes bind their values by parameter position, and reads find columns by
 * name. A column added to ThemeModel must therefore be added at the same position in five places:
 * the INSERT column list, the UPDATE SET list, both bind methods, and both readers. If only some
 * of these change, the value is either never stored or never read back. Text columns give no error
 * when they are out of step.
 */
public final class ThemeDao_Impl implements ThemeDao {
  /**
   * Every statement and cursor in this class goes through this database. Its beginTransaction,
   * setTransactionSuccessful and endTransaction calls bracket each write, and DBUtil.query uses it
   * for each read. The database is handed in through the constructor and is never opened or closed
   * here, so its lifetime belongs to whoever created it.
   */
  private final androidx.room.RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insert call. Its binder fills all 91
   * parameters of an INSERT OR REPLACE, and insertAndReturnId hands back the row id SQLite reports
   * for the written row.
   */
  private final androidx.room.EntityInsertionAdapter<ThemeModel> __insertionAdapterOfThemeModel;

  /**
   * The one converter instance for this DAO. Both binders call impressionTrackersToJson to turn
   * the impressionTrackers field into the text stored at parameter 88, and both readers call
   * jsonToImpressionTrackers to turn that text back. A change to one conversion direction must be
   * matched in the other, or stored rows will no longer read back as they were written.
   */
  private final JsonConverter __converters = new JsonConverter();

  /**
   * Deletes rows by primary key. Its binder reads only the entity's id, so the other fields of the
   * entity passed to delete have no effect on which row goes.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter<ThemeModel> __deletionAdapterOfThemeModel;

  /**
   * Rewrites every column of the row whose id equals the entity's id. It uses 92 parameters: 91
   * for the SET list and a 92nd for the WHERE clause. No field is skipped, so a null field in the
   * entity overwrites the stored value with NULL.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter<ThemeModel> __updateAdapterOfThemeModel;

  /**
   * Wires the three write adapters to the given database. No SQL runs here; statements execute
   * only when insert, delete or update hand an entity to an adapter. The adapters are final
   * fields, so one DAO instance stays tied to one database for its whole life.
   */
  public ThemeDao_Impl(androidx.room.RoomDatabase __db) {
    this.__db = __db;
    // Insertion adapter. bind fills the placeholders of the INSERT text returned by createQuery,
    // so bind index N must name the Nth column in that list. Shifting a single index moves every
    // later value into its neighbour's column. For text columns this gives no error, only wrong
    // data.
    this.__insertionAdapterOfThemeModel = new androidx.room.EntityInsertionAdapter<ThemeModel>(__db) {
      // Called for each entity right before the INSERT executes. It walks the entity's fields in
      // the exact order of the INSERT's column list, from 1 for id to 91 for sku. Each nullable
      // field chooses between bindNull and a typed bind, so a null field never produces a value in
      // the row.
      @Override
      protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, ThemeModel entity) {
        // Index 1 feeds the nullif(?, 0) wrapper in the INSERT. An id of 0 therefore reaches the
        // table as NULL, and the table's own key rule decides the row id. Any other id is written
        // as given. For example, an entity with id 15 is stored under 15 and, because of OR
        // REPLACE, takes the place of any row already holding id 15.
        statement.bindLong(1, entity.id);
        // Stored as an integer at index 2. getByType later selects rows by comparing its argument
        // with this column, and the readers restore it with getInt.
        statement.bindLong(2, entity.serverThemeId);
        // SQLite has no boolean type, so true is written as 1 and false as 0. The readers turn any
        // nonzero value back into true, so the round trip always gives the original boolean.
        statement.bindLong(3, entity.isLightTheme ? 1L : 0L);
        // From here on the text fields follow one rule. A null field goes through bindNull, so the
        // column holds SQL NULL. The readers' isNull checks turn that NULL back into null rather
        // than an empty string. A field holding "" is stored as an empty string, so the two cases
        // stay distinct.
        if (entity.themeName == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.themeName);
        }
        if (entity.themeType == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.themeType);
        }
        if (entity.keyboardBackgroundColor == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.keyboardBackgroundColor);
        }
        // Bound with bindDouble and without a null check, unlike the text fields around it. The
        // readers fetch it with getFloat, so only float precision survives a round trip. For
        // example, a stored 0.1 comes back as 0.1f.
        statement.bindDouble(7, entity.keyboardOverlayOpacity);
        if (entity.contentBarColor == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.contentBarColor);
        }
        // Parameters 8 to 14 carry the content bar, key, functional key, popup and top bar colour
        // strings. They are copied as text with no format check, so whatever string the entity
        // holds is exactly what the readers return later.
        if (entity.keyBackgroundColor == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.keyBackgroundColor);
        }
        if (entity.functionalKeyBackgroundColor == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.functionalKeyBackgroundColor);
        }
        if (entity.keyPopUpPreviewBackgroundColor == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.keyPopUpPreviewBackgroundColor);
        }
        if (entity.keyPopupExpandedBackgroundColor == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.keyPopupExpandedBackgroundColor);
        }
        if (entity.keyPopupSelectionColor == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.keyPopupSelectionColor);
        }
        if (entity.topBarBackgroundColor == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.topBarBackgroundColor);
        }
        // Parameters 15 to 18 hold the four suggestions colours in the same order as their columns
        // in the INSERT list. Swapping two of these bind calls would store each colour in the
        // other's column with no error, since both columns take text.
        if (entity.suggestionsColorTypedWord == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.suggestionsColorTypedWord);
        }
        if (entity.suggestionsColorValidTypedWord == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.suggestionsColorValidTypedWord);
        }
        if (entity.suggestionsColorAutoCorrect == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.suggestionsColorAutoCorrect);
        }
        if (entity.suggestionsColorSuggested == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.suggestionsColorSuggested);
        }
        // Parameters 19 to 24 continue the text colours: key text, functional text, swipe trail,
        // top key text, action and selected icon. Each index is exactly one more than the previous
        // one, so a skipped or doubled index shows up when the sequence is compared against the
        // column list.
        if (entity.keyTextColor == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.keyTextColor);
        }
        if (entity.functionalTextColor == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.functionalTextColor);
        }
        if (entity.swipeGestureTrailColor == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.swipeGestureTrailColor);
        }
        if (entity.topKeyTextColor == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.topKeyTextColor);
        }
        if (entity.actionColor == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.actionColor);
        }
        if (entity.selectedIconColor == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.selectedIconColor);
        }
        // Parameters 25 to 27 take previewDownloadURI, imageDownloadedURI and galleryImageId as
        // plain text. Nothing here parses or checks them as URIs; they are stored and returned
        // character for character.
        if (entity.previewDownloadURI == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.previewDownloadURI);
        }
        if (entity.imageDownloadedURI == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.imageDownloadedURI);
        }
        if (entity.galleryImageId == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.galleryImageId);
        }
        // animationEffects, soundEffects and keyboardSettings (parameters 28 to 30) are strings on
        // the entity and go in as they are. impressionTrackers, by contrast, needs the converter
        // before it can be bound.
        if (entity.animationEffects == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.animationEffects);
        }
        if (entity.soundEffects == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.soundEffects);
        }
        if (entity.keyboardSettings == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.keyboardSettings);
        }
        // Parameters 31 to 44 are icon URI strings, bound in the column order of the INSERT list.
        // Each has its own nullable column, so a theme can set some icons and leave the rest NULL.
        if (entity.moreSettingsIconImageUri == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.moreSettingsIconImageUri);
        }
        if (entity.voiceInputIconUri == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.voiceInputIconUri);
        }
        if (entity.clipboardIconImageUri == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.clipboardIconImageUri);
        }
        if (entity.fontsIconUri == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.fontsIconUri);
        }
        if (entity.searchIconUri == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, entity.searchIconUri);
        }
        if (entity.updateIconUri == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, entity.updateIconUri);
        }
        if (entity.settingsIconUri == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, entity.settingsIconUri);
        }
        if (entity.themesIconUri == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, entity.themesIconUri);
        }
        if (entity.stickersIconUri == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, entity.stickersIconUri);
        }
        if (entity.fontSelectedIconUri == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, entity.fontSelectedIconUri);
        }
        if (entity.clipboardSelectedIconImageUri == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, entity.clipboardSelectedIconImageUri);
        }
        if (entity.settingsSelectedIconImageUri == null) {
          statement.bindNull(42);
        } else {
          statement.bindString(42, entity.settingsSelectedIconImageUri);
        }
        if (entity.languagesIconUri == null) {
          statement.bindNull(43);
        } else {
          statement.bindString(43, entity.languagesIconUri);
        }
        if (entity.contentIconImageUri == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, entity.contentIconImageUri);
        }
        // Parameters 45 to 59 cover key background and key icon image URIs, including several
        // shift and enter key variants. Each is bound on its own with the same null rule, so
        // adding another variant means adding one column, one bind index and one placeholder.
        if (entity.keyBackgroundImageUri == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, entity.keyBackgroundImageUri);
        }
        if (entity.languagesGlobeIconImageUri == null) {
          statement.bindNull(46);
        } else {
          statement.bindString(46, entity.languagesGlobeIconImageUri);
        }
        if (entity.spaceBarBackgroundImageUri == null) {
          statement.bindNull(47);
        } else {
          statement.bindString(47, entity.spaceBarBackgroundImageUri);
        }
        if (entity.backspaceKeyBackgroundImageUri == null) {
          statement.bindNull(48);
        } else {
          statement.bindString(48, entity.backspaceKeyBackgroundImageUri);
        }
        if (entity.backspaceKeyIconImageUri == null) {
          statement.bindNull(49);
        } else {
          statement.bindString(49, entity.backspaceKeyIconImageUri);
        }
        if (entity.shiftKeyBackgroundImageUri == null) {
          statement.bindNull(50);
        } else {
          statement.bindString(50, entity.shiftKeyBackgroundImageUri);
        }
        if (entity.shiftKeyIconImageUri == null) {
          statement.bindNull(51);
        } else {
          statement.bindString(51, entity.shiftKeyIconImageUri);
        }
        if (entity.shiftKeyCapsIconImageUri == null) {
          statement.bindNull(52);
        } else {
          statement.bindString(52, entity.shiftKeyCapsIconImageUri);
        }
        if (entity.shiftKeyCapsPermanentIconImageUri == null) {
          statement.bindNull(53);
        } else {
          statement.bindString(53, entity.shiftKeyCapsPermanentIconImageUri);
        }
        if (entity.functionalKeyBackgroundImageUri == null) {
          statement.bindNull(54);
        } else {
          statement.bindString(54, entity.functionalKeyBackgroundImageUri);
        }
        if (entity.enterKeyBackgroundImageUri == null) {
          statement.bindNull(55);
        } else {
          statement.bindString(55, entity.enterKeyBackgroundImageUri);
        }
        if (entity.enterKeyIconImageUri == null) {
          statement.bindNull(56);
        } else {
          statement.bindString(56, entity.enterKeyIconImageUri);
        }
        if (entity.enterKeySendIconImageUri == null) {
          statement.bindNull(57);
        } else {
          statement.bindString(57, entity.enterKeySendIconImageUri);
        }
        if (entity.enterKeyOkIconImageUri == null) {
          statement.bindNull(58);
        } else {
          statement.bindString(58, entity.enterKeyOkIconImageUri);
        }
        if (entity.enterKeySearchIconImageUri == null) {
          statement.bindNull(59);
        } else {
          statement.bindString(59, entity.enterKeySearchIconImageUri);
        }
        // Parameters 60 to 82 are colour strings for icons and for single keys. They are separate
        // columns from the image URIs above, so a row may carry a colour, an image URI, both, or
        // neither for the same element.
        if (entity.t9LayoutSwitcherIconColor == null) {
          statement.bindNull(60);
        } else {
          statement.bindString(60, entity.t9LayoutSwitcherIconColor);
        }
        if (entity.spaceKeyBackgroundColor == null) {
          statement.bindNull(61);
        } else {
          statement.bindString(61, entity.spaceKeyBackgroundColor);
        }
        if (entity.settingsIconColor == null) {
          statement.bindNull(62);
        } else {
          statement.bindString(62, entity.settingsIconColor);
        }
        if (entity.settingsSelectedIconColor == null) {
          statement.bindNull(63);
        } else {
          statement.bindString(63, entity.settingsSelectedIconColor);
        }
        if (entity.shiftKeyBackgroundColor == null) {
          statement.bindNull(64);
        } else {
          statement.bindString(64, entity.shiftKeyBackgroundColor);
        }
        if (entity.backspaceKeyBackgroundColor == null) {
          statement.bindNull(65);
        } else {
          statement.bindString(65, entity.backspaceKeyBackgroundColor);
        }
        if (entity.enterKeyBackgroundColor == null) {
          statement.bindNull(66);
        } else {
          statement.bindString(66, entity.enterKeyBackgroundColor);
        }
        if (entity.voiceInputIconColor == null) {
          statement.bindNull(67);
        } else {
          statement.bindString(67, entity.voiceInputIconColor);
        }
        if (entity.clipboardIconColor == null) {
          statement.bindNull(68);
        } else {
          statement.bindString(68, entity.clipboardIconColor);
        }
        if (entity.clipboardSelectedIconColor == null) {
          statement.bindNull(69);
        } else {
          statement.bindString(69, entity.clipboardSelectedIconColor);
        }
        if (entity.fontIconColor == null) {
          statement.bindNull(70);
        } else {
          statement.bindString(70, entity.fontIconColor);
        }
        if (entity.fontSelectedIconColor == null) {
          statement.bindNull(71);
        } else {
          statement.bindString(71, entity.fontSelectedIconColor);
        }
        if (entity.searchIconColor == null) {
          statement.bindNull(72);
        } else {
          statement.bindString(72, entity.searchIconColor);
        }
        if (entity.shiftKeyIconColor == null) {
          statement.bindNull(73);
        } else {
          statement.bindString(73, entity.shiftKeyIconColor);
        }
        if (entity.shiftKeyCapsIconColor == null) {
          statement.bindNull(74);
        } else {
          statement.bindString(74, entity.shiftKeyCapsIconColor);
        }
        if (entity.shiftKeyPermamentCapsIconColor == null) {
          statement.bindNull(75);
        } else {
          statement.bindString(75, entity.shiftKeyPermamentCapsIconColor);
        }
        if (entity.backspaceKeyIconColor == null) {
          statement.bindNull(76);
        } else {
          statement.bindString(76, entity.backspaceKeyIconColor);
        }
        if (entity.languageGlobeIconColor == null) {
          statement.bindNull(77);
        } else {
          statement.bindString(77, entity.languageGlobeIconColor);
        }
        if (entity.languageSwitcherIconColor == null) {
          statement.bindNull(78);
        } else {
          statement.bindString(78, entity.languageSwitcherIconColor);
        }
        if (entity.emojiShortcutIconColor == null) {
          statement.bindNull(79);
        } else {
          statement.bindString(79, entity.emojiShortcutIconColor);
        }
        // _200CIconColor and _200DIconColor fill parameters 80 and 81. Their column names are the
        // field names, leading underscore included, and the readers look them up under those exact
        // names.
        if (entity._200CIconColor == null) {
          statement.bindNull(80);
        } else {
          statement.bindString(80, entity._200CIconColor);
        }
        if (entity._200DIconColor == null) {
          statement.bindNull(81);
        } else {
          statement.bindString(81, entity._200DIconColor);
        }
        if (entity.functionalIconColor == null) {
          statement.bindNull(82);
        } else {
          statement.bindString(82, entity.functionalIconColor);
        }
        // appDownloadURL and appPackageName fill parameters 83 and 84 as text, under the same null
        // rule as the colour fields.
        if (entity.appDownloadURL == null) {
          statement.bindNull(83);
        } else {
          statement.bindString(83, entity.appDownloadURL);
        }
        if (entity.appPackageName == null) {
          statement.bindNull(84);
        } else {
          statement.bindString(84, entity.appPackageName);
        }
        // timeStampVisited at parameter 85 is bound with bindLong and has no null branch. The
        // readers copy it back with getLong, so the full 64-bit value survives the round trip.
        statement.bindLong(85, entity.timeStampVisited);
        // isThemeViewed is read through getIsThemeViewed rather than a field and written as an
        // integer at parameter 86. The readers return it through setIsThemeViewed after reading
        // the column with getInt.
        statement.bindLong(86, entity.getIsThemeViewed());
        // featureSubscriptions at parameter 87 is stored as text exactly as the entity holds it.
        // No conversion is applied, unlike the impressionTrackers field that follows.
        if (entity.featureSubscriptions == null) {
          statement.bindNull(87);
        } else {
          statement.bindString(87, entity.featureSubscriptions);
        }
        // impressionTrackers is the only field that passes through JsonConverter. The converter's
        // string result is stored at parameter 88, and a null result becomes SQL NULL. Reading
        // reverses this with jsonToImpressionTrackers, so both converter methods must agree on the
        // text format.
        final String _tmp = __converters.impressionTrackersToJson(entity.impressionTrackers);
        if (_tmp == null) {
          statement.bindNull(88);
        } else {
          statement.bindString(88, _tmp);
        }
        // brandCampaignId is a boxed number that may be null. Null becomes SQL NULL; any other
        // value is unboxed and widened to long for bindLong. The readers use getInt, so for
        // example 42 is written as 42 and read back as 42.
        if (entity.brandCampaignId == null) {
          statement.bindNull(89);
        } else {
          statement.bindLong(89, entity.brandCampaignId);
        }
        if (entity.selectionPromptDetails == null) {
          statement.bindNull(90);
        } else {
          statement.bindString(90, entity.selectionPromptDetails);
        }
        // sku is the 91st and last parameter, matching the last column of the INSERT list.
        // Together with nullif(?, 0), the INSERT must keep exactly 91 placeholders for these
        // binds.
        if (entity.sku == null) {
          statement.bindNull(91);
        } else {
          statement.bindString(91, entity.sku);
        }
      }

      // Returns the statement text the adapter compiles. Its column list and its placeholder count
      // must match bind's indices one for one.
      @Override
      protected String createQuery() {
        // OR REPLACE handles a clash on the id or any other unique value by removing the existing
        // row and then writing the new one. An insert therefore acts as a whole-row upsert, and
        // fields the caller left null replace stored values. nullif(?, 0) turns an id of 0 into
        // NULL, so new ThemeModel(0) is stored without an explicit id.
        return "INSERT OR REPLACE INTO `ThemeModel` (`id`,`serverThemeId`,`isLightTheme`,`themeName`,`themeType`,`keyboardBackgroundColor`,`keyboardOverlayOpacity`,`contentBarColor`,`keyBackgroundColor`,`functionalKeyBackgroundColor`,`keyPopUpPreviewBackgroundColor`,`keyPopupExpandedBackgroundColor`,`keyPopupSelectionColor`,`topBarBackgroundColor`,`suggestionsColorTypedWord`,`suggestionsColorValidTypedWord`,`suggestionsColorAutoCorrect`,`suggestionsColorSuggested`,`keyTextColor`,`functionalTextColor`,`swipeGestureTrailColor`,`topKeyTextColor`,`actionColor`,`selectedIconColor`,`previewDownloadURI`,`imageDownloadedURI`,`galleryImageId`,`animationEffects`,`soundEffects`,`keyboardSettings`,`moreSettingsIconImageUri`,`voiceInputIconUri`,`clipboardIconImageUri`,`fontsIconUri`,`searchIconUri`,`updateIconUri`,`settingsIconUri`,`themesIconUri`,`stickersIconUri`,`fontSelectedIconUri`,`clipboardSelectedIconImageUri`,`settingsSelectedIconImageUri`,`languagesIconUri`,`contentIconImageUri`,`keyBackgroundImageUri`,`languagesGlobeIconImageUri`,`spaceBarBackgroundImageUri`,`backspaceKeyBackgroundImageUri`,`backspaceKeyIconImageUri`,`shiftKeyBackgroundImageUri`,`shiftKeyIconImageUri`,`shiftKeyCapsIconImageUri`,`shiftKeyCapsPermanentIconImageUri`,`functionalKeyBackgroundImageUri`,`enterKeyBackgroundImageUri`,`enterKeyIconImageUri`,`enterKeySendIconImageUri`,`enterKeyOkIconImageUri`,`enterKeySearchIconImageUri`,`t9LayoutSwitcherIconColor`,`spaceKeyBackgroundColor`,`settingsIconColor`,`settingsSelectedIconColor`,`shiftKeyBackgroundColor`,`backspaceKeyBackgroundColor`,`enterKeyBackgroundColor`,`voiceInputIconColor`,`clipboardIconColor`,`clipboardSelectedIconColor`,`fontIconColor`,`fontSelectedIconColor`,`searchIconColor`,`shiftKeyIconColor`,`shiftKeyCapsIconColor`,`shiftKeyPermamentCapsIconColor`,`backspaceKeyIconColor`,`languageGlobeIconColor`,`languageSwitcherIconColor`,`emojiShortcutIconColor`,`_200CIconColor`,`_200DIconColor`,`functionalIconColor`,`appDownloadURL`,`appPackageName`,`timeStampVisited`,`isThemeViewed`,`featureSubscriptions`,`impressionTrackers`,`brandCampaignId`,`selectionPromptDetails`,`sku`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Deletion adapter. Its statement has a single placeholder, filled with the entity's id.
    this.__deletionAdapterOfThemeModel = new androidx.room.EntityDeletionOrUpdateAdapter<ThemeModel>(__db) {
      @Override
      protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, ThemeModel entity) {
        // Only the id is bound, so an entity whose other fields are stale or empty still removes
        // the intended row. For example, an entity with id 9 deletes the row with id 9 whatever
        // its colours say.
        statement.bindLong(1, entity.id);
      }

      @Override
      protected String createQuery() {
        // Matches by id alone. If no row has that id, the result is zero rows affected, not an
        // exception.
        return "DELETE FROM `ThemeModel` WHERE `id` = ?";
      }
    };
    // Update adapter. Every column of one row is rewritten, and the row is found by the entity's
    // current id.
    this.__updateAdapterOfThemeModel = new androidx.room.EntityDeletionOrUpdateAdapter<ThemeModel>(__db) {
      // Binds the SET values at positions 1 to 91 in the same order and with the same null rules
      // as the insertion binder. It then binds the id again at position 92 for the WHERE clause.
      @Override
      protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, ThemeModel entity) {
        // The first SET value is the id itself, taken from the same field as the WHERE id, so this
        // path never changes a row's key. For example, id 12 gives SET id = 12, … WHERE id = 12.
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.serverThemeId);
        statement.bindLong(3, entity.isLightTheme ? 1L : 0L);
        // Nulls are written as NULL here too. An update therefore overwrites stored values with
        // NULL wherever the entity's field is null; there is no partial update that skips unset
        // fields.
        if (entity.themeName == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.themeName);
        }
        if (entity.themeType == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.themeType);
        }
        if (entity.keyboardBackgroundColor == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.keyboardBackgroundColor);
        }
        // An entity just read by getAll carries the float that getFloat produced. Writing it back
        // with bindDouble stores that same value, so repeated read-then-update cycles leave the
        // stored opacity unchanged after the first.
        statement.bindDouble(7, entity.keyboardOverlayOpacity);
        if (entity.contentBarColor == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.contentBarColor);
        }
        if (entity.keyBackgroundColor == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.keyBackgroundColor);
        }
        if (entity.functionalKeyBackgroundColor == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.functionalKeyBackgroundColor);
        }
        if (entity.keyPopUpPreviewBackgroundColor == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.keyPopUpPreviewBackgroundColor);
        }
        if (entity.keyPopupExpandedBackgroundColor == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.keyPopupExpandedBackgroundColor);
        }
        if (entity.keyPopupSelectionColor == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.keyPopupSelectionColor);
        }
        if (entity.topBarBackgroundColor == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.topBarBackgroundColor);
        }
        if (entity.suggestionsColorTypedWord == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.suggestionsColorTypedWord);
        }
        if (entity.suggestionsColorValidTypedWord == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.suggestionsColorValidTypedWord);
        }
        if (entity.suggestionsColorAutoCorrect == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.suggestionsColorAutoCorrect);
        }
        if (entity.suggestionsColorSuggested == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.suggestionsColorSuggested);
        }
        if (entity.keyTextColor == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.keyTextColor);
        }
        if (entity.functionalTextColor == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.functionalTextColor);
        }
        if (entity.swipeGestureTrailColor == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.swipeGestureTrailColor);
        }
        if (entity.topKeyTextColor == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.topKeyTextColor);
        }
        if (entity.actionColor == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.actionColor);
        }
        if (entity.selectedIconColor == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.selectedIconColor);
        }
        // URI and id strings are rewritten exactly as on insert. A URI the caller cleared to null
        // becomes NULL in the row, and the readers then return null for it.
        if (entity.previewDownloadURI == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.previewDownloadURI);
        }
        if (entity.imageDownloadedURI == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.imageDownloadedURI);
        }
        if (entity.galleryImageId == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.galleryImageId);
        }
        if (entity.animationEffects == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.animationEffects);
        }
        if (entity.soundEffects == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.soundEffects);
        }
        if (entity.keyboardSettings == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.keyboardSettings);
        }
        // Icon URI parameters 31 to 44 follow the same order as in the insertion binder. Keeping
        // the two binders identical up to index 91 is what lets both statements share one column
        // order.
        if (entity.moreSettingsIconImageUri == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.moreSettingsIconImageUri);
        }
        if (entity.voiceInputIconUri == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.voiceInputIconUri);
        }
        if (entity.clipboardIconImageUri == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.clipboardIconImageUri);
        }
        if (entity.fontsIconUri == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.fontsIconUri);
        }
        if (entity.searchIconUri == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, entity.searchIconUri);
        }
        if (entity.updateIconUri == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, entity.updateIconUri);
        }
        if (entity.settingsIconUri == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, entity.settingsIconUri);
        }
        if (entity.themesIconUri == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, entity.themesIconUri);
        }
        if (entity.stickersIconUri == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, entity.stickersIconUri);
        }
        if (entity.fontSelectedIconUri == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, entity.fontSelectedIconUri);
        }
        if (entity.clipboardSelectedIconImageUri == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, entity.clipboardSelectedIconImageUri);
        }
        if (entity.settingsSelectedIconImageUri == null) {
          statement.bindNull(42);
        } else {
          statement.bindString(42, entity.settingsSelectedIconImageUri);
        }
        if (entity.languagesIconUri == null) {
          statement.bindNull(43);
        } else {
          statement.bindString(43, entity.languagesIconUri);
        }
        if (entity.contentIconImageUri == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, entity.contentIconImageUri);
        }
        if (entity.keyBackgroundImageUri == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, entity.keyBackgroundImageUri);
        }
        if (entity.languagesGlobeIconImageUri == null) {
          statement.bindNull(46);
        } else {
          statement.bindString(46, entity.languagesGlobeIconImageUri);
        }
        if (entity.spaceBarBackgroundImageUri == null) {
          statement.bindNull(47);
        } else {
          statement.bindString(47, entity.spaceBarBackgroundImageUri);
        }
        if (entity.backspaceKeyBackgroundImageUri == null) {
          statement.bindNull(48);
        } else {
          statement.bindString(48, entity.backspaceKeyBackgroundImageUri);
        }
        if (entity.backspaceKeyIconImageUri == null) {
          statement.bindNull(49);
        } else {
          statement.bindString(49, entity.backspaceKeyIconImageUri);
        }
        if (entity.shiftKeyBackgroundImageUri == null) {
          statement.bindNull(50);
        } else {
          statement.bindString(50, entity.shiftKeyBackgroundImageUri);
        }
        if (entity.shiftKeyIconImageUri == null) {
          statement.bindNull(51);
        } else {
          statement.bindString(51, entity.shiftKeyIconImageUri);
        }
        if (entity.shiftKeyCapsIconImageUri == null) {
          statement.bindNull(52);
        } else {
          statement.bindString(52, entity.shiftKeyCapsIconImageUri);
        }
        if (entity.shiftKeyCapsPermanentIconImageUri == null) {
          statement.bindNull(53);
        } else {
          statement.bindString(53, entity.shiftKeyCapsPermanentIconImageUri);
        }
        if (entity.functionalKeyBackgroundImageUri == null) {
          statement.bindNull(54);
        } else {
          statement.bindString(54, entity.functionalKeyBackgroundImageUri);
        }
        if (entity.enterKeyBackgroundImageUri == null) {
          statement.bindNull(55);
        } else {
          statement.bindString(55, entity.enterKeyBackgroundImageUri);
        }
        if (entity.enterKeyIconImageUri == null) {
          statement.bindNull(56);
        } else {
          statement.bindString(56, entity.enterKeyIconImageUri);
        }
        if (entity.enterKeySendIconImageUri == null) {
          statement.bindNull(57);
        } else {
          statement.bindString(57, entity.enterKeySendIconImageUri);
        }
        if (entity.enterKeyOkIconImageUri == null) {
          statement.bindNull(58);
        } else {
          statement.bindString(58, entity.enterKeyOkIconImageUri);
        }
        if (entity.enterKeySearchIconImageUri == null) {
          statement.bindNull(59);
        } else {
          statement.bindString(59, entity.enterKeySearchIconImageUri);
        }
        // Colour parameters 60 to 82 match the SET list order. A field added to ThemeModel needs a
        // SET entry here and a bind call at the matching index, followed by the WHERE id moving up
        // by one.
        if (entity.t9LayoutSwitcherIconColor == null) {
          statement.bindNull(60);
        } else {
          statement.bindString(60, entity.t9LayoutSwitcherIconColor);
        }
        if (entity.spaceKeyBackgroundColor == null) {
          statement.bindNull(61);
        } else {
          statement.bindString(61, entity.spaceKeyBackgroundColor);
        }
        if (entity.settingsIconColor == null) {
          statement.bindNull(62);
        } else {
          statement.bindString(62, entity.settingsIconColor);
        }
        if (entity.settingsSelectedIconColor == null) {
          statement.bindNull(63);
        } else {
          statement.bindString(63, entity.settingsSelectedIconColor);
        }
        if (entity.shiftKeyBackgroundColor == null) {
          statement.bindNull(64);
        } else {
          statement.bindString(64, entity.shiftKeyBackgroundColor);
        }
        if (entity.backspaceKeyBackgroundColor == null) {
          statement.bindNull(65);
        } else {
          statement.bindString(65, entity.backspaceKeyBackgroundColor);
        }
        if (entity.enterKeyBackgroundColor == null) {
          statement.bindNull(66);
        } else {
          statement.bindString(66, entity.enterKeyBackgroundColor);
        }
        if (entity.voiceInputIconColor == null) {
          statement.bindNull(67);
        } else {
          statement.bindString(67, entity.voiceInputIconColor);
        }
        if (entity.clipboardIconColor == null) {
          statement.bindNull(68);
        } else {
          statement.bindString(68, entity.clipboardIconColor);
        }
        if (entity.clipboardSelectedIconColor == null) {
          statement.bindNull(69);
        } else {
          statement.bindString(69, entity.clipboardSelectedIconColor);
        }
        if (entity.fontIconColor == null) {
          statement.bindNull(70);
        } else {
          statement.bindString(70, entity.fontIconColor);
        }
        if (entity.fontSelectedIconColor == null) {
          statement.bindNull(71);
        } else {
          statement.bindString(71, entity.fontSelectedIconColor);
        }
        if (entity.searchIconColor == null) {
          statement.bindNull(72);
        } else {
          statement.bindString(72, entity.searchIconColor);
        }
        if (entity.shiftKeyIconColor == null) {
          statement.bindNull(73);
        } else {
          statement.bindString(73, entity.shiftKeyIconColor);
        }
        if (entity.shiftKeyCapsIconColor == null) {
          statement.bindNull(74);
        } else {
          statement.bindString(74, entity.shiftKeyCapsIconColor);
        }
        if (entity.shiftKeyPermamentCapsIconColor == null) {
          statement.bindNull(75);
        } else {
          statement.bindString(75, entity.shiftKeyPermamentCapsIconColor);
        }
        if (entity.backspaceKeyIconColor == null) {
          statement.bindNull(76);
        } else {
          statement.bindString(76, entity.backspaceKeyIconColor);
        }
        if (entity.languageGlobeIconColor == null) {
          statement.bindNull(77);
        } else {
          statement.bindString(77, entity.languageGlobeIconColor);
        }
        if (entity.languageSwitcherIconColor == null) {
          statement.bindNull(78);
        } else {
          statement.bindString(78, entity.languageSwitcherIconColor);
        }
        if (entity.emojiShortcutIconColor == null) {
          statement.bindNull(79);
        } else {
          statement.bindString(79, entity.emojiShortcutIconColor);
        }
        // _200CIconColor and _200DIconColor go to SET positions 80 and 81, matching the
        // underscore-prefixed column names in the UPDATE text.
        if (entity._200CIconColor == null) {
          statement.bindNull(80);
        } else {
          statement.bindString(80, entity._200CIconColor);
        }
        if (entity._200DIconColor == null) {
          statement.bindNull(81);
        } else {
          statement.bindString(81, entity._200DIconColor);
        }
        if (entity.functionalIconColor == null) {
          statement.bindNull(82);
        } else {
          statement.bindString(82, entity.functionalIconColor);
        }
        if (entity.appDownloadURL == null) {
          statement.bindNull(83);
        } else {
          statement.bindString(83, entity.appDownloadURL);
        }
        if (entity.appPackageName == null) {
          statement.bindNull(84);
        } else {
          statement.bindString(84, entity.appPackageName);
        }
        // timeStampVisited is overwritten with whatever the entity holds. A caller that changes
        // only some other field must still carry the current timestamp in the entity, or the
        // stored one is replaced.
        statement.bindLong(85, entity.timeStampVisited);
        // isThemeViewed is taken from the getter here as well, so the value written matches what
        // insert would write for the same entity.
        statement.bindLong(86, entity.getIsThemeViewed());
        if (entity.featureSubscriptions == null) {
          statement.bindNull(87);
        } else {
          statement.bindString(87, entity.featureSubscriptions);
        }
        // The converter runs on every update, even if impressionTrackers did not change. Its
        // output replaces the stored text at parameter 88.
        final String _tmp = __converters.impressionTrackersToJson(entity.impressionTrackers);
        if (_tmp == null) {
          statement.bindNull(88);
        } else {
          statement.bindString(88, _tmp);
        }
        // Setting brandCampaignId back to null on the entity clears the stored value to NULL.
        if (entity.brandCampaignId == null) {
          statement.bindNull(89);
        } else {
          statement.bindLong(89, entity.brandCampaignId);
        }
        if (entity.selectionPromptDetails == null) {
          statement.bindNull(90);
        } else {
          statement.bindString(90, entity.selectionPromptDetails);
        }
        // sku is the last SET value at position 91; the WHERE id comes right after it.
        if (entity.sku == null) {
          statement.bindNull(91);
        } else {
          statement.bindString(91, entity.sku);
        }
        // Position 92 fills the WHERE id = ? placeholder. It is the same id as position 1, so the
        // row found is the row rewritten. An entity whose id is not in the table updates nothing,
        // and handle reports 0.
        statement.bindLong(92, entity.id);
      }

      @Override
      protected String createQuery() {
        // OR ABORT means a constraint violation abandons this statement and undoes its changes,
        // and an exception is thrown. That exception reaches update before
        // setTransactionSuccessful, so the surrounding transaction is rolled back as well.
        return "UPDATE OR ABORT `ThemeModel` SET `id` = ?,`serverThemeId` = ?,`isLightTheme` = ?,`themeName` = ?,`themeType` = ?,`keyboardBackgroundColor` = ?,`keyboardOverlayOpacity` = ?,`contentBarColor` = ?,`keyBackgroundColor` = ?,`functionalKeyBackgroundColor` = ?,`keyPopUpPreviewBackgroundColor` = ?,`keyPopupExpandedBackgroundColor` = ?,`keyPopupSelectionColor` = ?,`topBarBackgroundColor` = ?,`suggestionsColorTypedWord` = ?,`suggestionsColorValidTypedWord` = ?,`suggestionsColorAutoCorrect` = ?,`suggestionsColorSuggested` = ?,`keyTextColor` = ?,`functionalTextColor` = ?,`swipeGestureTrailColor` = ?,`topKeyTextColor` = ?,`actionColor` = ?,`selectedIconColor` = ?,`previewDownloadURI` = ?,`imageDownloadedURI` = ?,`galleryImageId` = ?,`animationEffects` = ?,`soundEffects` = ?,`keyboardSettings` = ?,`moreSettingsIconImageUri` = ?,`voiceInputIconUri` = ?,`clipboardIconImageUri` = ?,`fontsIconUri` = ?,`searchIconUri` = ?,`updateIconUri` = ?,`settingsIconUri` = ?,`themesIconUri` = ?,`stickersIconUri` = ?,`fontSelectedIconUri` = ?,`clipboardSelectedIconImageUri` = ?,`settingsSelectedIconImageUri` = ?,`languagesIconUri` = ?,`contentIconImageUri` = ?,`keyBackgroundImageUri` = ?,`languagesGlobeIconImageUri` = ?,`spaceBarBackgroundImageUri` = ?,`backspaceKeyBackgroundImageUri` = ?,`backspaceKeyIconImageUri` = ?,`shiftKeyBackgroundImageUri` = ?,`shiftKeyIconImageUri` = ?,`shiftKeyCapsIconImageUri` = ?,`shiftKeyCapsPermanentIconImageUri` = ?,`functionalKeyBackgroundImageUri` = ?,`enterKeyBackgroundImageUri` = ?,`enterKeyIconImageUri` = ?,`enterKeySendIconImageUri` = ?,`enterKeyOkIconImageUri` = ?,`enterKeySearchIconImageUri` = ?,`t9LayoutSwitcherIconColor` = ?,`spaceKeyBackgroundColor` = ?,`settingsIconColor` = ?,`settingsSelectedIconColor` = ?,`shiftKeyBackgroundColor` = ?,`backspaceKeyBackgroundColor` = ?,`enterKeyBackgroundColor` = ?,`voiceInputIconColor` = ?,`clipboardIconColor` = ?,`clipboardSelectedIconColor` = ?,`fontIconColor` = ?,`fontSelectedIconColor` = ?,`searchIconColor` = ?,`shiftKeyIconColor` = ?,`shiftKeyCapsIconColor` = ?,`shiftKeyPermamentCapsIconColor` = ?,`backspaceKeyIconColor` = ?,`languageGlobeIconColor` = ?,`languageSwitcherIconColor` = ?,`emojiShortcutIconColor` = ?,`_200CIconColor` = ?,`_200DIconColor` = ?,`functionalIconColor` = ?,`appDownloadURL` = ?,`appPackageName` = ?,`timeStampVisited` = ?,`isThemeViewed` = ?,`featureSubscriptions` = ?,`impressionTrackers` = ?,`brandCampaignId` = ?,`selectionPromptDetails` = ?,`sku` = ? WHERE `id` = ?";
      }
    };
  }

  /**
   * Inserts or replaces one theme inside its own transaction and returns the row id SQLite reports
   * for the write. If the statement throws, nothing is committed and the exception reaches the
   * caller.
   */
  @Override
  public long insert(final ThemeModel themeModel) {
    // Blocking DAO calls must not run inside a Room coroutine transaction on this thread. This
    // check throws straight away instead of letting the two transaction styles overlap.
    __db.assertNotSuspendingTransaction();
    // Opens a transaction so the write either commits in full or is rolled back.
    __db.beginTransaction();
    try {
      // insertAndReturnId binds the entity through the insertion adapter, runs the INSERT OR
      // REPLACE and returns the row id for the written row.
      final long _result = __insertionAdapterOfThemeModel.insertAndReturnId(themeModel);
      // Success is marked only after the insert has returned. An exception skips this call, so the
      // endTransaction below rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on every path and closes the transaction opened above. Without it, the connection
      // would stay inside an open transaction after an exception.
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row whose id equals the entity's id and returns how many rows were removed: 1 if
   * the row existed, 0 if it did not.
   */
  @Override
  public int delete(final ThemeModel themeModel) {
    // Running total of affected rows. With a single entity it ends as the count from one handle
    // call.
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id, executes the DELETE and returns the number of rows it changed.
      _total +=__deletionAdapterOfThemeModel.handle(themeModel);
      __db.setTransactionSuccessful();
      // Returning from inside try still runs finally, so the transaction is ended after the count
      // has been computed.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the row that has the entity's id and returns the number of rows changed, 0 if no row
   * had that id. All 91 columns are replaced, not just the fields the caller touched.
   */
  @Override
  public int update(final ThemeModel themeModel) {
    // Starts at 0 and receives the single handle result, which is what update returns.
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE OR ABORT. A constraint failure throws here, before the transaction
      // is marked successful.
      _total +=__updateAdapterOfThemeModel.handle(themeModel);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Counts the stored themes with one read query outside any explicit transaction.
   */
  @Override
  public int getCount() {
    // Takes a pooled query object with no arguments; the finally block returns it to the pool.
    final androidx.room.RoomSQLiteQuery _sql = androidx.room.RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM ThemeModel", 0);
    __db.assertNotSuspendingTransaction();
    // Runs the count without copying the cursor and without a cancellation signal.
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _sql, false, null);
    try {
      final int _result;
      // COUNT(*) returns one row even for an empty table, so this branch is the normal path. For
      // example, an empty table gives 0 and three stored themes give 3.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // Fallback for a cursor with no row at all, reported as zero instead of an exception.
        _result = 0;
      }
      return _result;
    } finally {
      // Closes the cursor and then releases the pooled query. Both run on success and on
      // exception.
      _cursor.close();
      _sql.release();
    }
  }

  /**
   * Loads every stored theme into a new list, in whatever order SQLite returns rows for an
   * unordered SELECT. An empty table gives an empty list, never null.
   */
  @Override
  public List<ThemeModel> getAll() {
    final String _sql = "SELECT * FROM ThemeModel";
    // No arguments are bound, so the pooled query is acquired with an argument count of 0.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    // Reads go through the same guard as the writes, so calling this from within a coroutine-based
    // transaction fails at once.
    __db.assertNotSuspendingTransaction();
    // Returns a cursor over all columns, the result of SELECT *.
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // Each column position is looked up by name once, before the loop, so the mapping does not
      // depend on the table's physical column order. A missing column throws here, before any row
      // is read.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServerThemeId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "serverThemeId");
      final int _cursorIndexOfIsLightTheme = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isLightTheme");
      final int _cursorIndexOfThemeName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "themeName");
      final int _cursorIndexOfThemeType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "themeType");
      final int _cursorIndexOfKeyboardBackgroundColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "keyboardBackgroundColor");
      final int _cursorIndexOfKeyboardOverlayOpacity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "keyboardOverlayOpacity");
      final int _cursorIndexOfContentBarColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "contentBarColor");
      final int _cursorIndexOfKeyBackgroundColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "keyBackgroundColor");
      final int _cursorIndexOfFunctionalKeyBackgroundColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "functionalKeyBackgroundColor");
      final int _cursorIndexOfKeyPopUpPreviewBackgroundColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "keyPopUpPreviewBackgroundColor");
      final int _cursorIndexOfKeyPopupExpandedBackgroundColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "keyPopupExpandedBackgroundColor");
      final int _cursorIndexOfKeyPopupSelectionColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "keyPopupSelectionColor");
      final int _cursorIndexOfTopBarBackgroundColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "topBarBackgroundColor");
      final int _cursorIndexOfSuggestionsColorTypedWord = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "suggestionsColorTypedWord");
      final int _cursorIndexOfSuggestionsColorValidTypedWord = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "suggestionsColorValidTypedWord");
      final int _cursorIndexOfSuggestionsColorAutoCorrect = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "suggestionsColorAutoCorrect");
      final int _cursorIndexOfSuggestionsColorSuggested = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "suggestionsColorSuggested");
      final int _cursorIndexOfKeyTextColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "keyTextColor");
      final int _cursorIndexOfFunctionalTextColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "functionalTextColor");
      final int _cursorIndexOfSwipeGestureTrailColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "swipeGestureTrailColor");
      final int _cursorIndexOfTopKeyTextColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "topKeyTextColor");
      final int _cursorIndexOfActionColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "actionColor");
      final int _cursorIndexOfSelectedIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "selectedIconColor");
      final int _cursorIndexOfPreviewDownloadURI = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "previewDownloadURI");
      final int _cursorIndexOfImageDownloadedURI = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "imageDownloadedURI");
      final int _cursorIndexOfGalleryImageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "galleryImageId");
      final int _cursorIndexOfAnimationEffects = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "animationEffects");
      final int _cursorIndexOfSoundEffects = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "soundEffects");
      final int _cursorIndexOfKeyboardSettings = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "keyboardSettings");
      final int _cursorIndexOfMoreSettingsIconImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "moreSettingsIconImageUri");
      final int _cursorIndexOfVoiceInputIconUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "voiceInputIconUri");
      final int _cursorIndexOfClipboardIconImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "clipboardIconImageUri");
      final int _cursorIndexOfFontsIconUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fontsIconUri");
      final int _cursorIndexOfSearchIconUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "searchIconUri");
      final int _cursorIndexOfUpdateIconUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updateIconUri");
      final int _cursorIndexOfSettingsIconUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "settingsIconUri");
      final int _cursorIndexOfThemesIconUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "themesIconUri");
      final int _cursorIndexOfStickersIconUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "stickersIconUri");
      final int _cursorIndexOfFontSelectedIconUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fontSelectedIconUri");
      final int _cursorIndexOfClipboardSelectedIconImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "clipboardSelectedIconImageUri");
      final int _cursorIndexOfSettingsSelectedIconImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "settingsSelectedIconImageUri");
      final int _cursorIndexOfLanguagesIconUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "languagesIconUri");
      final int _cursorIndexOfContentIconImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "contentIconImageUri");
      final int _cursorIndexOfKeyBackgroundImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "keyBackgroundImageUri");
      final int _cursorIndexOfLanguagesGlobeIconImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "languagesGlobeIconImageUri");
      final int _cursorIndexOfSpaceBarBackgroundImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "spaceBarBackgroundImageUri");
      final int _cursorIndexOfBackspaceKeyBackgroundImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "backspaceKeyBackgroundImageUri");
      final int _cursorIndexOfBackspaceKeyIconImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "backspaceKeyIconImageUri");
      final int _cursorIndexOfShiftKeyBackgroundImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shiftKeyBackgroundImageUri");
      final int _cursorIndexOfShiftKeyIconImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shiftKeyIconImageUri");
      final int _cursorIndexOfShiftKeyCapsIconImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shiftKeyCapsIconImageUri");
      final int _cursorIndexOfShiftKeyCapsPermanentIconImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shiftKeyCapsPermanentIconImageUri");
      final int _cursorIndexOfFunctionalKeyBackgroundImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "functionalKeyBackgroundImageUri");
      final int _cursorIndexOfEnterKeyBackgroundImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "enterKeyBackgroundImageUri");
      final int _cursorIndexOfEnterKeyIconImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "enterKeyIconImageUri");
      final int _cursorIndexOfEnterKeySendIconImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "enterKeySendIconImageUri");
      final int _cursorIndexOfEnterKeyOkIconImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "enterKeyOkIconImageUri");
      final int _cursorIndexOfEnterKeySearchIconImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "enterKeySearchIconImageUri");
      final int _cursorIndexOfT9LayoutSwitcherIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "t9LayoutSwitcherIconColor");
      final int _cursorIndexOfSpaceKeyBackgroundColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "spaceKeyBackgroundColor");
      final int _cursorIndexOfSettingsIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "settingsIconColor");
      final int _cursorIndexOfSettingsSelectedIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "settingsSelectedIconColor");
      final int _cursorIndexOfShiftKeyBackgroundColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shiftKeyBackgroundColor");
      final int _cursorIndexOfBackspaceKeyBackgroundColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "backspaceKeyBackgroundColor");
      final int _cursorIndexOfEnterKeyBackgroundColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "enterKeyBackgroundColor");
      final int _cursorIndexOfVoiceInputIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "voiceInputIconColor");
      final int _cursorIndexOfClipboardIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "clipboardIconColor");
      final int _cursorIndexOfClipboardSelectedIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "clipboardSelectedIconColor");
      final int _cursorIndexOfFontIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fontIconColor");
      final int _cursorIndexOfFontSelectedIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fontSelectedIconColor");
      final int _cursorIndexOfSearchIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "searchIconColor");
      final int _cursorIndexOfShiftKeyIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shiftKeyIconColor");
      final int _cursorIndexOfShiftKeyCapsIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shiftKeyCapsIconColor");
      final int _cursorIndexOfShiftKeyPermamentCapsIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shiftKeyPermamentCapsIconColor");
      final int _cursorIndexOfBackspaceKeyIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "backspaceKeyIconColor");
      final int _cursorIndexOfLanguageGlobeIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "languageGlobeIconColor");
      final int _cursorIndexOfLanguageSwitcherIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "languageSwitcherIconColor");
      final int _cursorIndexOfEmojiShortcutIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "emojiShortcutIconColor");
      final int _cursorIndexOf200CIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_200CIconColor");
      final int _cursorIndexOf200DIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_200DIconColor");
      final int _cursorIndexOfFunctionalIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "functionalIconColor");
      final int _cursorIndexOfAppDownloadURL = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "appDownloadURL");
      final int _cursorIndexOfAppPackageName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "appPackageName");
      final int _cursorIndexOfTimeStampVisited = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timeStampVisited");
      final int _cursorIndexOfIsThemeViewed = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isThemeViewed");
      final int _cursorIndexOfFeatureSubscriptions = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "featureSubscriptions");
      final int _cursorIndexOfImpressionTrackers = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "impressionTrackers");
      final int _cursorIndexOfBrandCampaignId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "brandCampaignId");
      final int _cursorIndexOfSelectionPromptDetails = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "selectionPromptDetails");
      // Last lookup. Each stored column now has an index, and the loop below fills each field from
      // its index.
      final int _cursorIndexOfSku = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      // Sized to the cursor's row count, so adding every row needs no regrowth.
      final List<ThemeModel> _result = new ArrayList<ThemeModel>(_cursor.getCount());
      // A fresh cursor sits before the first row. moveToNext visits each row once and returns
      // false after the last, which ends the loop; on an empty result it returns false straight
      // away.
      while (_cursor.moveToNext()) {
        final ThemeModel _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        // The id goes in through the constructor, and every other field is assigned afterwards.
        // Any value the constructor gives those fields is therefore replaced by the stored one.
        _item = new ThemeModel(_tmpId);
        // serverThemeId is read as an int, the same column getByType filters on.
        _item.serverThemeId = _cursor.getInt(_cursorIndexOfServerThemeId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLightTheme);
        // Any nonzero integer reads as true, not only 1. For example, 0 gives false, and 1 or 2
        // give true.
        _item.isLightTheme = _tmp != 0;
        // Each nullable text column is checked with isNull before getString, so SQL NULL becomes
        // null and never an empty string.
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
        // Read with getFloat and without an isNull check, unlike the text columns on either side.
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
        // previewDownloadURI, imageDownloadedURI and galleryImageId come back as the exact text
        // stored, with no URI parsing.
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
        // Icon URIs are restored one per column under the same null rule, so an icon left NULL on
        // write reads back as null.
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
        // The colour columns for icons and single keys come back as stored strings, in the same
        // order they were bound.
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
        // The underscore-prefixed _200CIconColor and _200DIconColor columns map back onto fields
        // of the same names.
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
        // appDownloadURL and appPackageName come back as the stored text.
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
        // timeStampVisited is copied back as a full long with no range change.
        _item.timeStampVisited = _cursor.getLong(_cursorIndexOfTimeStampVisited);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsThemeViewed);
        // isThemeViewed is restored through its setter, using the int read from the column, which
        // mirrors the getter used when binding.
        _item.setIsThemeViewed(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfFeatureSubscriptions)) {
          _item.featureSubscriptions = null;
        } else {
          _item.featureSubscriptions = _cursor.getString(_cursorIndexOfFeatureSubscriptions);
        }
        // The stored impressionTrackers text, or null for SQL NULL, is collected first and
        // converted afterwards.
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfImpressionTrackers)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfImpressionTrackers);
        }
        // The converter receives null whenever the column is NULL, so jsonToImpressionTrackers
        // alone decides what a missing value becomes on the entity.
        _item.impressionTrackers = __converters.jsonToImpressionTrackers(_tmp_2);
        // brandCampaignId keeps NULL as null; otherwise getInt fills the boxed field.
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
        // The item joins the list only after all its columns are set, so the list never holds a
        // partly filled theme.
        _result.add(_item);
      }
      // The list is returned after the loop, and the finally block closes the cursor before the
      // caller receives it.
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even if mapping a row throws, so a
      // failed read does not hold the cursor open.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the themes whose serverThemeId column equals the argument, each mapped exactly as in
   * getAll. No match gives an empty list. For example, getByType(3) returns every row with
   * serverThemeId 3.
   */
  @Override
  public List<ThemeModel> getByType(final int serverThemeId) {
    // The argument travels as a bound parameter and is never spliced into the SQL text.
    final String _sql = "SELECT * FROM ThemeModel WHERE serverThemeId = ?";
    // One argument slot is reserved for the single placeholder.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Argument indices start at 1, and the int is widened to long for binding.
    _statement.bindLong(_argIndex, serverThemeId);
    __db.assertNotSuspendingTransaction();
    // Same cursor call as getAll, but filtered by the bound serverThemeId.
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are resolved by name as in getAll. SELECT * returns the same columns here, so the
      // same lookups succeed.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServerThemeId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "serverThemeId");
      final int _cursorIndexOfIsLightTheme = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isLightTheme");
      final int _cursorIndexOfThemeName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "themeName");
      final int _cursorIndexOfThemeType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "themeType");
      final int _cursorIndexOfKeyboardBackgroundColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "keyboardBackgroundColor");
      final int _cursorIndexOfKeyboardOverlayOpacity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "keyboardOverlayOpacity");
      final int _cursorIndexOfContentBarColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "contentBarColor");
      final int _cursorIndexOfKeyBackgroundColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "keyBackgroundColor");
      final int _cursorIndexOfFunctionalKeyBackgroundColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "functionalKeyBackgroundColor");
      final int _cursorIndexOfKeyPopUpPreviewBackgroundColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "keyPopUpPreviewBackgroundColor");
      final int _cursorIndexOfKeyPopupExpandedBackgroundColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "keyPopupExpandedBackgroundColor");
      final int _cursorIndexOfKeyPopupSelectionColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "keyPopupSelectionColor");
      final int _cursorIndexOfTopBarBackgroundColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "topBarBackgroundColor");
      final int _cursorIndexOfSuggestionsColorTypedWord = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "suggestionsColorTypedWord");
      final int _cursorIndexOfSuggestionsColorValidTypedWord = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "suggestionsColorValidTypedWord");
      final int _cursorIndexOfSuggestionsColorAutoCorrect = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "suggestionsColorAutoCorrect");
      final int _cursorIndexOfSuggestionsColorSuggested = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "suggestionsColorSuggested");
      final int _cursorIndexOfKeyTextColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "keyTextColor");
      final int _cursorIndexOfFunctionalTextColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "functionalTextColor");
      final int _cursorIndexOfSwipeGestureTrailColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "swipeGestureTrailColor");
      final int _cursorIndexOfTopKeyTextColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "topKeyTextColor");
      final int _cursorIndexOfActionColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "actionColor");
      final int _cursorIndexOfSelectedIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "selectedIconColor");
      final int _cursorIndexOfPreviewDownloadURI = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "previewDownloadURI");
      final int _cursorIndexOfImageDownloadedURI = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "imageDownloadedURI");
      final int _cursorIndexOfGalleryImageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "galleryImageId");
      final int _cursorIndexOfAnimationEffects = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "animationEffects");
      final int _cursorIndexOfSoundEffects = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "soundEffects");
      final int _cursorIndexOfKeyboardSettings = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "keyboardSettings");
      final int _cursorIndexOfMoreSettingsIconImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "moreSettingsIconImageUri");
      final int _cursorIndexOfVoiceInputIconUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "voiceInputIconUri");
      final int _cursorIndexOfClipboardIconImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "clipboardIconImageUri");
      final int _cursorIndexOfFontsIconUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fontsIconUri");
      final int _cursorIndexOfSearchIconUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "searchIconUri");
      final int _cursorIndexOfUpdateIconUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updateIconUri");
      final int _cursorIndexOfSettingsIconUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "settingsIconUri");
      final int _cursorIndexOfThemesIconUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "themesIconUri");
      final int _cursorIndexOfStickersIconUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "stickersIconUri");
      final int _cursorIndexOfFontSelectedIconUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fontSelectedIconUri");
      final int _cursorIndexOfClipboardSelectedIconImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "clipboardSelectedIconImageUri");
      final int _cursorIndexOfSettingsSelectedIconImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "settingsSelectedIconImageUri");
      final int _cursorIndexOfLanguagesIconUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "languagesIconUri");
      final int _cursorIndexOfContentIconImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "contentIconImageUri");
      final int _cursorIndexOfKeyBackgroundImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "keyBackgroundImageUri");
      final int _cursorIndexOfLanguagesGlobeIconImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "languagesGlobeIconImageUri");
      final int _cursorIndexOfSpaceBarBackgroundImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "spaceBarBackgroundImageUri");
      final int _cursorIndexOfBackspaceKeyBackgroundImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "backspaceKeyBackgroundImageUri");
      final int _cursorIndexOfBackspaceKeyIconImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "backspaceKeyIconImageUri");
      final int _cursorIndexOfShiftKeyBackgroundImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shiftKeyBackgroundImageUri");
      final int _cursorIndexOfShiftKeyIconImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shiftKeyIconImageUri");
      final int _cursorIndexOfShiftKeyCapsIconImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shiftKeyCapsIconImageUri");
      final int _cursorIndexOfShiftKeyCapsPermanentIconImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shiftKeyCapsPermanentIconImageUri");
      final int _cursorIndexOfFunctionalKeyBackgroundImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "functionalKeyBackgroundImageUri");
      final int _cursorIndexOfEnterKeyBackgroundImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "enterKeyBackgroundImageUri");
      final int _cursorIndexOfEnterKeyIconImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "enterKeyIconImageUri");
      final int _cursorIndexOfEnterKeySendIconImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "enterKeySendIconImageUri");
      final int _cursorIndexOfEnterKeyOkIconImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "enterKeyOkIconImageUri");
      final int _cursorIndexOfEnterKeySearchIconImageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "enterKeySearchIconImageUri");
      final int _cursorIndexOfT9LayoutSwitcherIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "t9LayoutSwitcherIconColor");
      final int _cursorIndexOfSpaceKeyBackgroundColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "spaceKeyBackgroundColor");
      final int _cursorIndexOfSettingsIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "settingsIconColor");
      final int _cursorIndexOfSettingsSelectedIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "settingsSelectedIconColor");
      final int _cursorIndexOfShiftKeyBackgroundColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shiftKeyBackgroundColor");
      final int _cursorIndexOfBackspaceKeyBackgroundColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "backspaceKeyBackgroundColor");
      final int _cursorIndexOfEnterKeyBackgroundColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "enterKeyBackgroundColor");
      final int _cursorIndexOfVoiceInputIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "voiceInputIconColor");
      final int _cursorIndexOfClipboardIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "clipboardIconColor");
      final int _cursorIndexOfClipboardSelectedIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "clipboardSelectedIconColor");
      final int _cursorIndexOfFontIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fontIconColor");
      final int _cursorIndexOfFontSelectedIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fontSelectedIconColor");
      final int _cursorIndexOfSearchIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "searchIconColor");
      final int _cursorIndexOfShiftKeyIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shiftKeyIconColor");
      final int _cursorIndexOfShiftKeyCapsIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shiftKeyCapsIconColor");
      final int _cursorIndexOfShiftKeyPermamentCapsIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shiftKeyPermamentCapsIconColor");
      final int _cursorIndexOfBackspaceKeyIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "backspaceKeyIconColor");
      final int _cursorIndexOfLanguageGlobeIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "languageGlobeIconColor");
      final int _cursorIndexOfLanguageSwitcherIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "languageSwitcherIconColor");
      final int _cursorIndexOfEmojiShortcutIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "emojiShortcutIconColor");
      final int _cursorIndexOf200CIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_200CIconColor");
      final int _cursorIndexOf200DIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_200DIconColor");
      final int _cursorIndexOfFunctionalIconColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "functionalIconColor");
      final int _cursorIndexOfAppDownloadURL = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "appDownloadURL");
      final int _cursorIndexOfAppPackageName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "appPackageName");
      final int _cursorIndexOfTimeStampVisited = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timeStampVisited");
      final int _cursorIndexOfIsThemeViewed = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isThemeViewed");
      final int _cursorIndexOfFeatureSubscriptions = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "featureSubscriptions");
      final int _cursorIndexOfImpressionTrackers = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "impressionTrackers");
      final int _cursorIndexOfBrandCampaignId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "brandCampaignId");
      final int _cursorIndexOfSelectionPromptDetails = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "selectionPromptDetails");
      final int _cursorIndexOfSku = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      // Capacity comes from the filtered row count, so only the matching rows are allocated for.
      final List<ThemeModel> _result = new ArrayList<ThemeModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ThemeModel _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        // Each row again starts from the id constructor. The rest of the loop mirrors getAll field
        // for field, so a column added to one reader must also be added to the other.
        _item = new ThemeModel(_tmpId);
        _item.serverThemeId = _cursor.getInt(_cursorIndexOfServerThemeId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLightTheme);
        // Same boolean rule as getAll: 0 is false, and any other stored integer is true.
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
        // Opacity is read with getFloat, matching getAll, so both readers return the same value
        // for the same row.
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
        // Preview, download and gallery strings are restored unchanged, with NULL kept as null.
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
        // Icon and key colour strings map back in the order they were written, each under the
        // shared null rule.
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
        // appDownloadURL and appPackageName are read as text, as in getAll.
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
        // timeStampVisited is read as a long, so the filtered results carry the same timestamp
        // getAll would give.
        _item.timeStampVisited = _cursor.getLong(_cursorIndexOfTimeStampVisited);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsThemeViewed);
        // isThemeViewed goes through the setter here too, with the int read from the column.
        _item.setIsThemeViewed(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfFeatureSubscriptions)) {
          _item.featureSubscriptions = null;
        } else {
          _item.featureSubscriptions = _cursor.getString(_cursorIndexOfFeatureSubscriptions);
        }
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfImpressionTrackers)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfImpressionTrackers);
        }
        // Each matching row's impressionTrackers text passes through the same converter as in
        // getAll, so the two readers apply the same conversion.
        _item.impressionTrackers = __converters.jsonToImpressionTrackers(_tmp_2);
        if (_cursor.isNull(_cursorIndexOfBrandCampaignId)) {
          _item.brandCampaignId = null;
        } else {
          // The boxed brandCampaignId is filled with getInt only when the column is not NULL.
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
        // The fully populated theme joins the filtered list.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every exit, including an exception
      // thrown while mapping.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list, so this DAO names no converter class that the database must supply. The
   * JsonConverter it uses is created directly in __converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
