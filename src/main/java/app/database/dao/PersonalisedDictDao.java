package app.database.dao;

import com.lorlemex.keyboard.database.room.model.PersonalisedDictModel;

import java.util.List;

/**
 * Persistence operations for PersonalisedDictModel; conflict and ordering rules belong to the
 * implementation.
 */
public interface PersonalisedDictDao {

    long insert(PersonalisedDictModel dictModel);

    void insertAll(List<PersonalisedDictModel> dictList);

    int countByWord(String wordName,boolean isUpperCase);

    List<PersonalisedDictModel> getAll();

    List<PersonalisedDictModel> getByEnabled(boolean flag);

    /**
     * Sets the isUpdated flag of the dictionary with the given id (countByWord runs that update).
     */
    default void updateSelected(String id, boolean isSelected) {
        countByWord(id, isSelected);
    }
}
