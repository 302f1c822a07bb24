package app.database.dao;

import androidx.room.RoomDatabase;

/**
 * Test helper: an in-memory Room database holding the app tables whose DAOs the tests run. Room
 * builds it through DaoTestDatabase_Impl, the way it builds AppDatabase through AppDatabase_Impl.
 */
public abstract class DaoTestDatabase extends RoomDatabase {
}
