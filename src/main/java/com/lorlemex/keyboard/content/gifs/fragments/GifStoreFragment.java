package com.lorlemex.keyboard.content.gifs.fragments;

import android.os.Bundle;
import android.view.View;

/**
 * The GIF store: every pack the store lists.
 */
public class GifStoreFragment extends GifPackListFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        load(null);
    }
}
