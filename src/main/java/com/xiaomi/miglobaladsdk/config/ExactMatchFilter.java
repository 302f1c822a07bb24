/*
 * Holds a private copy of a string list and answers exact membership; a null or empty query is
 * never a member.
 */
package com.xiaomi.miglobaladsdk.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 判断该字符串是否存在于名单中
 */
class ExactMatchFilter {

    private final List<String> items;

    ExactMatchFilter(final List<String> items) {
        this.items = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
    }

    boolean containsItem(final String item) {
        return !TextUtils.isEmpty(item) && items.contains(item);
    }
}
