/*
 * Keeps private copies of a white list and a black list and checks exact membership of an ad
 * source url in either. A null or empty url is in neither, and null input lists become empty ones.
 */
package com.xiaomi.miglobaladsdk.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class FilterLists {

    private final List<String> whiteList;
    private final List<String> blackList;

    FilterLists(final List<String> whiteList, final List<String> blackList) {
        this.whiteList = new ArrayList<>();
        this.blackList = new ArrayList<>();
        if (whiteList != null && !whiteList.isEmpty()) {
            this.whiteList.addAll(whiteList);
        }
        if (blackList != null && !blackList.isEmpty()) {
            this.blackList.addAll(blackList);
        }
    }

    boolean isInBlackList(final String adSourceUrl) {
        return !TextUtils.isEmpty(adSourceUrl) && blackList.contains(adSourceUrl);
    }

    boolean isInWhiteList(final String adSourceUrl) {
        return !TextUtils.isEmpty(adSourceUrl) && whiteList.contains(adSourceUrl);
    }
}
