package analytics;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util3.AnalyticsKeys;
import app.language.ActiveLayouts;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import data.FileRecord;

/**
 * Holds static state shared by every caller. Each source is set before a landing, used by one
 * landing event and then reset to empty.
 */
public class ClipQuickReplyLogger {

    /**
     * Empty means no quick reply landing event is sent. setQuickReplySource fills it, and
     * logQuickRepliesLanded clears it.
     */
    private static String quickReplySource = "";
    private static String clipboardSource = "";
    /**
     * Set by the edit, cancel and ok editor actions but not by back. The next quick reply landing
     * after the editor closes is then skipped, and every landing call resets it.
     */
    private static boolean quickReplyEdited;

    /**
     * Only the map's size is sent as pinned_count, and the keys and values are ignored. A JSON
     * failure still logs the event, with an empty object.
     */
    public static void logPinnedClips(Map<String, Integer> updatedList) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("pinned_count", updatedList.size());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey,
                "pinned_clip", "", "clipboard", 1, jobj.toString());
    }

    public static void logUnpinnedClips(Map<String, Integer> updatedList) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("unpinned_count", updatedList.size());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey,
                "unpinned_clip", "", "clipboard", 1, jobj.toString());
    }

    public static void logPinClipEvent(){
        KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey,
                "long_press_clip", "", "clipboard", 1, "");
    }

    /**
     * s goes in the slot where every other event here passes 1.
     */
    public static void logDeletedClip(int s, int count) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("deleted_count", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey,
                "deleted_clip", "", "delete_clip_popup", s, jobj.toString());
    }

    public static void logClipToShare(){
        try{
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey,
                    "clicked_clip_to_share", "", "clipboard", 1, "");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Here a JSON failure skips the event, unlike logDeletedClip, which logs either way.
     */
    public static void logDeleteClipOnClipboard(int deletedCount){
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("deleted_count", deletedCount);
            KeyboardEventLogger.getInstance().logEvent("feature",
                    "clicked_delete_clip_on_clipbaord", "", "clipboard", 1, jobj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logCancelDeleteClipPopup(){
        try{
            KeyboardEventLogger.getInstance().logEvent("feature",
                    "clicked_cancel_on_delete_clip_popup", "", "clipboard", 1, "");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logCancelDeleteQuickReply(){
        try{
            KeyboardEventLogger.getInstance().logEvent("feature",
                    "clicked_cancel_on_delete_quick_reply", "", "delete_quick_reply_popup ", 1, "");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logQuickReplyToShare(){
        try{
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey,
                    "clicked_quick_reply_to_share", "", "quick_reply", 1, "");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logClipboardSettingClicked(){
        KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey,
                "clicked_clipboard_setting_on_clipboard", "", "clipboard", 1 , "");
    }

    /**
     * Enabling gives from=off, to=on. Disabling gives from=on, to=off.
     */
    public static void logClipboardSettingToggled(boolean isEnabled){
        JSONObject tempObj = new JSONObject();
        String from = "off", to = "off";
        if(isEnabled)
            to = "on";
        try {
            // "from" is always the opposite state of "to"
            if (!to.equals("on"))
                from = "on";
            tempObj.put("from", from);
            tempObj.put("to", to);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KeyboardEventLogger.getInstance().logEvent("setting", "clicked_on_off_on_clipboard_setting",
                "", "clipboard_setting", 1, tempObj.toString());
    }

    public static void logClipboardOnKbHome(){
        KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey,
                "clicked_clipboard_on_kb_home", "", "kb_home", 1, "");
    }

    public static void logClipboardTabClicked(){
        KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey,
                "clicked_quick_reply_tab", "", "clipboard", 1, "");
    }

    public static void logQuickReplyTabClicked(){
        KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey,
                "clicked_clipboard_tab", "", "quick_reply", 1, "");
    }

    public static void logCancelClipSelection(){
        KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey,
                "clicked_cancel_after_clip_selection", "", "clipboard", 1, "");
    }

    public static void logAddMoreQuickReply(){
        KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey,
                "clicked_add_more_on_quick_reply", "add_quick_reply", "quick_reply", 1, "");
    }

    public static void logLongPressClip(){
        KeyboardEventLogger.getInstance().logEvent("feature",
                "long_press_clip", "", "clipboard", 1, "");
    }

    public static void logNewClipAdded(){
        KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey,
                "new_clip_added", "", "clipboard", 1, "");
    }

    public static void logLongPressQuickReply(){
        KeyboardEventLogger.getInstance().logEvent("feature",
                "long_press_quick_reply", "", "clipboard", 1, "");
    }

    public static void logQuickReplyPopupShown(boolean isEdit){
        if (isEdit) {
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey,
                    "edit_quick_reply_popup_shown", "", "edit_quick_reply", 1, "");
        } else {
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey,
                    "add_quick_reply_popup_shown", "", "add_quick_reply", 1, "");
        }
    }

    public static void logCopiedTextShown(){
        KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey,
                "copied_text_shown_in_top_row", "", "kb_home", 1, "");
    }

    public static void logCancelQuickReply(){
        JSONObject tempObj = new JSONObject();
        KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey,
                "clicked_cancel_on_quick_reply", "", "quick_reply", 1, "");
    }

    public static void logDeleteQuickReply(int deletedCount){
        JSONObject tempObj = new JSONObject();
        try {
            tempObj.put("deleted_count", deletedCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey,
                "clicked_delete_on_quick_reply", "", "delete_quick_reply_popup", 1, tempObj.toString());
    }

    /**
     * Besides logging, this marks the quick reply as edited, so the landing that follows is not
     * logged.
     */
    public static void logEditedQuickReply() {
        KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey,
                "edited_quick_reply_on_edit_quick_reply", "", "edit_quick_reply", 1, "");
        quickReplyEdited = true;
    }

    public static void logEditQuickReply() {
        KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey,
                "clicked_edit_on_quick_reply", "", "quick_reply", 1, "");
    }

    /**
     * Cancel also counts as an edit for suppressing the next landing event.
     */
    public static void logCancelQuickReplyEditor(boolean isEdit) {
        if (isEdit) {
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey,
                    "clicked_cancel_on_edit_quick_reply", "", "edit_quick_reply", 1, "");
        } else {
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey,
                    "clicked_cancel_on_add_quick_reply", "", "add_quick_reply", 1, "");
        }
        quickReplyEdited = true;
    }

    public static void logBackOnQuickReplyEditor(boolean isEdit) {
        if (isEdit) {
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey,
                    "clicked_back_on_edit_quick_reply", "", "edit_quick_reply", 1, "");
        } else {
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey,
                    "clicked_back_on_add_quick_reply", "", "add_quick_reply", 1, "");
        }
    }

    /**
     * Ok also counts as an edit for suppressing the next landing event.
     */
    public static void logOkQuickReplyEditor(boolean isEdit) {
        if (isEdit) {
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey,
                    "clicked_ok_on_edit_quick_reply", "", "edit_quick_reply", 1, "");
        } else {
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey,
                    "clicked_ok_on_add_quick_reply", "", "add_quick_reply", 1, "");
        }
        quickReplyEdited = true;
    }

    /**
     * Counts are sent as strings, e.g. "3" rather than 3. Only JSONException is caught here, so
     * any other exception from the layout lookup reaches the caller.
     */
    public static void logQuickRepliesLanded(int customCount, int serverCount){
        JSONObject obj = new JSONObject();
        try {
            obj.put("customized_quick_reply", customCount+"");
            obj.put("server_quick_reply", serverCount+"");
            obj.put("kb_language", ActiveLayouts.getInstance().getCurrentLayout().getLanguageId());
            obj.put("kb_layout", ActiveLayouts.getInstance().getCurrentLayout().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Not logged when returning from the quick reply editor
        String source = quickReplySource;
        // An empty source means setQuickReplySource was not called since the last landing, so
        // nothing is logged.
        if(!quickReplySource.equals("")) {
            if (!quickReplyEdited)
                KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey,
                        "landed_on_quick_replies", source, "quick_reply", 1, obj.toString());
        }
        // Both reset whether or not the event went out, so a source and an edit mark apply to one
        // landing only.
        quickReplyEdited = false;
        quickReplySource = "";
    }

    /**
     * A clip counts as pinned when isUpdated() is true. For example, 5 clips with 2 updated give
     * pinned_count "2" and unpinned_count "3". A null list throws.
     */
    public static void logClipboardLanded(List<FileRecord> clip_data_list, int tipCount){
        int pinnedClips = 0, unpinnedClips = 0;
        for(int i = 0;i < clip_data_list.size(); i++){
            if(clip_data_list.get(i).isUpdated())
                pinnedClips++;
            else
                unpinnedClips++;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("unpinned_count", unpinnedClips+"");
            obj.put("pinned_count", pinnedClips+"");
            obj.put("tip_shown", tipCount+"");
            obj.put("kb_language", ActiveLayouts.getInstance().getCurrentLayout().getLanguageId());
            obj.put("kb_layout", ActiveLayouts.getInstance().getCurrentLayout().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String source = clipboardSource;
        // Logged only when setClipboardSource gave a non-empty source. The source is cleared
        // afterwards in both cases.
        if(!clipboardSource.equals(""))
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey, "landed_on_clipboard",
                    source, "clipboard", 1, obj.toString());
        clipboardSource = "";
    }

    public static void setQuickReplySource(String source) {
        quickReplySource = source;
    }

    public static void setClipboardSource(String source){
        clipboardSource = source;
    }
}
