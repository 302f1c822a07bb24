/*
 * Sends analytics for the language and layout screens, the keyboard settings entry and in-keyboard
 * language switching. Each method sets a category, action, label and screen, usually builds a JSON
 * payload, and passes these to the shared event logger in one call. The integer argument is 1 in
 * most methods and 0 in logLanguageDownloadWithoutLayout and logLayoutConfirmTapped. Layout
 * methods take the default layout and language from the first element of the selected layouts
 * list, so an empty list throws and, inside the try, drops the event. Exceptions while building
 * payloads are printed rather than passed on.
 */
package analytics;

import com.lorlemex.keyboard.database.room.model.KeyboardLanguageModel;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.AppPrefs;
import app.prefs.LanguagePrefs;
import app.util3.AnalyticsKeys;
import app.util3.AppConstants;

import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;

public class LanguageEvents {

    /**
     * Layout and Language selection mid Screen
     **/
    public static void logLayoutAndLanguageChoice(List<Long> languages, List<Long> layouts, long languageChosen, long layoutChosen, boolean appOpenedFromOtherApps, String session_id, String packageName) {
        try {
            String category = AnalyticsKeys.settingKey;
            String action = "choose_typing_layout_and_language";
            String label = "";
            String screen = "language_layout_mid_screen";

            JSONObject payload = new JSONObject();
            payload.put("available_layouts", layouts);
            payload.put("available_languages", languages);
            // Both optional fields depend on languageChosen. A zero language leaves out
            // chosen_layout and chosen_langauge together, whatever layoutChosen is.
            if (languageChosen != 0) {
                payload.put("chosen_layout", layoutChosen);
            }
            if (languageChosen != 0) {
                payload.put("chosen_langauge", languageChosen);
            }
            payload.put("add_more_languages_clicked", appOpenedFromOtherApps ? 1 : 0);
            payload.put("session_id", session_id);
            payload.put("package_name", packageName);
            KeyboardEventLogger.getInstance().logEvent(category, action, label, screen, 1, payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Language Edit Screen
     **/
    public static void logLanguageEditBack(long[] next_order, long[] previous_order, long[] deleted) {
        try {
            String category = "setting";
            String action = "clicked_back_on_language_edit";
            String label = "";
            String screen = "language_edit";

            JSONObject payload = new JSONObject();
            // Each array is sent as its Arrays.toString text: {3, 1} becomes "[3, 1]", an empty
            // array "[]" and a null array "null".
            payload.put("next_order", Arrays.toString(next_order));
            payload.put("previous_order", Arrays.toString(previous_order));
            payload.put("deleted", Arrays.toString(deleted));
            KeyboardEventLogger.getInstance().logEvent(category, action, label, screen, 1, payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logLayoutSelectionBack(List<LayoutsModel> selectedLayoutsList, List<Long> layouts) {
        try {
            String category = "setting";
            String action = "clicked_back_on_layout_selection";
            String label = "";
            String screen = "language_layout_selection";

            // Collects the selected layout IDs in list order. For example, layouts with IDs 4 and
            // 9 give layout_selected "[4, 9]" and default_layout 4.
            long[] selectedLayout = new long[selectedLayoutsList.size()];
            for (int i = 0; i < selectedLayoutsList.size(); i++) {
                selectedLayout[i] = selectedLayoutsList.get(i).getId();
            }
            JSONObject payload = new JSONObject();
            // The first selected layout is treated as the default, and its language as the event's
            // language. An empty list throws here, and no event is sent.
            payload.put("default_layout", selectedLayoutsList.get(0).getId());
            // layouts goes in as the caller's list, while the selection goes in as a bracketed
            // string.
            payload.put("layout_available", layouts);
            payload.put("layout_selected", Arrays.toString(selectedLayout));
            payload.put("language", selectedLayoutsList.get(0).getLanguageId());
            KeyboardEventLogger.getInstance().logEvent(category, action, label, screen, 1, payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logLayoutSelectionUp(List<LayoutsModel> selectedLayoutsList, List<Long> layouts) {
        try {
            String category = "setting";
            // Same payload as logLayoutSelectionBack; only the action differs.
            String action = "clicked_up_on_layout_selection";
            String label = "";
            String screen = "language_layout_selection";

            long[] selectedLayout = new long[selectedLayoutsList.size()];
            for (int i = 0; i < selectedLayoutsList.size(); i++) {
                selectedLayout[i] = selectedLayoutsList.get(i).getId();
            }
            JSONObject payload = new JSONObject();
            payload.put("default_layout", selectedLayoutsList.get(0).getId());
            payload.put("layout_available", layouts);
            payload.put("layout_selected", Arrays.toString(selectedLayout));
            payload.put("language", selectedLayoutsList.get(0).getLanguageId());
            KeyboardEventLogger.getInstance().logEvent(category, action, label, screen, 1, payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logLanguageEditConfirm(long[] next_order, long[] previous_order, long[] deleted) {
        try {
            String category = "setting";
            String action = "clicked_confirm_on_language_edit";
            String label = "";
            String screen = "language_edit";

            JSONObject payload = new JSONObject();
            // Same fields and formatting as logLanguageEditBack, under the confirm action.
            payload.put("next_order", Arrays.toString(next_order));
            payload.put("previous_order", Arrays.toString(previous_order));
            payload.put("deleted", Arrays.toString(deleted));
            KeyboardEventLogger.getInstance().logEvent(category, action, label, screen, 1, payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logLanguageOnSettingsTapped() {
        String category = "setting";
        String action = "landed_on_language_edit";
        String label = "";
        String screen = "language_edit";

        // Logs a landing on the language edit screen with an empty string instead of a JSON
        // payload.
        KeyboardEventLogger.getInstance().logEvent(category, action, label, screen, 1, "");
    }

    /**
     * LANGUAGE SETTINGS
     **/
    public static void logLanguageSettingLanded(String prevScreen, boolean isThisOldPreview, String source, String type) {
        try {
            String category = "setting";
            String action = "landed_on_language_setting";
            String label;
            String screen = "language_setting";

            // the label records where the user came from
            if (prevScreen.contains("clicked_confirm") || prevScreen.contains("clicked_back")) {
                label = "language_layout_selection";
            } else {
                prevScreen = "other";
                label = "other";
            }
            // The old preview replaces either label with "kb_home" but leaves previous_action as
            // computed above.
            if (isThisOldPreview)
                label = "kb_home";

            JSONObject payload = new JSONObject();
            payload.put("previous_action", prevScreen);
            // source, type and the keyboard session ID are added only when the launch source
            // equals "keyboard", compared case-insensitively.
            if (AppPrefs.getInstance().getLaunchSource().equalsIgnoreCase("keyboard")) {
                payload.put("source", source);
                payload.put("type", type);
                // The session ID is read from the keyboard service's current screen name, not from
                // a parameter.
                payload.put("kb_session_id", BobbleKeyboardService.currentScreenName);
            }
            KeyboardEventLogger.getInstance().logEvent(category, action, label, screen, 1, payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logLanguageSwitched(long fromLanguage, long toLanguage, String packageName, String session_id, String press) {

        String action = "language_switched";
        String category = "typing";
        String label = "";
        String screen = "kb_home";
        JSONObject payload = new JSONObject();
        try {
            payload.put("from", fromLanguage);
            payload.put("to", toLanguage);
            payload.put("session_id", session_id);
            payload.put("package_name", packageName);
            payload.put("source", press);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Outside the try, so the switch is still logged if adding a field failed.
        KeyboardEventLogger.getInstance().logEvent(category, action, label, screen, 1, payload.toString());
    }

    public static void logLanguageSwitcherLongPress(String longPressSource, String languageSwitcherType, long languageListMinusOneSize, String session_id, String packageName) {

        try {
            String category = AnalyticsKeys.settingKey;
            String action = "long_press_language_switcher";
            String label = "";
            String screen = "kb_home";

            JSONObject payload = new JSONObject();
            payload.put("press", longPressSource);
            // A case-insensitive match of the switcher type with the top-bar icon name gives the
            // source "top_bar_icon"; anything else gives "bottom_bar_icon".
            payload.put("source", languageSwitcherType.equalsIgnoreCase(AppConstants.topBarIconName) ? "top_bar_icon" : "bottom_bar_icon");
            // The type is "inkeyboard_language_switcher" when the top-bar icon is in label mode,
            // or when a bottom-bar switcher has languageListMinusOneSize above 1. For example, a
            // bottom bar with 2 gives the in-keyboard value, while a bottom bar with 1, or a top
            // bar without label mode, gives "globe".
            payload.put("type", (((languageSwitcherType.equalsIgnoreCase(AppConstants.topBarIconName)) && LanguagePrefs.getInstance().isKeyboardSwitcherLabelMode())
                    || (!languageSwitcherType.equalsIgnoreCase(AppConstants.topBarIconName) && languageListMinusOneSize > 1)) ? "inkeyboard_language_switcher" : "globe");
            payload.put("session_id", session_id);
            payload.put("package_name", packageName);

            KeyboardEventLogger.getInstance().logEvent(category, action, label, screen, 1, payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logLanguageArrowTapped(KeyboardLanguageModel languageModel) {
        try {
            String category = "setting";
            String action = "clicked_language_arrow_on_lang_setting";
            String label = "";
            String screen = "language_setting";

            JSONObject payload = new JSONObject();
            // Reads the ID through getId(), while the download methods read the id field directly.
            payload.put("language_tapped", languageModel.getId());
            KeyboardEventLogger.getInstance().logEvent(category, action, label, screen, 1, payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logLanguageDownloadWithoutLayout(KeyboardLanguageModel languageModel) {
        try {
            String category = "setting";
            String action = "clicked_language_download";
            String label = "";
            String screen = "language_setting";

            JSONObject payload = new JSONObject();
            payload.put("language_downloaded", languageModel.id);
            // No layout was picked on this path, so 0 is sent as the layout, and the logger's
            // integer argument is also 0.
            payload.put("layout", 0);
            KeyboardEventLogger.getInstance().logEvent(category, action, label, screen, 0, payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logLanguageDownloaded(KeyboardLanguageModel languageModel, List<LayoutsModel> selectedLayoutsList) {
        try {
            String category = "setting";
            String action = "clicked_language_download";
            String label = "";
            String screen = "language_setting";

            JSONObject payload = new JSONObject();
            payload.put("language_downloaded", languageModel.id);
            // The first selected layout is the one reported; an empty list throws, and the event
            // is dropped.
            payload.put("layout", selectedLayoutsList.get(0).getId());
            KeyboardEventLogger.getInstance().logEvent(category, action, label, screen, 1, payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logPencilTapped() {
        String category = "setting";
        String action = "clicked_pencil_on_language_setting";
        String label = "";
        String screen = "language_edit";

        KeyboardEventLogger.getInstance().logEvent(category, action, label, screen, 1, "");
    }

    /**
     * LAYOUT SELECTION
     **/
    public static void logLayoutConfirmTapped() {
        String category = "setting";
        String action = "clicked_confirm_on_layout_selection";
        String label = "";
        String screen = "language_layout_selection";

        // Same action as logLayoutConfirmed, but with no payload and 0 as the integer argument.
        KeyboardEventLogger.getInstance().logEvent(category, action, label, screen, 0, "");
    }

    public static void logLayoutConfirmed(List<LayoutsModel> selectedLayoutsList) {
        try {
            String category = "setting";
            String action = "clicked_confirm_on_layout_selection";
            String label = "";
            String screen = "language_layout_selection";

            long[] selectedLayout = new long[selectedLayoutsList.size()];
            for (int i = 0; i < selectedLayoutsList.size(); i++) {
                selectedLayout[i] = selectedLayoutsList.get(i).getId();
            }
            JSONObject payload = new JSONObject();
            payload.put("default_layout", selectedLayoutsList.get(0).getId());
            // Here both layout_available and layout_selected come from the selected IDs, unlike
            // logLayoutSelectionBack, which reports the caller's layouts as available.
            payload.put("layout_available", Arrays.toString(selectedLayout));
            payload.put("layout_selected", Arrays.toString(selectedLayout));
            payload.put("language", selectedLayoutsList.get(0).getLanguageId());
            KeyboardEventLogger.getInstance().logEvent(category, action, label, screen, 1, payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logAddLanguageTapped(List<Long> layoutNameList) {
        try {
            String category = AnalyticsKeys.settingKey;
            String action = "clicked_add_button_on_language_selection";
            String label = "";
            String screen = "language_selection";

            JSONObject payload = new JSONObject();
            payload.put("layout_selected", layoutNameList);
            KeyboardEventLogger.getInstance().logEvent(category, action, label, screen, 1, payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logLanguageSelectionLanded(String packageName) {
        try {
            String category = "session";
            String action = "landed_on_language_selection";
            String label = "";
            String screen = "language_selection";

            JSONObject payload = new JSONObject();
            // A null package is sent as an empty string, so the key is always present.
            if (packageName != null) {
                payload.put("package", packageName);
            } else {
                payload.put("package", "");
            }
            // Always 1 on this screen; it is not derived from any argument.
            payload.put("default_layout_selected", 1);
            KeyboardEventLogger.getInstance().logEvent(category, action, label, screen, 1, payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * KEYBOARD SETTING
     **/
    public static void logLanguageOnKbSettingTapped() {
        String category = AnalyticsKeys.settingKey;
        String action = "clicked_language_on_kb_setting";
        String label = "";
        String screen = "kb_setting";
        KeyboardEventLogger.getInstance().logEvent(category, action, label, screen, 1, "");
    }

    public static void logSpaceBarLongPress() {
        String category = AnalyticsKeys.settingKey;
        String action = "long_press_space_bar";
        String label = "";
        String screen = "kb_home";
        KeyboardEventLogger.getInstance().logEvent(category, action, label, screen, 1, "");
    }

    public static void logLanguageIconTapped(String press, String languageSwitcherType, int layoutCount, String session_id, String packageName) {
        try {
            // The switcher type is sent as passed, unlike logLanguageSwitcherLongPress, which maps
            // it to fixed source and type values.
            JSONObject payload = new JSONObject();
            payload.put("press", press);
            payload.put("type", languageSwitcherType);
            payload.put("layout_count", layoutCount);
            payload.put("session_id", session_id);
            payload.put("package_name", packageName);
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.settingKey, "language_icon_tapped", "", "kb_home", 1, payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logLanguageDownloadFailed(KeyboardLanguageModel languageModel) {
        try {
            JSONObject payload = new JSONObject();
            // Only the language ID is sent, with no layout field, unlike the download events.
            payload.put("language_downloaded", languageModel.id);
            KeyboardEventLogger.getInstance().logEvent("setting", "language_download_failed", "", "language_setting", 1, payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logLayoutsDownloadFailed() {
        // No payload, and the screen here is "layout_selection" rather than
        // "language_layout_selection".
        KeyboardEventLogger.getInstance().logEvent("setting", "layout_download_failed", "", "layout_selection", 1, "");
    }
}
