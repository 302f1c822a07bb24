/*
 * Converts the stored shortcut and clip records to a JSON backup and merges a parsed payload back
 * into the database. Export reads every record from the two DAOs and writes each one as an object
 * with "text" and "usedAt". It then adds "appVersion" and "instanceId" for the device. Import
 * skips any entry whose text already matches a stored name, so running it twice with the same
 * payload adds nothing new. Both methods are static and reach the database through
 * AppDatabase.getInstance().
 */
package app.backup;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.database.room.AppDatabase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util3.AppUtils;
import app.clipboard.model.ClipboardPayload;
import app.identity.AnonymousIdManager;

import data.FileRecord;
import data.SyncRecord;

/**
 * Helper methods to import and export clips and shortcuts to/from JSON
 */
public class ClipsBackup {

    /**
     * Builds the backup object. On a JSON error, the object is returned with whatever keys were
     * added before the failure.
     */
    public static JSONObject exportClipsAndShortcuts() {
        List<SyncRecord> shortcuts = null;
        List<FileRecord> clips = null;

        // Shortcuts come from the sync record table and clips from the file record table, and
        // import uses the same pairing.
        shortcuts = AppDatabase.getInstance().syncRecordDao().getAll();
        clips = AppDatabase.getInstance().fileRecordDao().getRecords(true);

        JSONObject json = new JSONObject();

        try {
            JSONArray clipsArray = new JSONArray();
            JSONArray shortcutsArray = new JSONArray();

            for (SyncRecord shortcut : shortcuts) {
                // The try around each record means a record that fails to serialize is logged and
                // skipped, while the rest are still written.
                try {
                    JSONObject shortcutObject = new JSONObject();
                    shortcutObject.put("text", shortcut.getName());
                    shortcutObject.put("usedAt", shortcut.getTimestamp());
                    shortcutsArray.put(shortcutObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            for (FileRecord clip : clips) {
                try {
                    JSONObject clipObject = new JSONObject();
                    clipObject.put("text", clip.getName());
                    clipObject.put("usedAt", clip.getTimestamp());
                    clipsArray.put(clipObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Empty arrays are left out. A device with no clips yields an object with no "clips"
            // key at all.
            if(clipsArray.length() > 0)
                json.put("clips", clipsArray);
            if(shortcutsArray.length() > 0)
                json.put("shortcuts", shortcutsArray);

            json.put("appVersion", AppUtils.getVersionCode(BobbleApp.getInstance().getApplicationContext()));
            json.put("instanceId", AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Does nothing for a null payload or for null or empty lists. Clips are merged before
     * shortcuts.
     */
    public static void importClipsAndShortcuts(final ClipboardPayload clipboardPayload) {
        if (clipboardPayload == null)
            return;

        if (clipboardPayload.getClips() != null && clipboardPayload.getClips().size() > 0) {
            boolean exists = false;
            // Existing records are loaded once, before the loop, so clips inserted during this
            // import are not in the list. Two identical clips in one payload are therefore both
            // inserted.
            List<FileRecord> fileRecordsExisting = AppDatabase.getInstance().fileRecordDao().getAllRecords();
            if (fileRecordsExisting == null)
                fileRecordsExisting = new ArrayList<>();

            for (int i = 0; i < clipboardPayload.getClips().size(); i++) {
                exists = false;
                for (int j = 0; j < fileRecordsExisting.size(); j++) {
                    // Clip text is compared exactly, without trimming, so "abc " and "abc" count
                    // as different clips.
                    if (fileRecordsExisting.get(j).getName().equals(clipboardPayload.getClips().get(i).getText())) {
                        exists = true;
                        break;
                    }
                }

                if (!exists) {
                    // New clips are stored with 0 and true as the second and third constructor
                    // arguments and keep the usedAt value from the backup.
                    FileRecord fileRecord = new FileRecord(clipboardPayload.getClips().get(i).getText(), 0,
                            true, clipboardPayload.getClips().get(i).getUsedAt());
                    AppDatabase.getInstance().fileRecordDao().insert(fileRecord);
                }
            }
        }

        if (clipboardPayload.getShortcuts() != null && clipboardPayload.getShortcuts().size() > 0) {
            boolean exists = false;
            // As with clips, the list is read once, so duplicate shortcuts within one payload are
            // not caught by this check.
            List<SyncRecord> shortcutsExisting = AppDatabase.getInstance().syncRecordDao().getAll();
            if (shortcutsExisting == null)
                shortcutsExisting = new ArrayList<>();

            for (int i = 0; i < clipboardPayload.getShortcuts().size(); i++) {
                exists = false;
                for (int j = 0; j < shortcutsExisting.size(); j++) {
                    // The match uses trimmed text, as the stored text is trimmed. For example,
                    // "abc " matches a stored "abc", so no second "abc" is inserted.
                    if (shortcutsExisting.get(j).getName().equals(clipboardPayload.getShortcuts().get(i).getText().trim())) {
                        exists = true;
                        break;
                    }
                }

                if (!exists) {
                    // imported shortcut text is stored trimmed
                    SyncRecord syncRecord = new SyncRecord(clipboardPayload.getShortcuts().get(i).getText().trim(), 0,
                            clipboardPayload.getShortcuts().get(i).getUsedAt());
                    AppDatabase.getInstance().syncRecordDao().insert(syncRecord);
                }
            }
        }
    }
}
