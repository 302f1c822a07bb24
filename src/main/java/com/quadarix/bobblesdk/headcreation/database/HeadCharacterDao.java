/*
 * Reads and writes head characters and their per-type head data in two SQLite tables through Room:
 * head_character, keyed by id, and head_data, whose rows are found by headCharacterId plus
 * bobbleType. The constructor prepares insert, update and delete adapters for both entities and
 * reusable statements for single-column updates, and each write method binds values and runs one
 * statement inside its own transaction. Read methods that return combined models make two passes
 * over a head_character cursor: the first collects ids, then fetchHeadDataRelationship fills one
 * list per id with a single IN query, and the second pass builds one CombinedHeadModel per row.
 * Enum-like columns go through the shared HeadEnumConverter in both directions. The Single,
 * Observable and Completable methods do their work only when subscribed.
 */
package com.quadarix.bobblesdk.headcreation.database;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadarix.bobblesdk.core.model.HeadSource;
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel;
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter;
import com.quadarix.bobblesdk.headcreation.model.db.HeadData;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * The transaction wrappers near the end run BaseHeadDao's own insertHead and
 * insertCharacterWithData. The protected fetch methods and the Internal methods override the base
 * class's hooks, which supply the queries behind its API.
 */
public final class HeadCharacterDao extends BaseHeadDao {

    /**
     * Shared by every bind and read below. It turns HeadSource and sync-status values into the
     * strings stored in the headSource and syncStatus columns, and turns them back on read. A null
     * string from it is stored as SQL NULL.
     */
    private final HeadEnumConverter converters = new HeadEnumConverter();

    /**
     * Every adapter, shared statement and query here runs against this database. Transactions
     * begun on it let the two-query reads and the inherited multi-step inserts act as one unit.
     */
    private final RoomDatabase database;

    /**
     * Inserts a head_character row with all twelve columns. Because of INSERT OR ABORT, an
     * existing id makes it throw a constraint exception instead of replacing the row.
     */
    private final EntityInsertionAdapter<HeadCharacter> characterInsertAdapter;

    /**
     * Inserts a head_data row with nine columns. The parent character's id must already be set on
     * the entity, since nothing here fills it in.
     */
    private final EntityInsertionAdapter<HeadData> dataInsertAdapter;

    /**
     * Deletes a head_data row by headCharacterId and bobbleType alone. Every other field of the
     * passed HeadData is ignored.
     */
    private final EntityDeletionOrUpdateAdapter<HeadData> dataDeleteAdapter;

    /**
     * Deletes the head_character row whose id matches the entity. No other field is read.
     */
    private final EntityDeletionOrUpdateAdapter<HeadCharacter> characterDeleteAdapter;

    /**
     * Rewrites all twelve columns of the row with the entity's id. Conflicts are skipped without
     * an exception.
     */
    private final EntityDeletionOrUpdateAdapter<HeadCharacter> characterUpdateAdapter;

    /**
     * Rewrites a head_data row found by headCharacterId and bobbleType. A constraint conflict
     * throws.
     */
    private final EntityDeletionOrUpdateAdapter<HeadData> dataUpdateAdapter;

    /**
     * Positional delete of one head_data row by character id and bobble type. It is compiled on
     * demand like the other shared statements.
     */
    private final SharedSQLiteStatement deleteDataStatement;

    /**
     * Sets a character's name and marks the row PARTIALLY_SYNCED in the same statement, so a
     * rename always changes the row's sync state as well.
     */
    private final SharedSQLiteStatement updateNameStatement;

    /**
     * Same pattern as the name statement, for the relation column. That column decides the 'me'
     * and 'others' categories in getHeadsByCategoriesInternal.
     */
    private final SharedSQLiteStatement updateRelationStatement;

    /**
     * Changes only rawImagePath. Unlike the name and relation statements, it leaves syncStatus as
     * it was.
     */
    private final SharedSQLiteStatement updateImagePathStatement;

    /**
     * Marks one character SYNCED and stores the server's share URL and id. Its parameters are
     * ordered shareUrl, serverId, then the row id.
     */
    private final SharedSQLiteStatement markSyncedStatement;

    /**
     * Has no WHERE clause, so one run sets syncStatus to NOT_SYNCED on every head_character row.
     */
    private final SharedSQLiteStatement markNotSyncedStatement;

    /**
     * Sets hasServerHead to 1 and clears serverId for one id. The row stays in the table.
     */
    private final SharedSQLiteStatement clearServerHeadStatement;

