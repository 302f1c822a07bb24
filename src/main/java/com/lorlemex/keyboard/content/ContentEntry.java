/*
 * Holds one content item and a small selection counter. Most fields are fixed when the entry is
 * built. Position, order, pin time and modification time can still change inside the package. The
 * counter sets the selected flag each time it is driven up to the entry's limit. isValid checks
 * that the fields needed to use the entry are present and within range.
 */
package com.lorlemex.keyboard.content;

import java.util.Date;

public class ContentEntry {
    final String text;
    final ContentType2 type;
    final long timestamp;
    final Date date;
    final int limit;
    final long id;
    final String content;
    final String source;
    int position;
    int order;
    int count = 0;
    long pinnedAt;
    long modifiedAt;
    boolean selected = false;

    public ContentEntry(long id, String text, ContentType2 type, long timestamp,
                        Date date, int limit, int position, int order, String content, String source,
                        long pinnedAt,long modifiedAt) {
        this.id = id;
        this.text = text;
        this.type = type;
        this.timestamp = timestamp;
        this.date = date;
        this.limit = limit;
        this.position = position;
        this.order = order;
        this.content = content;
        this.source = source;
        this.pinnedAt = pinnedAt;
        this.modifiedAt = modifiedAt;
    }

    /**
     * The count must equal limit exactly to take effect; a count that jumps past limit does
     * nothing. For example, with limit 3, calling setCount(3) marks the entry selected and then
     * resets count to 0.
     */
    public void setCount(int count) {
        this.count = count;
        if (count == limit) {
            setSelected(true);
            setCount(0);
        }
    }

    public long getModifiedAt() {
        return modifiedAt;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ContentType2 getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public int getCount() {
        return count;
    }

    public Date getDate() {
        return date;
    }

    public String getSource() {
        return source;
    }

    public int getLimit() {
        return limit;
    }

    public int getPosition() {
        return position;
    }

    public long getPinnedAt() {
        return pinnedAt;
    }

    public long getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public String getText() {
        return text;
    }

    /**
     * An entry is valid only if its text is non-empty, its type and date are present, its
     * timestamp is not the -1 marker and its limit is positive.
     */
    public boolean isValid() {
        return text != null && !text.isEmpty()
                && type != null
                && timestamp != -1
                && date != null
                && limit > 0;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }
}
