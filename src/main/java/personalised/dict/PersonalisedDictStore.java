package personalised.dict;

import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.PersonalisedDictModel;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Static helpers over AppDatabase's personalised dict DAO. Each call runs on the caller's thread.
 */
public class PersonalisedDictStore {

    /**
     * @return stored Personalised Dict entries in AppDatabase, keyed by id
     */
    public static LinkedHashMap<String, PersonalisedDictModel> getPersonalisedDictMap() {
        // LinkedHashMap keeps the order returned by the DAO. If an id appears twice, the later
        // entry replaces the value but keeps the first one's position.
        LinkedHashMap<String, PersonalisedDictModel> personalisedDictModelMap = new LinkedHashMap<>();
        List<PersonalisedDictModel> personalisedDictModels = getAllPersonalisedDict();
        // A null or empty result yields an empty map, never null.
        if (personalisedDictModels != null && !personalisedDictModels.isEmpty()) {

            for (PersonalisedDictModel personalisedDictModel : personalisedDictModels) {
                personalisedDictModelMap.put(personalisedDictModel.getId(), personalisedDictModel);
            }
        }
        return personalisedDictModelMap;
    }

    /**
     * @return get all Personalised Dict list in AppDatabase
     */
    private static List<PersonalisedDictModel> getAllPersonalisedDict() {
        return AppDatabase.getInstance().personalisedDictDao().getAll();
    }

    /**
     * @param personalisedDicts bulk insert all PersonalisedDict
     */
    public static void insertAllPersonalisedDict(List<PersonalisedDictModel> personalisedDicts) {
        AppDatabase.getInstance().personalisedDictDao().insertAll(personalisedDicts);
    }


    /**
     * @param personalisedDict insert PersonalisedDict
     */
    public static void insertPersonalisedDict(PersonalisedDictModel personalisedDict) {
        AppDatabase.getInstance().personalisedDictDao().insert(personalisedDict);
    }

    /**
     * @param id id of the PersonalisedDict whose selected state is updated
     */
    public static void updateSelected(String id, boolean isSelected) {
        AppDatabase.getInstance().personalisedDictDao().updateSelected(id, isSelected);
    }
}
