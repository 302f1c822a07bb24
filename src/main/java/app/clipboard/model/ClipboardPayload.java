/*
 * Gson target for a payload that carries a shortcuts list and a clips list; each getter returns
 * null when its key is absent from the JSON.
 */
package app.clipboard.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClipboardPayload {
  @SerializedName("shortcuts") @Expose private List<ShortcutEntry> shortcuts = null;
  @SerializedName("clips") @Expose private List<ClipEntry> clips = null;

    public List<ClipEntry> getClips() {
        return this.clips;
    }

    public List<ShortcutEntry> getShortcuts() {
        return shortcuts;
    }
}
