package app.clipboard.model;

import java.util.List;

import serialization.Expose;
import serialization.FieldLabel;

public class ClipboardPayload {
  /**
   * Both lists start as null rather than empty; check them before iterating.
   */
  @FieldLabel("shortcuts") @Expose private List<ShortcutEntry> shortcuts = null;
  @FieldLabel("clips") @Expose private List<ClipEntry> clips = null;

    public List<ClipEntry> getClips() {
        return this.clips;
    }

    public List<ShortcutEntry> getShortcuts() {
        return shortcuts;
    }
}
