/*
 * Holds a private copy of a string list and a type label. matchesPrefix is true when the content
 * is a prefix of some list item, so with item "abcdef" the content "abc" matches while "abcdefg"
 * does not.
 */
package com.xiaomi.miglobaladsdk.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 名单过滤器，判断给定内容是否为名单中某一项的前缀。
 */
class PrefixFilter {

    private final List<String> items;
    private final String type;

    PrefixFilter(final List<String> items, final String type) {
        this.items = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
        this.type = type;
    }

    boolean isLite() {
        return "lite".equals(type);
    }

    boolean matchesPrefix(final String content) {
        if (TextUtils.isEmpty(content) || items.isEmpty()) {
            return false;
        }
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).startsWith(content)) {
                return true;
            }
        }
        return false;
    }
}
