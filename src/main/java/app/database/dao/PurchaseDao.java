package app.database.dao;

import data.FileRecord;

import java.util.List;

/**
 * Records are FileRecord values. updateStateByIds sets pendingPurchase and downloadDate together
 * on every listed id.
 */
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
}
