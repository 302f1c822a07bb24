package com.quadarix.bobblesdk.headcreation;

/**
 * Color resource ids of the head creation module, under the names its views use.
 */
public final class ColorRes {
    public static final int grey_semi_transparent_3 = R.color.grey_semi_transparent_3;
    public static final int head_creation_error_text_color_dark = R.color.head_creation_error_text_color_dark;
    public static final int head_creation_subtitle_text_color = R.color.head_creation_subtitle_text_color;
    public static final int head_creation_title_text_color = R.color.head_creation_title_text_color;
    public static final int head_creation_title_text_color_dark = R.color.head_creation_title_text_color_dark;

    private ColorRes() {
    }
}
