package app.database.dao;

import app.voice.VoiceLanguageModel;

import java.util.List;

/**
 * Storage operations for VoiceLanguageModel items, with single and list forms of insert and
 * delete.
 */
public interface ItemDao {
   long insertItem(VoiceLanguageModel item);

   long[] insertItems(List<VoiceLanguageModel> items);

   int deleteItem(VoiceLanguageModel item);

   int deleteItems(List<VoiceLanguageModel> items);

   List<VoiceLanguageModel> getItemsByEnabled(boolean enabled);

   List<VoiceLanguageModel> getItemsByLimit(int limit);

   List<VoiceLanguageModel> getItemsByFlag(boolean flag);

   List<VoiceLanguageModel> getItemsByCategory(int categoryId);

   /**
    * Returns only ids, as boxed Integers.
    */
   List<Integer> getItemIds();
}
