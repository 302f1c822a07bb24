/*
 * Declares the read and write operations on SyncRecord rows; insert and delete are default
 * shortcuts that delegate to insertAndReturnId and deleteAll.
 */
package app.database.dao;

import data.SyncRecord;

import java.util.List;

public interface PhraseDao {
   int deleteAll(List<SyncRecord> records);

   SyncRecord getById(long id);

   Long insertAndReturnId(SyncRecord record);

   List<SyncRecord> getAll();

   List<SyncRecord> getByIds(List<Long> ids);

   int update(SyncRecord record);

   default Long insert(SyncRecord record) {
      return insertAndReturnId(record);
   }

   default int delete(List<SyncRecord> records) {
      return deleteAll(records);
   }
}
