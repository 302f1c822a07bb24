/*
 * Lazily created singleton that wraps the Room database's dictionary DAO. It returns counts and an
 * existence flag per word, and passes an update straight through to the DAO.
 */
package app.dictionary;

import com.lorlemex.keyboard.database.room.AppDatabase;

import app.prefs.AiUiPrefs;

public class DictionaryRepository {

    private static DictionaryRepository instance;
    private final AppDatabase database;

    private DictionaryRepository() {
        this.database = AppDatabase.getInstance();
    }

    /**
     * Synchronized so that concurrent first calls build only one repository and fetch the database
     * once.
     */
    public static synchronized DictionaryRepository getInstance() {
        if (instance == null) {
            instance = new DictionaryRepository();
        }
        return instance;
    }

    public Integer countWithFallback(String word) {
        // The SKU lookup wins when it yields exactly 1; otherwise the word itself is counted
        int skuCount = database.dictionaryDao().getPurchasedState(AiUiPrefs.getInstance().getMintXclusiveSku());
        if (skuCount == 1){
            return skuCount;
        }
        return database.dictionaryDao().getPurchasedState(word);
    }

    public Integer countFor(String word) {

        return database.dictionaryDao().getPurchasedState(word);
    }

    public Boolean exists(String word) {
        return database.dictionaryDao().hasSku(word);
    }

    /**
     * Passes all three arguments to the DAO's updatePurchased and returns its Integer result
     * unchanged.
     */
    public Integer countFiltered(boolean sku, String word,String sku1) {
        return database.dictionaryDao().updatePurchased(sku,word,sku1);
    }
}
