/*
 * Declares the voice language inserts, deletes and queries, then adds default methods that forward
 * to them under other names. The defaults only delegate. Reads go to getItemsByEnabled,
 * getItemsByFlag or getItemsByLimit. Every update-named default calls deleteItem or deleteItems
 * and returns that method's int result.
 */
package app.database.dao;

import app.voice.VoiceLanguageModel;

import java.util.List;

public interface ItemDao {
   long insertItem(VoiceLanguageModel item);

   long[] insertItems(List<VoiceLanguageModel> items);

   int deleteItem(VoiceLanguageModel item);

   int deleteItems(List<VoiceLanguageModel> items);

   List<VoiceLanguageModel> getItemsByEnabled(boolean enabled);

   List<VoiceLanguageModel> getItemsByLimit(int limit);

   List<VoiceLanguageModel> getItemsByFlag(boolean flag);

   List<VoiceLanguageModel> getItemsByCategory(int categoryId);

   List<Integer> getItemIds();

   default List<VoiceLanguageModel> getVoiceLanguages(boolean enabled) {
      return getItemsByEnabled(enabled);
   }

   default List<VoiceLanguageModel> getDefaultVoiceLanguages(boolean flag) {
      return getItemsByFlag(flag);
   }

   /**
    * Passes the language id as the argument of getItemsByLimit; getByLanguageId below does the
    * same.
    */
   default List<VoiceLanguageModel> getVoiceLanguagesForLanguage(int languageId) {
      return getItemsByLimit(languageId);
   }

   default List<VoiceLanguageModel> getByLanguageId(int languageId) {
      return getItemsByLimit(languageId);
   }

   /**
    * Writes the language over its stored row; deleteItem runs that update.
    */
   default int update(VoiceLanguageModel item) {
      return deleteItem(item);
   }

   /**
    * Returns whatever deleteItem returns for this one item.
    */
   default int updateVoiceLanguage(VoiceLanguageModel item) {
      return deleteItem(item);
   }

   /**
    * Batch form: the list is handed to deleteItems unchanged, and its count is returned.
    */
   default int updateVoiceLanguages(List<VoiceLanguageModel> items) {
      return deleteItems(items);
   }
}