    /**
     * Builds every adapter and shared statement once per DAO. Room compiles each SQL string the
     * first time it is acquired and reuses the compiled statement afterwards. In each pair, the
     * createQuery column list and the indexes used in bind must stay in the same order; a column
     * added to one and not the other shifts every later value into the wrong column.
     */
    public HeadCharacterDao(RoomDatabase database) {
        this.database = database;
        // Insertion adapters use the same acquire/bind/execute cycle as the shared statements.
        // insert and insertAndReturnId call bind with the entity and then run createQuery's SQL.
        characterInsertAdapter = new EntityInsertionAdapter<HeadCharacter>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, HeadCharacter entity) {
                // Indexes follow the column list in createQuery: 1 rawImagePath, 2 id, 3 serverId,
                // and so on to 12 hasServerHead. Nullable strings get bindNull because the
                // platform's bindString rejects a null value.
                if (entity.getRawImagePath() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getRawImagePath());
                }
                // The id is bound even for a new character. The SQL wraps it in nullif(?, 0), so
                // an id of 0 is written as NULL and the key column is filled by the database,
                // while any nonzero id is inserted as given.
                statement.bindLong(2, entity.getId());
                if (entity.getServerId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getServerId());
                }
                if (entity.getShareUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getShareUrl());
                }
                if (entity.getRelation() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getRelation());
                }
                if (entity.getGender() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getGender());
                }
                if (entity.getName() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getName());
                }
                if (entity.getAgeGroup() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getAgeGroup());
                }
                // The converter's string is what later queries compare against as literals, for
                // example headSource = 'MASCOT'. Any HeadSource that should count as a mascot must
                // therefore convert to exactly that text.
                final String headSourceValue = converters.headSourceName(entity.getHeadSource());
                if (headSourceValue == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, headSourceValue);
                }
                statement.bindLong(10, entity.getCreationTimestamp());
                // The sync-status string must match the literals 'SYNCED', 'NOT_SYNCED' and
                // 'PARTIALLY_SYNCED' that the shared statements write directly. The SQL written
                // here and the converter's output have to agree.
                final String syncStatusValue = converters.syncStatusName(entity.getSyncStatus());
                if (syncStatusValue == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, syncStatusValue);
                }
                // SQLite has no boolean type, so the flag is stored as 1 or 0. The read methods
                // treat any nonzero value as true.
                final int hasServerHeadValue = entity.getHasServerHead() ? 1 : 0;
                statement.bindLong(12, hasServerHeadValue);
            }

            @Override
            protected String createQuery() {
                // INSERT OR ABORT turns a duplicate id into an exception. That exception leaves
                // the calling method before setTransactionSuccessful, so its finally ends the
                // transaction and the row is not kept.
                return "INSERT OR ABORT INTO `head_character` (`rawImagePath`,`id`,`serverId`,`shareUrl`,`relation`,`gender`,`name`,`ageGroup`,`headSource`,`creationTimestamp`,`syncStatus`,`hasServerHead`) VALUES (?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }
        };
        dataInsertAdapter = new EntityInsertionAdapter<HeadData>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, HeadData entity) {
                // Binds nine parameters in createQuery order. Height, width, bobbleType and the
                // parent id are primitives and are always bound; serverId, facePointMap, headPath
                // and faceTone may be NULL.
                if (entity.getServerId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getServerId());
                }
                if (entity.getFacePointMap() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getFacePointMap());
                }
                if (entity.getHeadPath() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getHeadPath());
                }
                statement.bindLong(4, entity.getHeight());
                statement.bindLong(5, entity.getWidth());
                statement.bindLong(6, entity.getBobbleType());
                // This value links the row to its character. It must equal an id returned by
                // insertCharacter for fetchHeadDataRelationship to attach the row to that
                // character's list.
                statement.bindLong(7, entity.getHeadCharacterId());
                if (entity.getFaceTone() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getFaceTone());
                }
                statement.bindLong(9, entity.getCreationTimestamp());
            }

            @Override
            protected String createQuery() {
                // There is no nullif here, unlike the character insert. The delete and update
                // adapters identify rows by headCharacterId and bobbleType, so these
                // caller-supplied values act as the row's key.
                return "INSERT OR ABORT INTO `head_data` (`serverId`,`facePointMap`,`headPath`,`height`,`width`,`bobbleType`,`headCharacterId`,`faceTone`,`creationTimestamp`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        };
        dataDeleteAdapter = new EntityDeletionOrUpdateAdapter<HeadData>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, HeadData entity) {
                // Binds only the key. For example, a HeadData with headCharacterId 7 and
                // bobbleType 2 deletes exactly the row (7, 2), whatever its path, size or tone
                // fields hold.
                statement.bindLong(1, entity.getHeadCharacterId());
                statement.bindLong(2, entity.getBobbleType());
            }

            @Override
            protected String createQuery() {
                return "DELETE FROM `head_data` WHERE `headCharacterId` = ? AND `bobbleType` = ?";
            }
        };
        characterDeleteAdapter = new EntityDeletionOrUpdateAdapter<HeadCharacter>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, HeadCharacter entity) {
                // Binds only the id. The statement touches head_character alone and issues nothing
                // against head_data.
                statement.bindLong(1, entity.getId());
            }

            @Override
            protected String createQuery() {
                return "DELETE FROM `head_character` WHERE `id` = ?";
            }
        };
        characterUpdateAdapter = new EntityDeletionOrUpdateAdapter<HeadCharacter>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, HeadCharacter entity) {
                // Parameters 1 to 12 fill the SET list in the same order as the insert. Parameter
                // 13 repeats the id for the WHERE clause, so the id is rewritten with its own
                // value and the update can't move a character to another id.
                if (entity.getRawImagePath() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getRawImagePath());
                }
                statement.bindLong(2, entity.getId());
                if (entity.getServerId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getServerId());
                }
                if (entity.getShareUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getShareUrl());
                }
                if (entity.getRelation() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getRelation());
                }
                if (entity.getGender() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getGender());
                }
                if (entity.getName() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getName());
                }
                if (entity.getAgeGroup() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getAgeGroup());
                }
                final String headSourceValue = converters.headSourceName(entity.getHeadSource());
                if (headSourceValue == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, headSourceValue);
                }
                statement.bindLong(10, entity.getCreationTimestamp());
                final String syncStatusValue = converters.syncStatusName(entity.getSyncStatus());
                if (syncStatusValue == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, syncStatusValue);
                }
                final int hasServerHeadValue = entity.getHasServerHead() ? 1 : 0;
                statement.bindLong(12, hasServerHeadValue);
                statement.bindLong(13, entity.getId());
            }

            @Override
            protected String createQuery() {
                // UPDATE OR IGNORE: if the new values would break a constraint, the row keeps its
                // old values and no exception is raised. An id with no row changes nothing, and
                // the caller is not told.
                return "UPDATE OR IGNORE `head_character` SET `rawImagePath` = ?,`id` = ?,`serverId` = ?,`shareUrl` = ?,`relation` = ?,`gender` = ?,`name` = ?,`ageGroup` = ?,`headSource` = ?,`creationTimestamp` = ?,`syncStatus` = ?,`hasServerHead` = ? WHERE `id` = ?";
            }
        };
        dataUpdateAdapter = new EntityDeletionOrUpdateAdapter<HeadData>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, HeadData entity) {
                // Same nine bindings as the insert, followed by the key again for the WHERE
                // clause.
                if (entity.getServerId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getServerId());
                }
                if (entity.getFacePointMap() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getFacePointMap());
                }
                if (entity.getHeadPath() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getHeadPath());
                }
                statement.bindLong(4, entity.getHeight());
                statement.bindLong(5, entity.getWidth());
                statement.bindLong(6, entity.getBobbleType());
                statement.bindLong(7, entity.getHeadCharacterId());
                if (entity.getFaceTone() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getFaceTone());
                }
                statement.bindLong(9, entity.getCreationTimestamp());
                // Parameters 10 and 11 repeat headCharacterId and bobbleType from the same entity,
                // so SET writes the key back unchanged. This adapter can't reassign a row to
                // another character or type.
                statement.bindLong(10, entity.getHeadCharacterId());
                statement.bindLong(11, entity.getBobbleType());
            }

            @Override
            protected String createQuery() {
                // UPDATE OR ABORT, unlike the character update, throws on a constraint conflict.
                return "UPDATE OR ABORT `head_data` SET `serverId` = ?,`facePointMap` = ?,`headPath` = ?,`height` = ?,`width` = ?,`bobbleType` = ?,`headCharacterId` = ?,`faceTone` = ?,`creationTimestamp` = ? WHERE `headCharacterId` = ? AND `bobbleType` = ?";
            }
        };
        // A SharedSQLiteStatement hands out its compiled statement on acquire, or a fresh one when
        // it is already in use. Callers bind every parameter after acquire and release it in a
        // finally so that the next caller can reuse it.
        deleteDataStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM head_data WHERE headCharacterId = ? AND bobbleType=?";
                return _query;
            }
        };
        updateNameStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // 'PARTIALLY_SYNCED' is a literal in the SQL, so it must match the string the
                // converter writes for that status, or reads will not recognise it as the same
                // value.
                final String _query = "UPDATE head_character SET name = ?, syncStatus='PARTIALLY_SYNCED' WHERE id = ?";
                return _query;
            }
        };
        updateRelationStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE head_character SET relation = ?, syncStatus='PARTIALLY_SYNCED' WHERE id = ?";
                return _query;
            }
        };
        updateImagePathStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE head_character SET rawImagePath = ? WHERE id = ?";
                return _query;
            }
        };
        markSyncedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Marks one row SYNCED with new shareUrl and serverId values. Both are overwritten
                // even when null is bound.
                final String _query = "UPDATE head_character SET syncStatus = 'SYNCED', shareUrl=?, serverId=? WHERE id = ?";
                return _query;
            }
        };
        markNotSyncedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE head_character SET syncStatus = 'NOT_SYNCED'";
                return _query;
            }
        };
        clearServerHeadStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Sets hasServerHead to 1 for this id and clears serverId in the same statement.
                final String _query = "UPDATE head_character SET hasServerHead = 1, serverId = NULL WHERE id = ?";
                return _query;
            }
        };
    }

    /**
     * Fills the lists that are already in _map. Each key is a head_character id mapped to an empty
     * list, and after the call each list holds every head_data row with that headCharacterId. Keys
     * with no rows keep their empty list and are never removed, so callers get a list, never null,
     * for every id they put in.
     */
    private void fetchHeadDataRelationship(final LongSparseArray<ArrayList<HeadData>> _map) {
        // Returns early when there is nothing to look up, which also avoids building an IN ()
        // clause with no placeholders.
        if (_map.isEmpty()) {
            return;
        }
        // Large key sets are fetched in batches
        if (_map.size() > 999) {
            // 999 is SQLite's long-standing default limit on bound parameters in one statement. At
            // 1000 keys or more, the helper splits the map into chunks below that limit and calls
            // back here once per chunk, and each chunk then takes the single-query path below.
            // Exactly 999 keys still go through one query.
            RelationUtil.recursiveFetchLongSparseArray(_map, true, (map) -> fetchHeadDataRelationshipUnit(map));
            return;
        }
        // Builds one IN query with a ? per key. For three keys the SQL ends in IN (?,?,?), and the
        // loop binds keyAt(0), keyAt(1) and keyAt(2) to parameters 1, 2 and 3.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `serverId`,`facePointMap`,`headPath`,`height`,`width`,`bobbleType`,`headCharacterId`,`faceTone`,`creationTimestamp` FROM `head_data` WHERE `headCharacterId` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int i = 0; i < _map.size(); i++) {
            final long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
        try {
            // Looks up the key column by name. If it is absent, the method returns with every list
            // still empty, and the finally still closes the cursor.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "headCharacterId");
            if (_itemKeyIndex == -1) {
                return;
            }
            // These fixed positions match the order of the SELECT list above, so reordering those
            // columns means renumbering these constants.
            final int _cursorIndexOfServerId = 0;
            final int _cursorIndexOfFacePointMap = 1;
            final int _cursorIndexOfHeadPath = 2;
            final int _cursorIndexOfHeight = 3;
            final int _cursorIndexOfWidth = 4;
            final int _cursorIndexOfBobbleType = 5;
            final int _cursorIndexOfHeadCharacterId = 6;
            final int _cursorIndexOfFaceTone = 7;
            final int _cursorIndexOfCreationTimestamp = 8;
            while (_cursor.moveToNext()) {
                final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                // Rows are routed by their headCharacterId, and a key missing from the map gives
                // null, so that row is skipped. Several rows for one id, such as one per
                // bobbleType, all go into the same list in the order SQLite returns them, since
                // the query has no ORDER BY.
                final ArrayList<HeadData> _tmpRelation = _map.get(_tmpKey);
                if (_tmpRelation != null) {
                    final String _tmpServerId;
                    if (_cursor.isNull(_cursorIndexOfServerId)) {
                        _tmpServerId = null;
                    } else {
                        _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                    }
                    final String _tmpFacePointMap;
                    if (_cursor.isNull(_cursorIndexOfFacePointMap)) {
                        _tmpFacePointMap = null;
                    } else {
                        _tmpFacePointMap = _cursor.getString(_cursorIndexOfFacePointMap);
                    }
                    final String _tmpHeadPath;
                    if (_cursor.isNull(_cursorIndexOfHeadPath)) {
                        _tmpHeadPath = null;
                    } else {
                        _tmpHeadPath = _cursor.getString(_cursorIndexOfHeadPath);
                    }
                    final int _tmpHeight;
                    _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                    final int _tmpWidth;
                    _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                    final int _tmpBobbleType;
                    _tmpBobbleType = _cursor.getInt(_cursorIndexOfBobbleType);
                    // The constructor takes the first six columns; the parent id, faceTone and
                    // creationTimestamp are set afterwards. A new head_data column must be read
                    // both here and in getAllHeadData, and bound in both HeadData bind methods.
                    final HeadData _headData = new HeadData(_tmpServerId, _tmpFacePointMap, _tmpHeadPath, _tmpHeight, _tmpWidth, _tmpBobbleType);
                    final long _tmpHeadCharacterId;
                    _tmpHeadCharacterId = _cursor.getLong(_cursorIndexOfHeadCharacterId);
                    _headData.setHeadCharacterId(_tmpHeadCharacterId);
                    final String _tmpFaceTone;
                    if (_cursor.isNull(_cursorIndexOfFaceTone)) {
                        _tmpFaceTone = null;
                    } else {
                        _tmpFaceTone = _cursor.getString(_cursorIndexOfFaceTone);
                    }
                    _headData.setFaceTone(_tmpFaceTone);
                    final long _tmpCreationTimestamp;
                    _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
                    _headData.setCreationTimestamp(_tmpCreationTimestamp);
                    _tmpRelation.add(_headData);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Adapts fetchHeadDataRelationship to RelationUtil's callback, which expects a function that
     * returns Unit. It fills that chunk's lists in place.
     */
    private Unit fetchHeadDataRelationshipUnit(LongSparseArray map) {
        fetchHeadDataRelationship(map);
        return Unit.INSTANCE;
    }

    /**
     * Inserts one character in its own transaction and returns the row id the insert produced.
     * That value is the id that head_data rows must carry in headCharacterId.
     */
    @Override
    public long insertCharacter(final HeadCharacter character) {
        // Room's guard: it throws IllegalStateException when called from a coroutine context that
        // belongs to a suspending Room transaction, where this blocking access isn't allowed.
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns the row id SQLite reports. For a character passed with id 0 this is the
            // newly assigned id; for a nonzero id it is that id. A duplicate throws before
            // setTransactionSuccessful, so endTransaction discards the insert.
            final long _result = characterInsertAdapter.insertAndReturnId(character);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Inserts one head_data row in its own transaction and returns nothing. The row is found later
     * through the key the caller set on headData.
     */
    @Override
    public void insertHeadData(final HeadData headData) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            dataInsertAdapter.insert(headData);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Although the arguments arrive as (id, serverId, shareUrl), the statement takes shareUrl
     * first and serverId second, which is why shareUrl is bound at index 1. A null for either
     * clears that column. The row is set to SYNCED in every case, and an unknown id changes no
     * rows without any error.
     */
    @Override
    public void updateCharacterInfo(final long id, final String serverId, final String shareUrl) {
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired and bound before the transaction and released in the outer
        // finally, so it goes back to the shared slot even when the update throws.
        final SupportSQLiteStatement _stmt = markSyncedStatement.acquire();
        int _argIndex = 1;
        if (shareUrl == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, shareUrl);
        }
        _argIndex = 2;
        if (serverId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, serverId);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, id);
        try {
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            markSyncedStatement.release(_stmt);
        }
    }

    /**
     * Writes every field of character over the row with the same id in one transaction.
     */
    @Override
    public void updateCharacter(final HeadCharacter character) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle returns the number of rows changed, which is ignored here. A count of 0 would
            // mean either that no row had that id or that the conflict rule skipped the write.
            characterUpdateAdapter.handle(character);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Runs an UPDATE, not a DELETE: the row with this id gets hasServerHead set to 1 and serverId
     * set to NULL. The row and its head_data stay in their tables.
     */
    @Override
    public void deleteCharacterById(final long id) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = clearServerHeadStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        try {
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            clearServerHeadStatement.release(_stmt);
        }
    }

    /**
     * Replaces the stored values of one head_data row found by headCharacterId and bobbleType, in
     * its own transaction.
     */
    @Override
    public void updateHeadData(final HeadData headData) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // A pair with no row changes nothing. A constraint conflict throws because of UPDATE
            // OR ABORT and leaves the transaction unsuccessful.
            dataUpdateAdapter.handle(headData);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Writes path into head_character.rawImagePath for the character with this id. head_data is
     * not touched and syncStatus keeps its value. A null path stores NULL.
     */
    @Override
    public void updateHeadDataPath(final long id, final String path) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updateImagePathStatement.acquire();
        int _argIndex = 1;
        if (path == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, path);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            updateImagePathStatement.release(_stmt);
        }
    }

    /**
     * Removes the head_character row whose id matches character.
     */
    @Override
    public void deleteCharacter(final HeadCharacter character) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Only character's id is used. This statement leaves that character's head_data rows
            // in place.
            characterDeleteAdapter.handle(character);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Removes one head_data row by its character id and bobble type, in its own transaction.
     */
    @Override
    public void deleteHeadData(final HeadData headData) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The changed-row count is dropped, so a pair with no row finishes without an error.
            dataDeleteAdapter.handle(headData);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns characters with exactly this gender, newest creationTimestamp first, each with its
     * head_data list. A null gender binds NULL, and because gender = NULL is never true in SQL,
     * the result is then an empty list.
     */
    @Override
    protected List<CombinedHeadModel> fetchHeadsByGender(final String gender) {
        final String _sql = "SELECT * FROM head_character WHERE head_character.gender = ? ORDER BY creationTimestamp DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (gender == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, gender);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, true, null);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so a
            // schema that lacks one fails here instead of reading wrong positions. With SELECT *,
            // the indexes follow the table's own column order.
            final int _cursorIndexOfRawImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
            final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
            final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
            final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
            final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
            final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
            final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
            final int _cursorIndexOfHasServerHead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasServerHead");
            // First pass: one empty list per distinct id, giving fetchHeadDataRelationship the
            // keys it must fill before any model is built.
            final LongSparseArray<ArrayList<HeadData>> _collectionheadData = new LongSparseArray<ArrayList<HeadData>>();
            while (_cursor.moveToNext()) {
                final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                if (!_collectionheadData.containsKey(_tmpKey)) {
                    _collectionheadData.put(_tmpKey, new ArrayList<HeadData>());
                }
            }
            // Rewinds to before the first row so that the second pass's moveToNext starts at row
            // 0. Without it, the second loop would find the cursor already past the end and return
            // an empty list.
            _cursor.moveToPosition(-1);
            // Fills the lists with one extra query, or one per chunk of under 1000 ids, instead of
            // one query per character.
            fetchHeadDataRelationship(_collectionheadData);
            // Sized from getCount, so the result holds one model per character row, in the query's
            // order.
            final List<CombinedHeadModel> _result = new ArrayList<CombinedHeadModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final HeadCharacter _item;
                final String _tmpRawImagePath;
                if (_cursor.isNull(_cursorIndexOfRawImagePath)) {
                    _tmpRawImagePath = null;
                } else {
                    _tmpRawImagePath = _cursor.getString(_cursorIndexOfRawImagePath);
                }
                // HeadCharacter is built from rawImagePath, and the other columns are copied in
                // through setters.
                _item = new HeadCharacter(_tmpRawImagePath);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpServerId;
                if (_cursor.isNull(_cursorIndexOfServerId)) {
                    _tmpServerId = null;
                } else {
                    _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                }
                _item.setServerId(_tmpServerId);
                final String _tmpShareUrl;
                if (_cursor.isNull(_cursorIndexOfShareUrl)) {
                    _tmpShareUrl = null;
                } else {
                    _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
                }
                _item.setShareUrl(_tmpShareUrl);
                final String _tmpRelation;
                if (_cursor.isNull(_cursorIndexOfRelation)) {
                    _tmpRelation = null;
                } else {
                    _tmpRelation = _cursor.getString(_cursorIndexOfRelation);
                }
                _item.setRelation(_tmpRelation);
                final String _tmpGender;
                if (_cursor.isNull(_cursorIndexOfGender)) {
                    _tmpGender = null;
                } else {
                    _tmpGender = _cursor.getString(_cursorIndexOfGender);
                }
                _item.setGender(_tmpGender);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final String _tmpAgeGroup;
                if (_cursor.isNull(_cursorIndexOfAgeGroup)) {
                    _tmpAgeGroup = null;
                } else {
                    _tmpAgeGroup = _cursor.getString(_cursorIndexOfAgeGroup);
                }
                _item.setAgeGroup(_tmpAgeGroup);
                final HeadSource _tmpHeadSource;
                final String _tmpHeadSourceName;
                if (_cursor.isNull(_cursorIndexOfHeadSource)) {
                    _tmpHeadSourceName = null;
                } else {
                    _tmpHeadSourceName = _cursor.getString(_cursorIndexOfHeadSource);
                }
                // Stored names go back through the same converter that wrote them. A NULL column
                // reaches it as null.
                _tmpHeadSource = converters.toHeadSource(_tmpHeadSourceName);
                _item.setHeadSource(_tmpHeadSource);
                final long _tmpCreationTimestamp;
                _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
                _item.setCreationTimestamp(_tmpCreationTimestamp);
                final String _tmpSyncStatusName;
                if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
                    _tmpSyncStatusName = null;
                } else {
                    _tmpSyncStatusName = _cursor.getString(_cursorIndexOfSyncStatus);
                }
                _item.setSyncStatus(converters.toSyncStatus(_tmpSyncStatusName));
                final boolean _tmpHasServerHead;
                final int _tmpHasServerHeadValue;
                _tmpHasServerHeadValue = _cursor.getInt(_cursorIndexOfHasServerHead);
                // Any nonzero stored value reads as true. For example, the 1 written by the insert
                // or by clearServerHeadStatement gives true.
                _tmpHasServerHead = _tmpHasServerHeadValue != 0;
                _item.setHasServerHead(_tmpHasServerHead);
                // Looked up by the row's id, which the first pass always added to the map. Each
                // model therefore gets a non-null list, which is empty when the character has no
                // head_data.
                final ArrayList<HeadData> _tmpHeadDataList = _collectionheadData.get(_cursor.getLong(_cursorIndexOfId));
                final CombinedHeadModel _model = new CombinedHeadModel(_item, _tmpHeadDataList);
                _result.add(_model);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released here, also when a column lookup
            // or a mapping step throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Loads one character and its head_data by id, running both queries inside one transaction so
     * they see the same data. Returns null when no row has this id; the map then stays empty and
     * the relation query is skipped.
     */
    @Override
    protected CombinedHeadModel fetchHeadModel(final long characterId) {
        final String _sql = "SELECT * FROM head_character WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, characterId);
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(database, _statement, true, null);
            try {
                final int _cursorIndexOfRawImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
                final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
                final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
                final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
                final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
                final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
                final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
                final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
                final int _cursorIndexOfHasServerHead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasServerHead");
                final LongSparseArray<ArrayList<HeadData>> _collectionheadData = new LongSparseArray<ArrayList<HeadData>>();
                while (_cursor.moveToNext()) {
                    final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                    if (!_collectionheadData.containsKey(_tmpKey)) {
                        _collectionheadData.put(_tmpKey, new ArrayList<HeadData>());
                    }
                }
                _cursor.moveToPosition(-1);
                fetchHeadDataRelationship(_collectionheadData);
                final CombinedHeadModel _result;
                // moveToFirst reads the single matching row no matter where the first pass left
                // the cursor. An empty cursor leads to the null branch.
                if (_cursor.moveToFirst()) {
                    final HeadCharacter _tmpHeadCharacter;
                    final String _tmpRawImagePath;
                    if (_cursor.isNull(_cursorIndexOfRawImagePath)) {
                        _tmpRawImagePath = null;
                    } else {
                        _tmpRawImagePath = _cursor.getString(_cursorIndexOfRawImagePath);
                    }
                    _tmpHeadCharacter = new HeadCharacter(_tmpRawImagePath);
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    _tmpHeadCharacter.setId(_tmpId);
                    final String _tmpServerId;
                    if (_cursor.isNull(_cursorIndexOfServerId)) {
                        _tmpServerId = null;
                    } else {
                        _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                    }
                    _tmpHeadCharacter.setServerId(_tmpServerId);
                    final String _tmpShareUrl;
                    if (_cursor.isNull(_cursorIndexOfShareUrl)) {
                        _tmpShareUrl = null;
                    } else {
                        _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
                    }
                    _tmpHeadCharacter.setShareUrl(_tmpShareUrl);
                    final String _tmpRelation;
                    if (_cursor.isNull(_cursorIndexOfRelation)) {
                        _tmpRelation = null;
                    } else {
                        _tmpRelation = _cursor.getString(_cursorIndexOfRelation);
                    }
                    _tmpHeadCharacter.setRelation(_tmpRelation);
                    final String _tmpGender;
                    if (_cursor.isNull(_cursorIndexOfGender)) {
                        _tmpGender = null;
                    } else {
                        _tmpGender = _cursor.getString(_cursorIndexOfGender);
                    }
                    _tmpHeadCharacter.setGender(_tmpGender);
                    final String _tmpName;
                    if (_cursor.isNull(_cursorIndexOfName)) {
                        _tmpName = null;
                    } else {
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                    }
                    _tmpHeadCharacter.setName(_tmpName);
                    final String _tmpAgeGroup;
                    if (_cursor.isNull(_cursorIndexOfAgeGroup)) {
                        _tmpAgeGroup = null;
                    } else {
                        _tmpAgeGroup = _cursor.getString(_cursorIndexOfAgeGroup);
                    }
                    _tmpHeadCharacter.setAgeGroup(_tmpAgeGroup);
                    final HeadSource _tmpHeadSource;
                    final String _tmpHeadSourceName;
                    if (_cursor.isNull(_cursorIndexOfHeadSource)) {
                        _tmpHeadSourceName = null;
                    } else {
                        _tmpHeadSourceName = _cursor.getString(_cursorIndexOfHeadSource);
                    }
                    _tmpHeadSource = converters.toHeadSource(_tmpHeadSourceName);
                    _tmpHeadCharacter.setHeadSource(_tmpHeadSource);
                    final long _tmpCreationTimestamp;
                    _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
                    _tmpHeadCharacter.setCreationTimestamp(_tmpCreationTimestamp);
                    final String _tmpSyncStatusName;
                    if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
                        _tmpSyncStatusName = null;
                    } else {
                        _tmpSyncStatusName = _cursor.getString(_cursorIndexOfSyncStatus);
                    }
                    _tmpHeadCharacter.setSyncStatus(converters.toSyncStatus(_tmpSyncStatusName));
                    final boolean _tmpHasServerHead;
                    final int _tmpHasServerHeadValue;
                    _tmpHasServerHeadValue = _cursor.getInt(_cursorIndexOfHasServerHead);
                    _tmpHasServerHead = _tmpHasServerHeadValue != 0;
                    _tmpHeadCharacter.setHasServerHead(_tmpHasServerHead);
                    final ArrayList<HeadData> _tmpHeadDataCollection = _collectionheadData.get(_cursor.getLong(_cursorIndexOfId));
                    _result = new CombinedHeadModel(_tmpHeadCharacter, _tmpHeadDataCollection);
                } else {
                    _result = null;
                }
                // Success is marked only after the model is built, so an exception during mapping
                // skips this line and the finally ends the transaction unsuccessfully.
                database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Does the same work as fetchHeadModel, but deferred. RxRoom.createSingle runs the callable on
     * subscription, and every subscription runs the query again with the id bound here. A missing
     * id becomes an EmptyResultSetException error rather than null, because an RxJava Single
     * cannot emit null.
     */
    @Override
    protected Single<CombinedHeadModel> getHeadByIdSingleInternal(final long id) {
        final String _sql = "SELECT * FROM head_character WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        return androidx.room.RxRoom.createSingle(new Callable<CombinedHeadModel>() {
            @Override
            public CombinedHeadModel call() throws Exception {
                // No assertNotSuspendingTransaction here. The callable runs whenever the Single is
                // subscribed, on whatever thread the subscriber's scheduler provides.
                database.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(database, _statement, true, null);
                    try {
                        final int _cursorIndexOfRawImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
                        final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
                        final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
                        final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
                        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                        final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
                        final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
                        final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
                        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
                        final int _cursorIndexOfHasServerHead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasServerHead");
                        final LongSparseArray<ArrayList<HeadData>> _collectionheadData = new LongSparseArray<ArrayList<HeadData>>();
                        while (_cursor.moveToNext()) {
                            final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            if (!_collectionheadData.containsKey(_tmpKey)) {
                                _collectionheadData.put(_tmpKey, new ArrayList<HeadData>());
                            }
                        }
                        _cursor.moveToPosition(-1);
                        fetchHeadDataRelationship(_collectionheadData);
                        final CombinedHeadModel _result;
                        // Only the first row is read, and the id query can match at most one row.
                        if (_cursor.moveToFirst()) {
                            final HeadCharacter _tmpHeadCharacter;
                            final String _tmpRawImagePath;
                            if (_cursor.isNull(_cursorIndexOfRawImagePath)) {
                                _tmpRawImagePath = null;
                            } else {
                                _tmpRawImagePath = _cursor.getString(_cursorIndexOfRawImagePath);
                            }
                            _tmpHeadCharacter = new HeadCharacter(_tmpRawImagePath);
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            _tmpHeadCharacter.setId(_tmpId);
                            final String _tmpServerId;
                            if (_cursor.isNull(_cursorIndexOfServerId)) {
                                _tmpServerId = null;
                            } else {
                                _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                            }
                            _tmpHeadCharacter.setServerId(_tmpServerId);
                            final String _tmpShareUrl;
                            if (_cursor.isNull(_cursorIndexOfShareUrl)) {
                                _tmpShareUrl = null;
                            } else {
                                _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
                            }
                            _tmpHeadCharacter.setShareUrl(_tmpShareUrl);
                            final String _tmpRelation;
                            if (_cursor.isNull(_cursorIndexOfRelation)) {
                                _tmpRelation = null;
                            } else {
                                _tmpRelation = _cursor.getString(_cursorIndexOfRelation);
                            }
                            _tmpHeadCharacter.setRelation(_tmpRelation);
                            final String _tmpGender;
                            if (_cursor.isNull(_cursorIndexOfGender)) {
                                _tmpGender = null;
                            } else {
                                _tmpGender = _cursor.getString(_cursorIndexOfGender);
                            }
                            _tmpHeadCharacter.setGender(_tmpGender);
                            final String _tmpName;
                            if (_cursor.isNull(_cursorIndexOfName)) {
                                _tmpName = null;
                            } else {
                                _tmpName = _cursor.getString(_cursorIndexOfName);
                            }
                            _tmpHeadCharacter.setName(_tmpName);
                            final String _tmpAgeGroup;
                            if (_cursor.isNull(_cursorIndexOfAgeGroup)) {
                                _tmpAgeGroup = null;
                            } else {
                                _tmpAgeGroup = _cursor.getString(_cursorIndexOfAgeGroup);
                            }
                            _tmpHeadCharacter.setAgeGroup(_tmpAgeGroup);
                            final HeadSource _tmpHeadSource;
                            final String _tmpHeadSourceName;
                            if (_cursor.isNull(_cursorIndexOfHeadSource)) {
                                _tmpHeadSourceName = null;
                            } else {
                                _tmpHeadSourceName = _cursor.getString(_cursorIndexOfHeadSource);
                            }
                            _tmpHeadSource = converters.toHeadSource(_tmpHeadSourceName);
                            _tmpHeadCharacter.setHeadSource(_tmpHeadSource);
                            final long _tmpCreationTimestamp;
                            _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
                            _tmpHeadCharacter.setCreationTimestamp(_tmpCreationTimestamp);
                            final String _tmpSyncStatusName;
                            if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
                                _tmpSyncStatusName = null;
                            } else {
                                _tmpSyncStatusName = _cursor.getString(_cursorIndexOfSyncStatus);
                            }
                            _tmpHeadCharacter.setSyncStatus(converters.toSyncStatus(_tmpSyncStatusName));
                            final boolean _tmpHasServerHead;
                            final int _tmpHasServerHeadValue;
                            _tmpHasServerHeadValue = _cursor.getInt(_cursorIndexOfHasServerHead);
                            _tmpHasServerHead = _tmpHasServerHeadValue != 0;
                            _tmpHeadCharacter.setHasServerHead(_tmpHasServerHead);
                            final ArrayList<HeadData> _tmpHeadDataCollection = _collectionheadData.get(_cursor.getLong(_cursorIndexOfId));
                            _result = new CombinedHeadModel(_tmpHeadCharacter, _tmpHeadDataCollection);
                        } else {
                            _result = null;
                        }
                        // Throwing inside the try skips setTransactionSuccessful, so
                        // endTransaction runs unsuccessfully before the exception reaches the
                        // subscriber as the Single's error.
                        if(_result == null) {
                            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                        }
                        database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    database.endTransaction();
                }
            }

            // The query is released only once the callable is collected
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Reads only the head_character row, without head_data, and returns null for an unknown id. It
     * runs one query and no transaction.
     */
    @Override
    public HeadCharacter getHeadCharacter(final long id) {
        final String _sql = "SELECT * FROM head_character where id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // The same by-name index lookup as in the combined reads, but with no relation map, so
            // a single pass over the cursor is enough.
            final int _cursorIndexOfRawImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
            final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
            final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
            final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
            final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
            final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
            final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
            final int _cursorIndexOfHasServerHead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasServerHead");
            final HeadCharacter _result;
            if (_cursor.moveToFirst()) {
                final String _tmpRawImagePath;
                if (_cursor.isNull(_cursorIndexOfRawImagePath)) {
                    _tmpRawImagePath = null;
                } else {
                    _tmpRawImagePath = _cursor.getString(_cursorIndexOfRawImagePath);
                }
                _result = new HeadCharacter(_tmpRawImagePath);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpServerId;
                if (_cursor.isNull(_cursorIndexOfServerId)) {
                    _tmpServerId = null;
                } else {
                    _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                }
                _result.setServerId(_tmpServerId);
                final String _tmpShareUrl;
                if (_cursor.isNull(_cursorIndexOfShareUrl)) {
                    _tmpShareUrl = null;
                } else {
                    _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
                }
                _result.setShareUrl(_tmpShareUrl);
                final String _tmpRelation;
                if (_cursor.isNull(_cursorIndexOfRelation)) {
                    _tmpRelation = null;
                } else {
                    _tmpRelation = _cursor.getString(_cursorIndexOfRelation);
                }
                _result.setRelation(_tmpRelation);
                final String _tmpGender;
                if (_cursor.isNull(_cursorIndexOfGender)) {
                    _tmpGender = null;
                } else {
                    _tmpGender = _cursor.getString(_cursorIndexOfGender);
                }
                _result.setGender(_tmpGender);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _result.setName(_tmpName);
                final String _tmpAgeGroup;
                if (_cursor.isNull(_cursorIndexOfAgeGroup)) {
                    _tmpAgeGroup = null;
                } else {
                    _tmpAgeGroup = _cursor.getString(_cursorIndexOfAgeGroup);
                }
                _result.setAgeGroup(_tmpAgeGroup);
                final HeadSource _tmpHeadSource;
                final String _tmpHeadSourceName;
                if (_cursor.isNull(_cursorIndexOfHeadSource)) {
                    _tmpHeadSourceName = null;
                } else {
                    _tmpHeadSourceName = _cursor.getString(_cursorIndexOfHeadSource);
                }
                _tmpHeadSource = converters.toHeadSource(_tmpHeadSourceName);
                _result.setHeadSource(_tmpHeadSource);
                final long _tmpCreationTimestamp;
                _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
                _result.setCreationTimestamp(_tmpCreationTimestamp);
                final String _tmpSyncStatusName;
                if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
                    _tmpSyncStatusName = null;
                } else {
                    _tmpSyncStatusName = _cursor.getString(_cursorIndexOfSyncStatus);
                }
                _result.setSyncStatus(converters.toSyncStatus(_tmpSyncStatusName));
                final boolean _tmpHasServerHead;
                final int _tmpHasServerHeadValue;
                _tmpHasServerHeadValue = _cursor.getInt(_cursorIndexOfHasServerHead);
                _tmpHasServerHead = _tmpHasServerHeadValue != 0;
                _result.setHasServerHead(_tmpHasServerHead);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns a stream of the characters in any of the three enabled categories, each with its
     * head_data list. The stream emits again whenever either table changes.
     */
    @Override
    protected Observable<List<CombinedHeadModel>> getHeadsByCategoriesInternal(
            final boolean myFlag, final boolean othersFlag, final boolean mascotFlag) {
        // Each flag switches on one OR branch, and a disabled branch yields 0. Branch one matches
        // relation 'me'. Branch two matches every relation other than 'me' (a NULL relation counts
        // as 'unknown') whose headSource isn't 'MASCOT'. Branch three matches headSource 'MASCOT'.
        // With flags (false, true, false), a row with NULL relation and a non-mascot source
        // matches, while a 'me' row doesn't. All three flags false match nothing. A row with NULL
        // headSource fails both comparisons, so it can appear only through branch one.
        final String _sql = "SELECT * FROM head_character WHERE (CASE WHEN ? THEN relation = 'me' ELSE 0 END) OR (CASE WHEN ? THEN COALESCE(relation, 'unknown')  != 'me' AND headSource != 'MASCOT' ELSE 0 END) OR (CASE WHEN ? THEN headSource = 'MASCOT' ELSE 0 END)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // The booleans are bound as 1 or 0, which the CASE treats as true or false.
        final int _myValue = myFlag ? 1 : 0;
        _statement.bindLong(_argIndex, _myValue);
        _argIndex = 2;
        final int _othersValue = othersFlag ? 1 : 0;
        _statement.bindLong(_argIndex, _othersValue);
        _argIndex = 3;
        final int _mascotValue = mascotFlag ? 1 : 0;
        _statement.bindLong(_argIndex, _mascotValue);
        // createObservable watches both tables, so any write to head_data or head_character runs
        // the callable again and emits a fresh list until the stream is disposed. The true
        // argument asks Room to run the callable in a transaction, and the callable's own
        // beginTransaction nests inside it.
        return androidx.room.RxRoom.createObservable(database, true, new String[]{"head_data", "head_character"}, new Callable<List<CombinedHeadModel>>() {
            @Override
            public List<CombinedHeadModel> call() throws Exception {
                database.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(database, _statement, true, null);
                    try {
                        // Column indexes are looked up again on each emission, since every run
                        // opens a new cursor over SELECT *.
                        final int _cursorIndexOfRawImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
                        final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
                        final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
                        final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
                        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                        final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
                        final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
                        final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
                        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
                        final int _cursorIndexOfHasServerHead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasServerHead");
                        final LongSparseArray<ArrayList<HeadData>> _collectionheadData = new LongSparseArray<ArrayList<HeadData>>();
                        while (_cursor.moveToNext()) {
                            final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            if (!_collectionheadData.containsKey(_tmpKey)) {
                                _collectionheadData.put(_tmpKey, new ArrayList<HeadData>());
                            }
                        }
                        _cursor.moveToPosition(-1);
                        fetchHeadDataRelationship(_collectionheadData);
                        // The query has no ORDER BY, so the emitted list keeps whatever row order
                        // SQLite returns.
                        final List<CombinedHeadModel> _result = new ArrayList<CombinedHeadModel>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final HeadCharacter _item;
                            final String _tmpRawImagePath;
                            if (_cursor.isNull(_cursorIndexOfRawImagePath)) {
                                _tmpRawImagePath = null;
                            } else {
                                _tmpRawImagePath = _cursor.getString(_cursorIndexOfRawImagePath);
                            }
                            _item = new HeadCharacter(_tmpRawImagePath);
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            _item.setId(_tmpId);
                            final String _tmpServerId;
                            if (_cursor.isNull(_cursorIndexOfServerId)) {
                                _tmpServerId = null;
                            } else {
                                _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                            }
                            _item.setServerId(_tmpServerId);
                            final String _tmpShareUrl;
                            if (_cursor.isNull(_cursorIndexOfShareUrl)) {
                                _tmpShareUrl = null;
                            } else {
                                _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
                            }
                            _item.setShareUrl(_tmpShareUrl);
                            final String _tmpRelation;
                            if (_cursor.isNull(_cursorIndexOfRelation)) {
                                _tmpRelation = null;
                            } else {
                                _tmpRelation = _cursor.getString(_cursorIndexOfRelation);
                            }
                            _item.setRelation(_tmpRelation);
                            final String _tmpGender;
                            if (_cursor.isNull(_cursorIndexOfGender)) {
                                _tmpGender = null;
                            } else {
                                _tmpGender = _cursor.getString(_cursorIndexOfGender);
                            }
                            _item.setGender(_tmpGender);
                            final String _tmpName;
                            if (_cursor.isNull(_cursorIndexOfName)) {
                                _tmpName = null;
                            } else {
                                _tmpName = _cursor.getString(_cursorIndexOfName);
                            }
                            _item.setName(_tmpName);
                            final String _tmpAgeGroup;
                            if (_cursor.isNull(_cursorIndexOfAgeGroup)) {
                                _tmpAgeGroup = null;
                            } else {
                                _tmpAgeGroup = _cursor.getString(_cursorIndexOfAgeGroup);
                            }
                            _item.setAgeGroup(_tmpAgeGroup);
                            final HeadSource _tmpHeadSource;
                            final String _tmpHeadSourceName;
                            if (_cursor.isNull(_cursorIndexOfHeadSource)) {
                                _tmpHeadSourceName = null;
                            } else {
                                _tmpHeadSourceName = _cursor.getString(_cursorIndexOfHeadSource);
                            }
                            _tmpHeadSource = converters.toHeadSource(_tmpHeadSourceName);
                            _item.setHeadSource(_tmpHeadSource);
                            final long _tmpCreationTimestamp;
                            _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
                            _item.setCreationTimestamp(_tmpCreationTimestamp);
                            final String _tmpSyncStatusName;
                            if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
                                _tmpSyncStatusName = null;
                            } else {
                                _tmpSyncStatusName = _cursor.getString(_cursorIndexOfSyncStatus);
                            }
                            _item.setSyncStatus(converters.toSyncStatus(_tmpSyncStatusName));
                            final boolean _tmpHasServerHead;
                            final int _tmpHasServerHeadValue;
                            _tmpHasServerHeadValue = _cursor.getInt(_cursorIndexOfHasServerHead);
                            _tmpHasServerHead = _tmpHasServerHeadValue != 0;
                            _item.setHasServerHead(_tmpHasServerHead);
                            final ArrayList<HeadData> _tmpHeadDataList = _collectionheadData.get(_cursor.getLong(_cursorIndexOfId));
                            final CombinedHeadModel _model = new CombinedHeadModel(_item, _tmpHeadDataList);
                            _result.add(_model);
                        }
                        // Success is set only after the whole list is built. If mapping throws,
                        // the exception ends the Observable with an error, and later table changes
                        // emit nothing more to that subscriber.
                        database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    database.endTransaction();
                }
            }

            // The query is released only once the callable is collected
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns characters from one source, newest first, each with head_data, reading both queries
     * inside one transaction.
     */
    @Override
    protected List<CombinedHeadModel> fetchHeadsBySource(final HeadSource source) {
        final String _sql = "SELECT * FROM head_character WHERE headSource = ? ORDER BY creationTimestamp DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The source is converted to its stored string before binding. If the converter returns
        // null, NULL is bound, and headSource = NULL matches no row, so the list comes back empty.
        final String _sourceName = converters.headSourceName(source);
        if (_sourceName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _sourceName);
        }
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(database, _statement, true, null);
            try {
                final int _cursorIndexOfRawImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
                final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
                final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
                final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
                final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
                final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
                final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
                final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
                final int _cursorIndexOfHasServerHead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasServerHead");
                final LongSparseArray<ArrayList<HeadData>> _collectionheadData = new LongSparseArray<ArrayList<HeadData>>();
                while (_cursor.moveToNext()) {
                    final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                    if (!_collectionheadData.containsKey(_tmpKey)) {
                        _collectionheadData.put(_tmpKey, new ArrayList<HeadData>());
                    }
                }
                _cursor.moveToPosition(-1);
                fetchHeadDataRelationship(_collectionheadData);
                // Sized from getCount, so the result holds exactly one model per character matched
                // by the source filter.
                final List<CombinedHeadModel> _result = new ArrayList<CombinedHeadModel>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final HeadCharacter _item;
                    final String _tmpRawImagePath;
                    if (_cursor.isNull(_cursorIndexOfRawImagePath)) {
                        _tmpRawImagePath = null;
                    } else {
                        _tmpRawImagePath = _cursor.getString(_cursorIndexOfRawImagePath);
                    }
                    _item = new HeadCharacter(_tmpRawImagePath);
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    _item.setId(_tmpId);
                    final String _tmpServerId;
                    if (_cursor.isNull(_cursorIndexOfServerId)) {
                        _tmpServerId = null;
                    } else {
                        _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                    }
                    _item.setServerId(_tmpServerId);
                    final String _tmpShareUrl;
                    if (_cursor.isNull(_cursorIndexOfShareUrl)) {
                        _tmpShareUrl = null;
                    } else {
                        _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
                    }
                    _item.setShareUrl(_tmpShareUrl);
                    final String _tmpRelation;
                    if (_cursor.isNull(_cursorIndexOfRelation)) {
                        _tmpRelation = null;
                    } else {
                        _tmpRelation = _cursor.getString(_cursorIndexOfRelation);
                    }
                    _item.setRelation(_tmpRelation);
                    final String _tmpGender;
                    if (_cursor.isNull(_cursorIndexOfGender)) {
                        _tmpGender = null;
                    } else {
                        _tmpGender = _cursor.getString(_cursorIndexOfGender);
                    }
                    _item.setGender(_tmpGender);
                    final String _tmpName;
                    if (_cursor.isNull(_cursorIndexOfName)) {
                        _tmpName = null;
                    } else {
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                    }
                    _item.setName(_tmpName);
                    final String _tmpAgeGroup;
                    if (_cursor.isNull(_cursorIndexOfAgeGroup)) {
                        _tmpAgeGroup = null;
                    } else {
                        _tmpAgeGroup = _cursor.getString(_cursorIndexOfAgeGroup);
                    }
                    _item.setAgeGroup(_tmpAgeGroup);
                    final HeadSource _tmpHeadSource;
                    final String _tmpHeadSourceName;
                    if (_cursor.isNull(_cursorIndexOfHeadSource)) {
                        _tmpHeadSourceName = null;
                    } else {
                        _tmpHeadSourceName = _cursor.getString(_cursorIndexOfHeadSource);
                    }
                    _tmpHeadSource = converters.toHeadSource(_tmpHeadSourceName);
                    _item.setHeadSource(_tmpHeadSource);
                    final long _tmpCreationTimestamp;
                    _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
                    _item.setCreationTimestamp(_tmpCreationTimestamp);
                    final String _tmpSyncStatusName;
                    if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
                        _tmpSyncStatusName = null;
                    } else {
                        _tmpSyncStatusName = _cursor.getString(_cursorIndexOfSyncStatus);
                    }
                    _item.setSyncStatus(converters.toSyncStatus(_tmpSyncStatusName));
                    final boolean _tmpHasServerHead;
                    final int _tmpHasServerHeadValue;
                    _tmpHasServerHeadValue = _cursor.getInt(_cursorIndexOfHasServerHead);
                    _tmpHasServerHead = _tmpHasServerHeadValue != 0;
                    _item.setHasServerHead(_tmpHasServerHead);
                    final ArrayList<HeadData> _tmpHeadDataList = _collectionheadData.get(_cursor.getLong(_cursorIndexOfId));
                    final CombinedHeadModel _model = new CombinedHeadModel(_item, _tmpHeadDataList);
                    _result.add(_model);
                }
                database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns head_data rows whose headPath begins with http, without their characters, and reads
     * no relation map.
     */
    @Override
    public List<HeadData> getAllHeadData() {
        // SQLite's LIKE ignores ASCII case by default, so paths beginning with 'HTTP' match as
        // well; paths beginning with 'https' match, and NULL paths never do.
        final String _sql = "SELECT * FROM head_data WHERE headPath LIKE 'http%'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
            final int _cursorIndexOfFacePointMap = CursorUtil.getColumnIndexOrThrow(_cursor, "facePointMap");
            final int _cursorIndexOfHeadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "headPath");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfBobbleType = CursorUtil.getColumnIndexOrThrow(_cursor, "bobbleType");
            final int _cursorIndexOfHeadCharacterId = CursorUtil.getColumnIndexOrThrow(_cursor, "headCharacterId");
            final int _cursorIndexOfFaceTone = CursorUtil.getColumnIndexOrThrow(_cursor, "faceTone");
            final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
            // Each row becomes one HeadData filled the same way as in fetchHeadDataRelationship,
            // with no grouping by character.
            final List<HeadData> _result = new ArrayList<HeadData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final HeadData _item;
                final String _tmpServerId;
                if (_cursor.isNull(_cursorIndexOfServerId)) {
                    _tmpServerId = null;
                } else {
                    _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                }
                final String _tmpFacePointMap;
                if (_cursor.isNull(_cursorIndexOfFacePointMap)) {
                    _tmpFacePointMap = null;
                } else {
                    _tmpFacePointMap = _cursor.getString(_cursorIndexOfFacePointMap);
                }
                final String _tmpHeadPath;
                if (_cursor.isNull(_cursorIndexOfHeadPath)) {
                    _tmpHeadPath = null;
                } else {
                    _tmpHeadPath = _cursor.getString(_cursorIndexOfHeadPath);
                }
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                final int _tmpWidth;
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                final int _tmpBobbleType;
                _tmpBobbleType = _cursor.getInt(_cursorIndexOfBobbleType);
                _item = new HeadData(_tmpServerId, _tmpFacePointMap, _tmpHeadPath, _tmpHeight, _tmpWidth, _tmpBobbleType);
                final long _tmpHeadCharacterId;
                _tmpHeadCharacterId = _cursor.getLong(_cursorIndexOfHeadCharacterId);
                _item.setHeadCharacterId(_tmpHeadCharacterId);
                final String _tmpFaceTone;
                if (_cursor.isNull(_cursorIndexOfFaceTone)) {
                    _tmpFaceTone = null;
                } else {
                    _tmpFaceTone = _cursor.getString(_cursorIndexOfFaceTone);
                }
                _item.setFaceTone(_tmpFaceTone);
                final long _tmpCreationTimestamp;
                _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
                _item.setCreationTimestamp(_tmpCreationTimestamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns characters whose syncStatus isn't 'SYNCED' and whose headSource isn't 'MASCOT', each
     * with its head_data. A NULL in either column makes the comparison NULL, so such rows are left
     * out as well. clearAllHeads, renameCharacter and linkRelation change syncStatus and so change
     * which rows this returns; updateCharacterInfo takes a row out of the result.
     */
    @Override
    public List<CombinedHeadModel> getAllHeads() {
        final String _sql = "SELECT * FROM head_character WHERE syncStatus != 'SYNCED' AND headSource != 'MASCOT'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        // Runs a plain query without a transaction around it and its relation query.
        final Cursor _cursor = DBUtil.query(database, _statement, true, null);
        try {
            final int _cursorIndexOfRawImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "rawImagePath");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
            final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
            final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
            final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAgeGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ageGroup");
            final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
            final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTimestamp");
            final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
            final int _cursorIndexOfHasServerHead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasServerHead");
            final LongSparseArray<ArrayList<HeadData>> _collectionheadData = new LongSparseArray<ArrayList<HeadData>>();
            while (_cursor.moveToNext()) {
                final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                if (!_collectionheadData.containsKey(_tmpKey)) {
                    _collectionheadData.put(_tmpKey, new ArrayList<HeadData>());
                }
            }
            _cursor.moveToPosition(-1);
            fetchHeadDataRelationship(_collectionheadData);
            // The same second pass as the other combined reads: one model per cursor row, each
            // with the list collected for its id.
            final List<CombinedHeadModel> _result = new ArrayList<CombinedHeadModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final HeadCharacter _item;
                final String _tmpRawImagePath;
                if (_cursor.isNull(_cursorIndexOfRawImagePath)) {
                    _tmpRawImagePath = null;
                } else {
                    _tmpRawImagePath = _cursor.getString(_cursorIndexOfRawImagePath);
                }
                _item = new HeadCharacter(_tmpRawImagePath);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpServerId;
                if (_cursor.isNull(_cursorIndexOfServerId)) {
                    _tmpServerId = null;
                } else {
                    _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                }
                _item.setServerId(_tmpServerId);
                final String _tmpShareUrl;
                if (_cursor.isNull(_cursorIndexOfShareUrl)) {
                    _tmpShareUrl = null;
                } else {
                    _tmpShareUrl = _cursor.getString(_cursorIndexOfShareUrl);
                }
                _item.setShareUrl(_tmpShareUrl);
                final String _tmpRelation;
                if (_cursor.isNull(_cursorIndexOfRelation)) {
                    _tmpRelation = null;
                } else {
                    _tmpRelation = _cursor.getString(_cursorIndexOfRelation);
                }
                _item.setRelation(_tmpRelation);
                final String _tmpGender;
                if (_cursor.isNull(_cursorIndexOfGender)) {
                    _tmpGender = null;
                } else {
                    _tmpGender = _cursor.getString(_cursorIndexOfGender);
                }
                _item.setGender(_tmpGender);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final String _tmpAgeGroup;
                if (_cursor.isNull(_cursorIndexOfAgeGroup)) {
                    _tmpAgeGroup = null;
                } else {
                    _tmpAgeGroup = _cursor.getString(_cursorIndexOfAgeGroup);
                }
                _item.setAgeGroup(_tmpAgeGroup);
                final HeadSource _tmpHeadSource;
                final String _tmpHeadSourceName;
                if (_cursor.isNull(_cursorIndexOfHeadSource)) {
                    _tmpHeadSourceName = null;
                } else {
                    _tmpHeadSourceName = _cursor.getString(_cursorIndexOfHeadSource);
                }
                _tmpHeadSource = converters.toHeadSource(_tmpHeadSourceName);
                _item.setHeadSource(_tmpHeadSource);
                final long _tmpCreationTimestamp;
                _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
                _item.setCreationTimestamp(_tmpCreationTimestamp);
                final String _tmpSyncStatusName;
                if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
                    _tmpSyncStatusName = null;
                } else {
                    _tmpSyncStatusName = _cursor.getString(_cursorIndexOfSyncStatus);
                }
                _item.setSyncStatus(converters.toSyncStatus(_tmpSyncStatusName));
                final boolean _tmpHasServerHead;
                final int _tmpHasServerHeadValue;
                _tmpHasServerHeadValue = _cursor.getInt(_cursorIndexOfHasServerHead);
                _tmpHasServerHead = _tmpHasServerHeadValue != 0;
                _item.setHasServerHead(_tmpHasServerHead);
                final ArrayList<HeadData> _tmpHeadDataList = _collectionheadData.get(_cursor.getLong(_cursorIndexOfId));
                final CombinedHeadModel _model = new CombinedHeadModel(_item, _tmpHeadDataList);
                _result.add(_model);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Runs the inherited insertHead inside one transaction, so all writes it makes on this
     * database are kept together or, if it throws, undone together before the exception leaves.
     * Transactions opened inside it, such as those in insertCharacter and insertHeadData, nest
     * within this one. Under Android's nesting rules, an inner one that ends without success makes
     * this one fail as well.
     */
    @Override
    public long insertHead(final CombinedHeadModel combinedHeadModel) {
        database.beginTransaction();
        try {
            // Returns whatever id the inherited method reports. This wrapper adds only the
            // transaction.
            final long _result = super.insertHead(combinedHeadModel);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Wraps the inherited insertCharacterWithData in one transaction, with the same rule as
     * insertHead: its writes are kept together or undone together.
     */
    @Override
    public long insertCharacterWithData(final HeadCharacter character, final HeadData genData) {
        database.beginTransaction();
        try {
            final long _result = super.insertCharacterWithData(character, genData);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Lists extra classes this DAO needs from the database. It returns an empty list, since its
     * converter is a field created in this class.
     */
    public static List<Class<?>> getDatabaseDependencies() {
        return Collections.emptyList();
    }

    /**
     * Changes rows rather than removing them. On subscription it sets syncStatus to NOT_SYNCED on
     * every head_character row, after which getAllHeads returns every character whose headSource
     * is neither 'MASCOT' nor NULL.
     */
    @Override
    public Completable clearAllHeads() {
        // fromCallable defers the work, so nothing runs until subscription, and each subscription
        // runs the UPDATE again. There is no assertNotSuspendingTransaction call, because the
        // thread is chosen by the subscriber.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The statement is acquired inside call, so each subscription takes its own use of
                // it. It is released after the transaction has ended, including when the update
                // throws.
                final SupportSQLiteStatement _stmt = markNotSyncedStatement.acquire();
                try {
                    database.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return null;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    markNotSyncedStatement.release(_stmt);
                }
            }
        });
    }

    /**
     * Stores the new name and sets syncStatus to PARTIALLY_SYNCED in one UPDATE, on subscription.
     * A null name stores NULL, and an unknown id changes nothing while the Completable still
     * completes.
     */
    @Override
    public Completable renameCharacter(final long id, final String name) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Binding happens inside call, so the values captured when renameCharacter was
                // called are bound only at subscription.
                final SupportSQLiteStatement _stmt = updateNameStatement.acquire();
                int _argIndex = 1;
                if (name == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, name);
                }
                _argIndex = 2;
                _stmt.bindLong(_argIndex, id);
                try {
                    database.beginTransaction();
                    try {
                        // executeUpdateDelete returns the changed-row count, which is ignored, so
                        // a missing id is not reported as an error.
                        _stmt.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return null;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    updateNameStatement.release(_stmt);
                }
            }
        });
    }

    /**
     * Sets the relation with the same status change as renameCharacter, deferred until
     * subscription. A null relation is stored as NULL, and such a character then counts as
     * "others" in getHeadsByCategoriesInternal.
     */
    @Override
    public Completable linkRelation(final long id, final String relation) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The statement is acquired inside call, so each subscription binds its own
                // values. It is released in the outer finally after endTransaction, including when
                // the update throws.
                final SupportSQLiteStatement _stmt = updateRelationStatement.acquire();
                int _argIndex = 1;
                if (relation == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, relation);
                }
                _argIndex = 2;
                _stmt.bindLong(_argIndex, id);
                try {
                    database.beginTransaction();
                    try {
                        // A missing id changes no rows. The Completable still completes, because
                        // the returned count isn't checked.
                        _stmt.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return null;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    updateRelationStatement.release(_stmt);
                }
            }
        });
    }
}
