/*
 * Declares the layout table operations. Inserts return row ids and updates and deletes return
 * counts. The rest look layouts up by group, id, flag or state, count and set single columns by
 * layout id, and reset URIs in bulk. Every default method forwards its arguments unchanged to an
 * abstract one, so an implementation only has to supply the abstract methods.
 */
package app.database.dao;

import com.lorlemex.keyboard.database.room.model.LayoutsModel;

import java.util.List;

public interface LayoutsDao {
   long insertLayout(LayoutsModel layout);

   long[] insertLayouts(List<LayoutsModel> layouts);

   int updateLayout(LayoutsModel layout);

   int deleteLayout(LayoutsModel layout);

   List<LayoutsModel> getLayoutsForGroup(long groupId);

   List<LayoutsModel> getLayoutsForGroupByFlag(long groupId, boolean flag);

   List<LayoutsModel> getLayoutsByIds(List<Long> layoutIds);

   /**
    * Takes a boxed Long. getById below passes an autoboxed primitive, so calls through it never
    * pass null.
    */
   LayoutsModel getLayoutById(Long layoutId);

   List<LayoutsModel> getAllLayouts();

   List<LayoutsModel> getLayoutsByFlag(boolean flag);

   List<LayoutsModel> getLayoutsByState(boolean state);

   /**
    * Applies one flag value to every id in the list and returns the rows changed; setDownloaded
    * forwards here.
    */
   int updateLayoutsFlag(List<Long> layoutIds, boolean flag);

   int updateLayoutsState(List<Long> layoutIds, boolean state);

   int countLayoutsByPath(long layoutId, String path);

   int countLayoutsByKey(long layoutId, String key);

   int countLayoutsByName(long layoutId, String name);

   int countLayoutsByState(long layoutId, String state);

   int countLayoutsByGroup(long layoutId, String group);

   int countLayoutsByType(long layoutId, String type);

   int countLayoutsByPairs(long layoutId, String name, String key);

   int countLayoutsByKeyPair(long layoutId, String key, String value);

   int countLayoutsByTypePair(long layoutId, String type, String value);

   int countLayoutsByIcon(long layoutId, String iconPath);

   int countLayoutsByStatus(long layoutId, String status);

   int countLayoutsByLabel(long layoutId, String label);

   int countLayoutsByHash(long layoutId, String hash);

   int countLayoutsByVersion(long layoutId, String version);

   int countLayoutsByOrder(long layoutId, String order);

   int countLayoutsByOwner(long layoutId, String owner);

   int countLayoutsByFlag(long layoutId, boolean flag);

   void deleteLayoutsByGroup(String group);

   void deleteLayoutsByType(String type);

   void setLayoutPath(long layoutId, String path);

   void setLayoutKey(long layoutId, String key);

   void setLayoutName(long layoutId, String name);

   void setLayoutState(long layoutId, String state);

   void setLayoutType(long layoutId, String type);

   void setLayoutIcon(long layoutId, String iconPath);

   void setLayoutStatus(long layoutId, String status);

   void setLayoutLabel(long layoutId, String label);

   void setLayoutHash(long layoutId, String hash);

   void setLayoutVersion(long layoutId, String version);

   void setLayoutOrder(long layoutId, String order);

   void setLayoutOwner(long layoutId, String owner);

   void setLayoutUser(long layoutId, String user);

   void setLayoutScope(long layoutId, String scope);

   void setLayoutPref(long layoutId, String pref);

   /**
    * Sets the dictionary file URIs of every layout to value; returns the rows changed.
    */
   int clearLayoutUris(String value);

   /**
    * Sets the language resource URIs (emoji mappings, transliteration files) of every layout to
    * value; returns the rows changed.
    */
   int clearLanguageUris(String value);

   /**
    * The downloaded argument is passed straight through as the flag, so getLayouts and
    * getLayoutsByDownloaded give the same result for the same argument.
    */
   default List<LayoutsModel> getLayouts(boolean downloaded) {
      return getLayoutsByFlag(downloaded);
   }

   default List<LayoutsModel> getLayoutsByDownloaded(boolean downloaded) {
      return getLayoutsByFlag(downloaded);
   }

   /**
    * Returns the count from updateLayoutsFlag for the given ids.
    */
   default int setDownloaded(List<Long> layoutIds, boolean downloaded) {
      return updateLayoutsFlag(layoutIds, downloaded);
   }

   /**
    * Autoboxing turns the long into a Long before getLayoutById is called.
    */
   default LayoutsModel getById(long layoutId) {
      return getLayoutById(layoutId);
   }

   /**
    * update and removeLayout are aliases that return the counts from updateLayout and
    * deleteLayout.
    */
   default int update(LayoutsModel layout) {
      return updateLayout(layout);
   }

   default int removeLayout(LayoutsModel layout) {
      return deleteLayout(layout);
   }
}
