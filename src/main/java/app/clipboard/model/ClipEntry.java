package app.clipboard.model;

import serialization.Expose;
import serialization.FieldLabel;

public class ClipEntry {
  @FieldLabel("text") @Expose private String text;
  /**
   * Boxed Long, so null unless set; check before unboxing.
   */
  @FieldLabel("usedAt") @Expose private Long usedAt;

    public String getText() {
        return this.text;
    }

    public Long getUsedAt() {
        return usedAt;
    }
}
