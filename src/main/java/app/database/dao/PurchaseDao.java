/*
 * Data-access contract for FileRecord rows: abstract queries by id, by an owned flag and by a
 * pending flag, plus inserts, updates and deletes. The default methods add no logic of their own.
 * Each forwards to one abstract method, wrapping a single argument in a one-element list where the
 * target takes a list.
 */
package app.database.dao;

import data.FileRecord;

import java.util.List;

public interface PurchaseDao {

    int insertAllPurchases(List<FileRecord> fileModels);

    FileRecord getPurchaseById(String id);

    List<FileRecord> getAllPurchases();

    List<FileRecord> getPurchasesByOwned(boolean owned);

    List<FileRecord> getPurchasesByFlag(boolean pending);

    List<FileRecord> getPurchasesByIds(List<String> ids);

    int insertPurchase(FileRecord fileModel);

    Long insertPurchaseReturningId(FileRecord fileModel);

    int updatePurchase(Long id, Long downloaded, Boolean owned);

    int updateStateByIds(List<String> ids, boolean pendingPurchase, long downloadDate);

    /**
     * Deletes the given records by id; returns how many went.
     */
    int deletePurchases(List<FileRecord> fileModels);

    /**
     * Deletes the records with the given mark that are older than expiryTime at the time now.
     */
    int deleteExpired(long now, long expiryTime, boolean marked);

    default Long insert(FileRecord fileModel) {
        return insertPurchaseReturningId(fileModel);
    }

    default FileRecord getItemByName(String name) {
        return getPurchaseById(name);
    }

    default List<FileRecord> getItemsByNames(List<String> names) {
        return getPurchasesByIds(names);
    }

    /**
     * getPinnedItems, getUnpinnedItems and getRecords all return getPurchasesByOwned for the flag
     * passed in. The method name does not choose the flag, so getUnpinnedItems(true) returns the
     * owned records.
     */
    default List<FileRecord> getPinnedItems(boolean pinned) {
        return getPurchasesByOwned(pinned);
    }

    default List<FileRecord> getUnpinnedItems(boolean pinned) {
        return getPurchasesByOwned(pinned);
    }

    default List<FileRecord> getRecords(boolean marked) {
        return getPurchasesByOwned(marked);
    }

    default List<FileRecord> getAllRecords() {
        return getAllPurchases();
    }

    /**
     * The pinned flag is passed as pendingPurchase and the timestamp as downloadDate, for this one
     * id.
     */
    default int updatePinState(String name, boolean pinned, long timestamp) {
        return updateStateByIds(java.util.Collections.singletonList(name), pinned, timestamp);
    }

    default int deleteAll(List<FileRecord> fileModels) {
        return deletePurchases(fileModels);
    }

    default int deleteItem(FileRecord fileModel) {
        return deletePurchases(java.util.Collections.singletonList(fileModel));
    }
}
