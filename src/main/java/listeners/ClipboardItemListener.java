package listeners;

import java.util.List;

import data.FileRecord;
import data.SyncRecord;

/**
 * Taps on the items of the clipboard list (clips, FileRecord) and of the phrase list (SyncRecord).
 * A presenter of one list implements only that list's methods.
 */
public interface ClipboardItemListener {

    default void onItemClick(FileRecord item) {
    }

    default void onItemLongPress(List<FileRecord> items, int adapterPosition) {
    }

    default void onItemSelectToggle(List<FileRecord> items, int adapterPosition) {
    }

    default void onItemClicked(SyncRecord item) {
    }

    default void onItemLongPressed(List<SyncRecord> items, int position) {
    }

    default void onItemToggled(List<SyncRecord> items, int position) {
    }

    default void onCancelSelection() {
    }
}
