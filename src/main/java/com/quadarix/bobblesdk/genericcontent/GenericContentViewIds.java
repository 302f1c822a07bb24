package com.quadarix.bobblesdk.genericcontent;

import com.lorlemex.keyboard.R;

/**
 * View ids of the generic content layouts, under the names their bindings use.
 */
public final class GenericContentViewIds {
    public static final int bottomGuideline = R.id.bottomGuideline;
    public static final int cardView = R.id.cardView;
    public static final int descriptionView = R.id.descriptionView;
    public static final int iconView = R.id.iconView;
    public static final int imageView = R.id.imageView;
    public static final int impressionLayout = R.id.impressionLayout;
    public static final int subtitleView = R.id.subtitleView;
    public static final int textItemImageView = R.id.textItemImageView;
    public static final int textView = R.id.textView;
    public static final int titleView = R.id.titleView;
    public static final int topGuideline = R.id.topGuideline;

    private GenericContentViewIds() {
    }
}
