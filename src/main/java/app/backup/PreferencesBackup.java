/*
 * Copies keyboard settings from local stores into a JSON backup and back again. Export reads from
 * KeyboardSettings2, the SharedPreferences returned by AiPrefsProvider, and the SettingPrefs and
 * FontPrefs singletons, renaming each setting to a backup key. It also lists the ids of layouts
 * marked downloaded. Import reads those same backup keys and writes each value to its own store,
 * mostly one try block per setting, so a missing or mistyped value loses only that setting. Layout
 * import also marks the layouts downloaded and hands them to the active-layout and
 * language-download managers.
 */
package app.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.languages.LanguageDownloadManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util3.AppUtils;
import app.util3.KeyboardSettings2;
import app.util3.Utils;
import app.util3.VibrationUtils;

import app.prefs.AiPrefsProvider;
import app.prefs.SettingPrefs;

import app.fonts.FontPrefs;
import app.identity.AnonymousIdManager;
import app.language.ActiveLayouts;

import download.LanguageDownloader;

/**
 * Helper methods to import and export KeyboardPreferences to/from JSON
 */
public class PreferencesBackup {

    /**
     * Returns an object with "keyboardPreferences", "appVersion" and "instanceId". If a JSON error
     * occurs, keys added before it stay and the rest are missing.
     */
    public static JSONObject exportPreferences(final Context context) {
        SharedPreferences aiSharedPreference = AiPrefsProvider.getAiPrefs(context);
        JSONObject json = new JSONObject();

        try {
            JSONObject jsonObject = new JSONObject();

            // Each setting is exported only when checkSetting reports its internal key. An unset
            // setting is therefore absent from the backup rather than written as a default.
            if (KeyboardSettings2.checkSetting("emojiNumberMode")) {
                jsonObject.put("emojiNumberRowMode", KeyboardSettings2.getStringSetting("emojiNumberMode"));
            }
            if (KeyboardSettings2.checkSetting("show_suggestions")) {
                // The presence check uses KeyboardSettings2, but the value is read from the AI
                // preferences and falls back to true if that store has no entry. The next three
                // settings work the same way.
                jsonObject.put("isWordSuggestionsEnabled", aiSharedPreference.getBoolean("show_suggestions", true));
            }
            if (KeyboardSettings2.checkSetting("next_word_prediction")) {
                jsonObject.put("isNextWordSuggestionsEnabled", aiSharedPreference.getBoolean("next_word_prediction", true));
            }
            if (KeyboardSettings2.checkSetting("auto_cap")) {
                jsonObject.put("isAutoCapitalisationEnabled", aiSharedPreference.getBoolean("auto_cap", true));
            }
            if (KeyboardSettings2.checkSetting("pref_key_use_double_space_period")) {
                jsonObject.put("isDoubleSpaceForFullStopEnabled", aiSharedPreference.getBoolean("pref_key_use_double_space_period", true));
            }
            if (KeyboardSettings2.checkSetting("keyBorderEnabled")) {
                jsonObject.put("isKeyBorderEnabled", KeyboardSettings2.getBooleanSetting("keyBorderEnabled"));
            }
            if (KeyboardSettings2.checkSetting("topKeyEnabled")) {
                jsonObject.put("isTopKeysEnabled", KeyboardSettings2.getBooleanSetting("topKeyEnabled"));
            }
            if (KeyboardSettings2.checkSetting("keySound")) {
                jsonObject.put("isKeySoundEnabled", KeyboardSettings2.getBooleanSetting("keySound"));
            }
            if (KeyboardSettings2.checkSetting("keyPopupEnabled")) {
                jsonObject.put("isKeyPopupEnabled", KeyboardSettings2.getBooleanSetting("keyPopupEnabled"));
            }
            if (KeyboardSettings2.checkSetting("keyboard_selected_height_mode")) {
                // Height mode, auto-correct mode and font are read from their own preference
                // singletons, though presence is still checked through KeyboardSettings2.
                jsonObject.put("heightMode", SettingPrefs.getInstance().getKeyboardSelectedHeightMode());
            }
            if (KeyboardSettings2.checkSetting("vibrationMode")) {
                jsonObject.put("vibrationMode", KeyboardSettings2.getStringSetting("vibrationMode"));
            }
            if (KeyboardSettings2.checkSetting("customVibrationDuration")) {
                jsonObject.put("vibrationDuration", KeyboardSettings2.getIntSetting("customVibrationDuration"));
            }
            if (KeyboardSettings2.checkSetting("user_selected_auto_correct_mode")) {
                jsonObject.put("autoCorrectMode", SettingPrefs.getInstance().getUserSelectedAutoCorrectMode());
            }
            if (KeyboardSettings2.checkSetting("longPressDuration")) {
                jsonObject.put("longPressDuration", KeyboardSettings2.getIntSetting("longPressDuration"));
            }
            if (KeyboardSettings2.checkSetting("currentFont")) {
                jsonObject.put("font", FontPrefs.getInstance().getSelectedFontId());
            }
            // Only layouts flagged as downloaded are listed, as an array of their ids. With none,
            // the "downloadedLayouts" key is omitted.
            List<LayoutsModel> availableLayouts = AppDatabase.getInstance().layoutsDao().getLayoutsByDownloaded(true);
            if (availableLayouts != null && availableLayouts.size() > 0) {
                JSONArray layouts = new JSONArray();
                for (LayoutsModel layout : availableLayouts) {
                    layouts.put(layout.getId());
                }
                jsonObject.put("downloadedLayouts", layouts);
            }

            json.put("keyboardPreferences", jsonObject);
            json.put("appVersion", AppUtils.getVersionCode(BobbleApp.getInstance().getApplicationContext()));
            json.put("instanceId", AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Expects the inner "keyboardPreferences" object, not the whole export. Every key is optional,
     * and a key whose value has the wrong type is logged and skipped.
     */
    public static void importPreferences(final Context context, final JSONObject keyboardPreferences) {
        SharedPreferences.Editor editor = AiPrefsProvider.getAiPrefs(context).edit();

        try {
            // An empty string leaves the mode unchanged. If only "isEmojiRowEnabled" is present,
            // the mode becomes "dynamic" whatever that key's value is.
            if (keyboardPreferences.has("emojiNumberRowMode")) {
                String emojiRowMode = keyboardPreferences.getString("emojiNumberRowMode");
                if (!TextUtils.isEmpty(emojiRowMode))
                    KeyboardSettings2.setStringSetting("emojiNumberMode", emojiRowMode, false);
            } else if (keyboardPreferences.has("isEmojiRowEnabled")) {
                KeyboardSettings2.setStringSetting("emojiNumberMode", "dynamic", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // These four values go through one editor and are written together by the apply call
            // after the last of them.
            if (keyboardPreferences.has("isWordSuggestionsEnabled"))
                editor.putBoolean("show_suggestions", keyboardPreferences.getBoolean("isWordSuggestionsEnabled"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (keyboardPreferences.has("isNextWordSuggestionsEnabled"))
                editor.putBoolean("next_word_prediction", keyboardPreferences.getBoolean("isNextWordSuggestionsEnabled"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (keyboardPreferences.has("isAutoCapitalisationEnabled"))
                editor.putBoolean("auto_cap", keyboardPreferences.getBoolean("isAutoCapitalisationEnabled"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (keyboardPreferences.has("isDoubleSpaceForFullStopEnabled"))
                editor.putBoolean("pref_key_use_double_space_period", keyboardPreferences.getBoolean("isDoubleSpaceForFullStopEnabled"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Writes the four AI preference values. The settings below go to other stores, each with
        // its own commit or apply call.
        editor.apply();

        try {
            // Height mode and auto-correct mode are each saved with their own applyChanges call,
            // and only when the string is not empty.
            if (keyboardPreferences.has("heightMode")) {
                String heightMode = keyboardPreferences.getString("heightMode");
                if (!TextUtils.isEmpty(heightMode)) {
                    SettingPrefs.getInstance().setKeyboardSelectedHeightMode(heightMode);
                    SettingPrefs.getInstance().applyChanges();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (keyboardPreferences.has("autoCorrectMode")) {
                String autoCorrectMode = keyboardPreferences.getString("autoCorrectMode");
                if (!TextUtils.isEmpty(autoCorrectMode)) {
                    SettingPrefs.getInstance().setUserSelectedAutoCorrectMode(autoCorrectMode);
                    SettingPrefs.getInstance().applyChanges();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (keyboardPreferences.has("vibrationMode")) {
                String vibrationMode = keyboardPreferences.getString("vibrationMode");
                // The duration defaults to -1 when the backup has no "vibrationDuration". Without
                // a non-empty "vibrationMode", the duration is ignored even if present.
                int vibrationDuration = -1;
                if (keyboardPreferences.has("vibrationDuration"))
                    vibrationDuration = keyboardPreferences.getInt("vibrationDuration");

                if (!TextUtils.isEmpty(vibrationMode))
                    VibrationUtils.setVibrationMode(vibrationMode, vibrationDuration, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (keyboardPreferences.has("longPressDuration")) {
                // Long-press duration is committed at once. The four boolean settings below are
                // committed by the separate call after their block.
                KeyboardSettings2.setIntSetting("longPressDuration", keyboardPreferences.getInt("longPressDuration"), false);
                KeyboardSettings2.commitSettings();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // These four share one try, so a bad value stops the ones after it. For example, a
            // string in "isTopKeysEnabled" means the sound and popup settings are not imported
            // either.
            if (keyboardPreferences.has("isKeyBorderEnabled"))
                KeyboardSettings2.setBooleanSetting("keyBorderEnabled", keyboardPreferences.getBoolean("isKeyBorderEnabled"), false);
            if (keyboardPreferences.has("isTopKeysEnabled"))
                KeyboardSettings2.setBooleanSetting("topKeyEnabled", keyboardPreferences.getBoolean("isTopKeysEnabled"), false);
            if (keyboardPreferences.has("isKeySoundEnabled"))
                KeyboardSettings2.setBooleanSetting("keySound", keyboardPreferences.getBoolean("isKeySoundEnabled"), false);
            if (keyboardPreferences.has("isKeyPopupEnabled"))
                KeyboardSettings2.setBooleanSetting("keyPopupEnabled", keyboardPreferences.getBoolean("isKeyPopupEnabled"), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if the block above threw, committing whichever booleans were set before the
        // failure.
        KeyboardSettings2.commitSettings();

        try {
            if (keyboardPreferences.has("downloadedLayouts")) {
                JSONArray layouts = keyboardPreferences.getJSONArray("downloadedLayouts");

                if (layouts != null && layouts.length() > 0) {
                    List<Long> layoutIds = new ArrayList<>();
                    for (int i = 0; i < layouts.length(); i++) {
                        // getLong throws on a non-numeric entry, which drops the whole layout
                        // import, because the database is only updated after all ids are read.
                        layoutIds.add(layouts.getLong(i));
                    }

                    // Every id is marked downloaded, but only ids that LanguageDownloader resolves
                    // to a layout are activated. For ids [3, 7] where 7 has no layout, both are
                    // marked and only 3 becomes active.
                    AppDatabase.getInstance().layoutsDao().setDownloaded(layoutIds, true);
                    List<LayoutsModel> activeleLayouts = new ArrayList<>();
                    for (long id : layoutIds) {
                        LayoutsModel layout = LanguageDownloader.getInstance().getLayout(id);
                        if (layout != null) {
                            activeleLayouts.add(layout);
                        }
                    }
                    ActiveLayouts.getInstance().addLayouts(activeleLayouts);
                    LanguageDownloadManager.getInstance().updateLanguages(activeleLayouts);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (keyboardPreferences.has("font")) {
                int fontId = keyboardPreferences.getInt("font");
                //Reset font id if device does not support the selected font id
                if (!Utils.isOreoOrLater() && (fontId == 27 || fontId == 28 || fontId == 29 || fontId == 30)) {
                    fontId = 0;
                }
                FontPrefs.getInstance().saveSelectedFontId(fontId);
                FontPrefs.getInstance().applyEdits();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
