/*
 * Builds JSON payloads for voice-typing UI events and sends each to KeyboardEventLogger under the
 * "voice_typing" category, with a screen or entry point as the fourth argument. Several events
 * read the active layout id and language id at call time, and most add the keyboard service's
 * static session field plus the caller's variant string. Each method catches every exception. Some
 * print the trace and others have empty catch blocks, so a failed lookup or put drops the event
 * without a sign. No state is kept between calls.
 */
package analytics;

import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;

import app.language.ActiveLayouts;
import acid.TextHolder;
import app.voice.VoiceLanguageModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class VoiceTypingLogger {


    /**
     * with_text is 1 when the current text holder's text has any character above space after trim,
     * and 0 otherwise. language and voicePauseCount are stored as the given strings.
     */
    public static void logVoiceRecordingPaused(String entryPoint, String language, List<VoiceLanguageModel> selectedLanguage, String variantUsed, String voicePauseCount) {
        JSONObject json = new JSONObject();
        try {

            json.put("session_id", BobbleKeyboardService.keyboardLanguage);
            json.put("kb_layout_id", ActiveLayouts.getInstance().getCurrentLayout().getId());
            json.put("voice_language_id", language);
            json.put("kb_language_id", ActiveLayouts.getInstance().getCurrentLayout().getLanguageId());
            json.put("variant_used", variantUsed);
            json.put("number_of_pause", voicePauseCount);
            json.put("with_text", TextHolder.getCurrent().getText().trim().length() == 0 ? 0 : 1);
            json.put("all_voice_languages", joinVoiceLanguages(selectedLanguage));

            // Uses the caller's entryPoint as the screen, where logVoiceRecordingStarted always
            // passes "voice_panel".
            KeyboardEventLogger.getInstance().logEvent("voice_typing", "voice_input_recording_paused", "", entryPoint, 1, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fields as logVoiceRecordingPaused minus the pause count. Its empty catch means an
     * exception sends nothing and prints nothing.
     */
    public static void logVoiceRecordingStarted(String languageName, List<VoiceLanguageModel> allLanguageNames, String variantUsed) {
        JSONObject json = new JSONObject();
        try {

            json.put("session_id", BobbleKeyboardService.keyboardLanguage);
            json.put("kb_layout_id", ActiveLayouts.getInstance().getCurrentLayout().getId());
            json.put("voice_language_id", languageName);
            json.put("kb_language_id", ActiveLayouts.getInstance().getCurrentLayout().getLanguageId());
            json.put("all_voice_languages", joinVoiceLanguages(allLanguageNames));
            json.put("with_text", TextHolder.getCurrent().getText().trim().length() == 0 ? 0 : 1);
            json.put("variant_used", variantUsed);

            KeyboardEventLogger.getInstance().logEvent("voice_typing", "voice_input_recording_started", "", "voice_panel", 1, json.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Collects each language's description in list order and returns it in List.toString form:
     * descriptions A and B give "[A, B]", and an empty list gives "[]". A null list throws
     * NullPointerException, which the caller's catch absorbs, dropping that event.
     */
    private static String joinVoiceLanguages(List<VoiceLanguageModel> selectedLanguage) {
        ArrayList<String> list = new ArrayList<>();
        if (selectedLanguage.size() > 0) {
            for (int i = 0; i < selectedLanguage.size(); i++) {
                list.add(selectedLanguage.get(i).getDescription());
            }
        }
        return list.toString();
    }

    /**
     * wordCount and speakCount arrive as strings and are stored as strings, not numbers.
     */
    public static void logVoiceTypingEnded(String entryPoint, String wordCount, String language, String variantUsed, String speakCount) {
        JSONObject json = new JSONObject();
        try {

            json.put("session_id", BobbleKeyboardService.keyboardLanguage);
            json.put("word_count", wordCount);
            json.put("kb_layout_id", ActiveLayouts.getInstance().getCurrentLayout().getId());
            json.put("voice_language_id", language);
            json.put("kb_language_id", ActiveLayouts.getInstance().getCurrentLayout().getLanguageId());
            json.put("voice_session_counter", speakCount);
            json.put("variant_used", variantUsed);

            KeyboardEventLogger.getInstance().logEvent("voice_typing", "voice_typing_ended", "", entryPoint, 1, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries only variant_used and passes empty screen and label strings.
     */
    public static void logVoicePanelLanded(String variantUsed) {
        JSONObject json = new JSONObject();
        try {
            json.put("variant_used", variantUsed);

            KeyboardEventLogger.getInstance().logEvent("voice_typing", "voice_panel_landed", "", "", 1, json.toString());
        } catch (Exception e) {
        }
    }

    /**
     * session_id here comes from the service's currentScreenName rather than keyboardLanguage, and
     * the fixed status field is always 1.
     */
    public static void logClickedVoiceOnKbHome(String language, String variantUsed) {
        JSONObject json = new JSONObject();
        try {

            json.put("session_id", BobbleKeyboardService.currentScreenName);
            json.put("kb_layout_id", ActiveLayouts.getInstance().getCurrentLayout().getId());
            json.put("kb_language_id", ActiveLayouts.getInstance().getCurrentLayout().getLanguageId());
            json.put("voice_language_id", language);
            json.put("variant_used", variantUsed);
            json.put("google_voice_status", 1);

            KeyboardEventLogger.getInstance().logEvent("voice_typing", "clicked_voice_on_kb_home", "", "kb_home", 1, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the add-button, keyboard-icon and settings events below, this sends only session_id and
     * variant_used and has an empty catch.
     */
    public static void logVoiceLanguageSelectionCancelled(String variantUsed) {
        JSONObject json = new JSONObject();
        try {

            json.put("session_id", BobbleKeyboardService.keyboardLanguage);
            json.put("variant_used", variantUsed);

            KeyboardEventLogger.getInstance().logEvent("voice_typing", "voice_input_language_selection_cancelled", "", "language_selection", 1, json.toString());
        } catch (Exception e) {
        }
    }


    public static void logVoiceAddButtonClicked(String variantUsed) {
        JSONObject json = new JSONObject();
        try {

            json.put("session_id", BobbleKeyboardService.keyboardLanguage);
            json.put("variant_used", variantUsed);

            KeyboardEventLogger.getInstance().logEvent("voice_typing", "add_button_on_voice_panel_clicked", "", "voice_panel", 1, json.toString());
        } catch (Exception e) {
        }
    }


    public static void logVoiceKbIconClicked(String variantUsed) {
        JSONObject json = new JSONObject();
        try {

            json.put("session_id", BobbleKeyboardService.keyboardLanguage);
            json.put("variant_used", variantUsed);

            KeyboardEventLogger.getInstance().logEvent("voice_typing", "kb_icon_on_voice_panel_clicked", "", "voice_panel", 1, json.toString());
        } catch (Exception e) {
        }
    }

    /**
     * language_id holds the joined description string, such as "[A, B]", not a single id.
     */
    public static void logVoiceInputLanguageSelected(String variantUsed, List<VoiceLanguageModel> allLanguageNames) {
        JSONObject json = new JSONObject();
        try {

            json.put("session_id", BobbleKeyboardService.keyboardLanguage);
            json.put("variant_used", variantUsed);
            json.put("language_id", joinVoiceLanguages(allLanguageNames).toString());

            KeyboardEventLogger.getInstance().logEvent("voice_typing", "voice_input_language_selected", "", "language_selection", 1, json.toString());
        } catch (Exception e) {
        }
    }

    public static void logVoiceInputSettingClicked(String variantUsed) {
        JSONObject json = new JSONObject();
        try {

            json.put("session_id", BobbleKeyboardService.keyboardLanguage);
            json.put("variant_used", variantUsed);

            KeyboardEventLogger.getInstance().logEvent("voice_typing", "voice_input_setting_clicked", "", "", 1, json.toString());
        } catch (Exception e) {
        }
    }

    /**
     * The toString parameter is the value written to voice_language_id.
     */
    public static void logVoiceTypingPaused(String toString, List<VoiceLanguageModel> selectedLanguage, String variantUsed) {
        JSONObject json = new JSONObject();
        try {

            json.put("session_id", BobbleKeyboardService.keyboardLanguage);
            json.put("kb_layout_id", ActiveLayouts.getInstance().getCurrentLayout().getId());
            json.put("voice_language_id", toString);
            json.put("kb_language_id", ActiveLayouts.getInstance().getCurrentLayout().getLanguageId());
            json.put("all_voice_languages", joinVoiceLanguages(selectedLanguage));
            json.put("variant_used", variantUsed);


            KeyboardEventLogger.getInstance().logEvent("voice_typing", "voice_typing_paused", "", "voice_panel", 1, json.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Returns before building anything when both languages are equal, including when both are
     * null, so a no-op switch sends no event.
     */
    public static void logVoiceLanguageSwitched(String variantUsed, String primaryLanguage, String secoundaryLanguage) {
        if (Objects.equals(secoundaryLanguage, primaryLanguage))
            return;

        JSONObject json = new JSONObject();
        try {

            json.put("session_id", BobbleKeyboardService.keyboardLanguage);
            json.put("from", primaryLanguage);
            json.put("to", secoundaryLanguage);
            json.put("variant_used", variantUsed);

            KeyboardEventLogger.getInstance().logEvent("voice_typing", "voice_input_language_switched", "", "voice_panel", 1, json.toString());
        } catch (Exception e) {
        }
    }

}
