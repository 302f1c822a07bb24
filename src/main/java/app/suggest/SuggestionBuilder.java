/*
 * Builds fixed suggestion lists for the keyboard UI. Clipboard suggestions are three resource
 * strings, the first of which includes the clipboard expiry time. Shortcut suggestions come from
 * splitting the current layout's shortcut string, and each piece becomes a record with id -1.
 */
package app.suggest;

import android.content.Context;

import app.clipboard.ClipboardPrefs;
import app.language.ActiveLayouts;
import app.util3.StringUtils2;
import app.util3.TextUtils2;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;

import data.FileRecord;
import data.SyncRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SuggestionBuilder {

    public static List<FileRecord> getClipboardSuggestions(Context context) {
        List<FileRecord> suggestionList = new ArrayList<>();
        try {
            // Integer division by 3600, so 7200 gives "2" and anything below 3600 gives "0".
            String expiryTime = String.valueOf(ClipboardPrefs.getInstance().getExpiryTime() / (60 * 60));
            String defaultClip = context.getString(R.string.default_clipboard);
            if (StringUtils2.isNotEmpty(expiryTime)) {
                defaultClip = String.format(context.getString(R.string.default_clipboard_1), expiryTime);
            }
            suggestionList.add(new FileRecord(defaultClip, false));
            suggestionList.add(new FileRecord(context.getString(R.string.default_clipboard_2), false));
            suggestionList.add(new FileRecord(context.getString(R.string.default_clipboard_3), false));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return suggestionList;
    }

    public static List<SyncRecord> getShortcutSuggestions() {
        List<SyncRecord> suggestionList = new ArrayList<>();
        LayoutsModel currentLayout = ActiveLayouts.getInstance().getCurrentLayout();
        String shortCuts = currentLayout.getShortcuts();
        // A null shortcut string gives an empty list.
        if (shortCuts != null) {
            String[] shortCutsArray = TextUtils2.split(shortCuts);
            List<String> shortCutsList = Arrays.asList(shortCutsArray);
            for (int i = 0; i < shortCutsList.size(); i++) {
                suggestionList.add(new SyncRecord(-1L, shortCutsList.get(i)));
            }
        }
        return suggestionList;
    }

}
