/*
 * Room data access for the LottieUrlsModel table, which stores and reads rows of two text columns,
 * emojis and lottieUrls. Writes go through an insertion adapter inside a transaction and replace
 * any row with a clashing key. Reads map every cursor row back into a new LottieUrlsModel. Both
 * paths assert that the database is not in a suspending transaction before touching it.
 */
package lottie;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LottieUrlsDaoImpl implements LottieUrlsStore {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<LottieUrlsModel> __insertionAdapterOfLottieUrlsModel;

    public LottieUrlsDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLottieUrlsModel = new EntityInsertionAdapter<LottieUrlsModel>(__db) {
            @Override
            protected String createQuery() {
                // INSERT OR REPLACE overwrites a row that conflicts on a unique or primary key
                // instead of failing.
                return "INSERT OR REPLACE INTO `LottieUrlsModel` (`emojis`,`lottieUrls`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, LottieUrlsModel value) {
                // Each null getter result is bound as SQL NULL. Parameter 1 is emojis and
                // parameter 2 is lottieUrls, matching the column order in the query.
                if (value.getEmojis() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getEmojis());
                }
                if (value.getLottieAnimationUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLottieAnimationUrl());
                }
            }
        };
    }

    @Override
    public void store(LottieUrlsModel urls) {
        __db.assertNotSuspendingTransaction();
        // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
        // block rolls the write back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfLottieUrlsModel.insert(urls);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<LottieUrlsModel> getUrls() {
        final String _sql = "SELECT * FROM LottieUrlsModel";
        // Zero bind arguments are passed because the query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up once by name before the loop. A missing column throws
            // instead of reading the wrong data.
            final int _cursorIndexOfEmojis = CursorUtil.getColumnIndexOrThrow(_cursor, "emojis");
            final int _cursorIndexOfLottieUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "lottieUrls");
            // Capacity matches the row count. An empty table yields an empty list, never null.
            final List<LottieUrlsModel> _result = new ArrayList<LottieUrlsModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LottieUrlsModel _item;
                final String _tmpEmojis;
                // NULL columns become null fields rather than being read with getString.
                if (_cursor.isNull(_cursorIndexOfEmojis)) {
                    _tmpEmojis = null;
                } else {
                    _tmpEmojis = _cursor.getString(_cursorIndexOfEmojis);
                }
                final String _tmpLottieAnimationUrl;
                if (_cursor.isNull(_cursorIndexOfLottieUrls)) {
                    _tmpLottieAnimationUrl = null;
                } else {
                    _tmpLottieAnimationUrl = _cursor.getString(_cursorIndexOfLottieUrls);
                }
                _item = new LottieUrlsModel(_tmpEmojis, _tmpLottieAnimationUrl);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even if mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns an empty list because the two string columns need no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
