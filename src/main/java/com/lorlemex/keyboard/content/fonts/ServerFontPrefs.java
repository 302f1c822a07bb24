/*
 * Keeps the server's font catalogue in step across the Room font table, FontPrefs and its own
 * "server_prefs" file. saveServerFonts calls refreshServerFont(0), then inserts or updates each
 * JSON font with the server flag set to 1, shows only the received ids, calls deleteLocalFont(0),
 * resets a selected font that no longer exists, and stores the reordered list and the names. The
 * class is a lazily created singleton with static preferences and editor, and its setters only
 * stage values until savePrefs applies them.
 */
package com.lorlemex.keyboard.content.fonts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.inputmethod.keyboard.roomDB.dao.ServerFontsDao;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.database.room.AppDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.fonts.FontModel;

import app.util3.Logger;
import app.fonts.FontPrefs;

public class ServerFontPrefs {
    private static ServerFontPrefs instance;
    /**
     * These are static and shared, so values put through any setter stay pending until savePrefs
     * applies them.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    private ServerFontPrefs() {
        // Opens the "server_prefs" file and creates the single editor that every setter writes
        // into.
        prefs = (BobbleApp.getInstance()).getProtectedPreferences(BobbleApp.getInstance(), "server_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ServerFontPrefs getInstance() {
        if (null == instance) {
            instance = new ServerFontPrefs();
        }
        return instance;
    }

    public void savePrefs() {
        if (editor != null) {
            Logger.logTagged("ServerPrefs", "FontPrefs apply");
            // apply writes in the background, and values staged by the setters are not persisted
            // until this runs.
            editor.apply();
        }
    }

    /**
     * Syncs the stored fonts with the server's font list and refreshes the cached font lists.
     */
    public void saveServerFonts(JSONArray jsonArray) {
        // Any exception, including one from a malformed entry, stops the rest of the sync, and the
        // FontPrefs and server prefs are then not updated.
        try {
            List<Integer> fontId = new ArrayList<>();
            ServerFontsDao numDao = AppDatabase.getInstance().fontDao();
            numDao.refreshServerFont(0);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Missing fields fall back to -1 for id, empty strings for the text fields,
                // priority 1 and isNew false.
                int id = -1;
                if (jsonObject.has("id")) {
                    id = jsonObject.getInt("id");
                }

                String sku = "";
                if (jsonObject.has("sku") && jsonObject.getString("sku") != null) {
                    sku = jsonObject.getString("sku");
                }

                String name = "";
                if (jsonObject.has("name") && jsonObject.getString("name") != null) {
                    name = jsonObject.getString("name");
                }

                String supportedLanguageCodes = "";
                if (jsonObject.has("supportedLanguageCodes") && jsonObject.getString("supportedLanguageCodes") != null) {
                    supportedLanguageCodes = jsonObject.getString("supportedLanguageCodes");
                }

                String characterMappings = "";
                if (jsonObject.has("characterMappings") && jsonObject.getString("characterMappings") != null) {
                    characterMappings = jsonObject.getString("characterMappings");
                }

                int priority = 1;
                if (jsonObject.has("priority")) {
                    priority = jsonObject.getInt("priority");
                }

                boolean isNew = false;
                if (jsonObject.has("isNew")) {
                    isNew = jsonObject.getBoolean("isNew");
                }

                // A new id is inserted with the server flag 1 as its seventh argument. A known id
                // has its row fetched by row id and overwritten field by field, which keeps its
                // other columns.
                boolean isPresent = numDao.getValueExistsById(id);
                int rowId = numDao.getValueExists(id);
                // Each received id is kept so that its visibility can be restored after all fonts
                // are hidden.
                fontId.add(id);
                if (!isPresent) {
                    FontModel fontModelObject =
                            new FontModel(id,
                                    name,
                                    supportedLanguageCodes,
                                    characterMappings,
                                    sku,
                                    priority,
                                    1,
                                    isNew);

                    numDao.insertFont(fontModelObject);
                } else {
                    FontModel fontModelObject = numDao.getFontById(rowId);
                    fontModelObject.setServerFont(1);
                    fontModelObject.setName(name);
                    fontModelObject.setCharacterMappings(characterMappings);
                    fontModelObject.setSupportedLanguageCodes(supportedLanguageCodes);
                    fontModelObject.setSku(sku);
                    fontModelObject.setPriority(priority);
                    fontModelObject.setNew(isNew);
                    numDao.update(fontModelObject);
                }
            }

            // Hides every font and then shows only the received ids, so stored ids 1, 2 and 3 with
            // a response of 2 and 3 leave 1 hidden.
            numDao.updateFontsVisibility(false);
            for (int i = 0; i < fontId.size(); i++) {
                numDao.updateFontsVisibilityById(true, fontId.get(i));
            }

            numDao.deleteLocalFont(0);

            boolean exist = false;
            List<FontModel> list = numDao.getFontList();
            for (FontModel model : list) {
                if (model.getId() == FontPrefs.getInstance().getSelectedFontId()) {
                    exist = true;
                    break;
                }
            }

            // When the selected id is not in the remaining list, the selection resets to 0, which
            // also skips the reordering below.
            if (!exist) {
                FontPrefs.getInstance().saveSelectedFontId(0);
                FontPrefs.getInstance().applyEdits();
            }

            // Move the selected font to the second position
            if (FontPrefs.getInstance().getSelectedFontId() != 0) {
                for (FontModel model : list) {
                    if (model.getId() == FontPrefs.getInstance().getSelectedFontId()) {
                        list.remove(model);
                        // Math.min keeps the index valid when the removal left the list empty, so
                        // a lone selected font goes back in at index 0.
                        list.add(Math.min(1, list.size()), model);
                        break;
                    }
                }
            }

            // This cached list is what FontsView.updateFontList reads before falling back to the
            // database.
            FontPrefs.getInstance().saveFonts(list);
            FontPrefs.getInstance().applyEdits();

            new StringBuilder().append(list.size()).append("  fontList");

            // The names come from the DAO in server order, apart from the reordered list stored
            // next to them.
            List<String> fontNames = numDao.getFontsNameByServerOrder();
            ServerFontPrefs.getInstance().setServerConfigFonts(BobbleApp.getInstance().getGson().toJson(list));
            ServerFontPrefs.getInstance().setFontsNames(BobbleApp.getInstance().getGson().toJson(fontNames));
            ServerFontPrefs.getInstance().savePrefs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When no set is stored, the default is a set holding one empty string rather than an empty
     * set, so callers see a size of 1.
     */
    private Set<String> defaultNewFonts() {
        Set<String> hashSet;
        hashSet = new LinkedHashSet<>(Collections.singletonList(""));
        return hashSet;
    }

    public Set<String> getNewFonts() {
        return prefs.getStringSet("newFonts", defaultNewFonts());
    }

    public String getServerConfigFonts() {
        return prefs.getString("serverConfigFonts", "");
    }

    public void setFontsNames(String fontNames) {
        // Staged under the key "fonts" and written only when savePrefs runs.
        editor.putString("fonts", fontNames);
    }

    public void setServerConfigFonts(String str) {
        // Read back by getServerConfigFonts, which returns an empty string until a value has been
        // applied.
        editor.putString("serverConfigFonts", str);
    }

    public void setNewFonts(Set<String> newFonts) {
        editor.putStringSet("newFonts", newFonts);
    }
}
