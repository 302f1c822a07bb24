/*
 * Room access to the smart_fonts table, where each font row is keyed by uid and carries a name, a
 * server order, a visibility flag, a local flag and a character mapping. insertFont aborts on a
 * duplicate key, while update changes a row that already exists.
 */
package com.android.inputmethod.keyboard.roomDB.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.fonts.FontModel

@Dao
interface ServerFontsDao {

    /**
     * ABORT makes inserting an existing uid throw instead of overwriting it; getValueExistsById
     * can be checked first.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insertFont(fontModel: FontModel)

    @Update
    fun update(fontModel: FontModel)

    @Query("DELETE FROM smart_fonts where uid = :fontId")
    fun deleteByFontId(fontId: Int)

    /**
     * Runs the same delete as deleteByFontId.
     */
    @Query("DELETE FROM smart_fonts where uid = :fontId")
    fun refreshServerFont(fontId: Int)

    @Query("SELECT * FROM smart_fonts where uid = :serverFontId")
    fun getFontById(serverFontId: Int): FontModel?

    @Query("SELECT fontName FROM smart_fonts ORDER BY uid ASC")
    fun getFontsNameByIdOrder(): List<String>

    @Query("SELECT fontName FROM smart_fonts ORDER BY serverOrder ASC")
    fun getFontsNameByServerOrder(): List<String>

    @Query("UPDATE smart_fonts set isUserShown = :visible WHERE uid = :fontId")
    fun updateFontsVisibilityById(visible: Boolean,fontId: Int)

    /**
     * There is no WHERE clause, so this sets the flag on every row.
     */
    @Query("UPDATE smart_fonts set isUserShown = :visible")
    fun updateFontsVisibility(visible: Boolean)

    @Query("SELECT * FROM smart_fonts")
    fun getFontList(): List<FontModel>

    /**
     * Rows whose isLocal is 0 are left alone even when the uid matches.
     */
    @Query("DELETE FROM smart_fonts WHERE uid = :fontId AND isLocal = 1")
    fun deleteLocalFont(fontId: Int)

    @Query("SELECT character_mapping FROM smart_fonts WHERE uid = :id")
    fun getCharacterMappingFromFontId(id: Int): String?

    @Query("SELECT character_mapping FROM smart_fonts WHERE fontName = :name")
    fun getCharacterMappingFromName(name: String?): String?

    @Query("SELECT EXISTS (SELECT 1 FROM smart_fonts WHERE uid = :fontId)")
    fun getValueExistsById(fontId: Int): Boolean

    /**
     * Counts rows whose name or uid equals the given value, so the result can be more than one.
     */
    @Query("SELECT COUNT(*) FROM smart_fonts WHERE fontName = :fontId OR uid = :fontId")
    fun getValueExists(fontId: Int): Int
}
