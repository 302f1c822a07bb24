package com.lorlemex.keyboard.content.gifs.fragments;

import android.os.Bundle;
import android.view.View;

/**
 * Store packs matching the query in ARG_QUERY; an empty query lists them all. updateSearch runs a
 * new query in place.
 */
public class GifSearchFragment extends GifPackListFragment {

    public static final String ARG_QUERY = "query";

    private String query = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            query = getArguments().getString(ARG_QUERY, "");
        }
        load(query);
    }

    public void updateSearch(String query) {
        this.query = query;
        if (getContentView() != null) {
            load(query);
        }
    }
}
