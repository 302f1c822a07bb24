/*
 * Keeps its own copy of a list of items and offers bindItem as a hook that, as written, does
 * nothing.
 */
package com.xiaomi.miglobaladsdk.nativead.view;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PageAdapter<T> {

    private List<Object> items = new ArrayList<>();

    public void setItems(List<Object> items) {
        // Clearing then copying means later changes to the caller's list do not reach this
        // adapter.
        this.items.clear();
        this.items.addAll(items);
    }

    public void bindItem(View item, T i, int position) {

    }
}
