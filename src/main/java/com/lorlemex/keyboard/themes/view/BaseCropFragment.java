/*
 * Abstract base for pager pages that are handed the bitmap to crop.
 */
package com.lorlemex.keyboard.themes.view;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

public abstract class BaseCropFragment extends Fragment {
    abstract public void setSourceBitmap(Bitmap bitmap);

}
