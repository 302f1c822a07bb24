/*
 * Holds one clip read by Gson: its text and a usedAt number, either of which is null when missing
 * from the JSON.
 */
package app.clipboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClipEntry {
  @SerializedName("text") @Expose private String text;
  @SerializedName("usedAt") @Expose private Long usedAt;

    public String getText() {
        return this.text;
    }

    public Long getUsedAt() {
        return usedAt;
    }
}
